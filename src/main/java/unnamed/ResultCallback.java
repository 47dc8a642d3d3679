package unnamed;

import org.json.JSONObject;

// Receives the entry a form (ServerFormDialog, NetworkEntryDialog) saves.
public interface ResultCallback {
    void onResult(JSONObject result);
}
