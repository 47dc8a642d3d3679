package unnamed;

import org.json.JSONObject;

// Receives the entry the server form (Ok) saves.
public interface ResultCallback {
    void onResult(JSONObject result);
}
