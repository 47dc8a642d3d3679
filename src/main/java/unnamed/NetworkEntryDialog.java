package unnamed;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

// Form for a network entry (types other than 3-5): one field per entry key; Save hands the values,
// as JSON under those keys, to the listener, which merges them into the list.
public class NetworkEntryDialog {
    // the entry keys that V2rayConfigAdapter.mergeStandardItem writes back, then the editable-entry flag
    public static final String[] KEYS = {
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
    };
    public static final String ENTRY_FLAG = StringDecoder.decode("", "");

    public final Context context;
    public final String[] keys;
    public final EditText[] fields;
    public final LinearLayout form;
    public boolean flagged;
    public ResultCallback listener;

    public NetworkEntryDialog(Context context) {
        this(context, KEYS);
    }

    public NetworkEntryDialog(Context context, String[] keys) {
        this.context = context;
        this.keys = keys;
        this.fields = new EditText[keys.length];
        this.form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < keys.length; i++) {
            fields[i] = new EditText(context);
            fields[i].setHint(keys[i]);
            form.addView(fields[i]);
        }
    }

    public void initForm() {
        for (EditText field : fields) field.setText("");
        flagged = false;
    }

    public void fillFrom(JSONObject json) {
        for (int i = 0; i < keys.length; i++) fields[i].setText(json.optString(keys[i], ""));
        flagged = json.has(ENTRY_FLAG);
    }

    public void setResultListener(ResultCallback listener) {
        this.listener = listener;
    }

    public JSONObject result() throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keys.length; i++) json.put(keys[i], fields[i].getText().toString().trim());
        if (flagged) json.put(ENTRY_FLAG, true);
        return json;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> save())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void save() {
        try {
            listener.onResult(result());
        } catch (JSONException e) {
            DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
    }
}
