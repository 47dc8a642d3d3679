package unnamed;

import org.json.JSONObject;

// Receives the entry a form (Ok, ScannerDialog) saves.
public interface ResultCallback {
    void onResult(JSONObject result);
}
