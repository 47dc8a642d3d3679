/*
 * Builds a non-cancelable alert dialog holding two text inputs that are prefilled from the
 * application's shared preferences. The positive button writes the inputs back, and the neutral
 * button overwrites both values with defaults. The constructor builds the whole dialog and show()
 * only displays it. setListener must be called before the positive or neutral button is pressed,
 * because both handlers call the listener without a null check. The editor is static, so every
 * instance writes through the editor created by the most recently constructed dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CredentialsDialog {
    public static SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    public AlertDialog.Builder builder;
    public Listener listener;

    /**
     * Callback fired after the values have been saved (onConfirm) or reset (onReset); the negative
     * button triggers neither.
     */
    public interface Listener {
        void onConfirm();

        void onReset();
    }

    public CredentialsDialog(Context context) {
        this.prefs = PrideVexApplication.getPrefs();
        editor = this.prefs.edit();
        // The padding of 40 on each side is in raw pixels, not dp, so its visible width changes
        // with screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(40, 0, 40, 0);
        linearLayout.setLayoutParams(layoutParams);
        TextInputLayout usernameLayout = new TextInputLayout(context);
        final TextInputEditText usernameInput = new TextInputEditText(context);
        usernameInput.setHint(StringDecoder.decode("", ""));
        // The stored value is read when the dialog is built, so the field shows what was saved at
        // construction time, or the default if the key is absent.
        usernameInput.setText(this.prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        usernameLayout.addView(usernameInput);
        TextInputLayout passwordLayout = new TextInputLayout(context);
        final TextInputEditText passwordInput = new TextInputEditText(context);
        passwordInput.setHint(StringDecoder.decode("", ""));
        passwordInput.setText(this.prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        passwordLayout.addView(passwordInput);
        linearLayout.addView(usernameLayout);
        linearLayout.addView(passwordLayout);
        this.builder = new AlertDialog.Builder(context);
        // With cancelable off, back press and outside touches do not dismiss the dialog; only one
        // of the three buttons closes it.
        this.builder.setCancelable(false);
        this.builder.setTitle(StringDecoder.decode("", ""));
        this.builder.setMessage(StringDecoder.decode("", ""));
        this.builder.setView(linearLayout);
        this.builder.setPositiveButton(StringDecoder.decode("", ""), (dialogInterface, which) -> CredentialsDialog.this.saveInputs(usernameInput, passwordInput, dialogInterface, which));
        // A null click listener simply dismisses the dialog, saving nothing and calling no
        // callback.
        this.builder.setNegativeButton(StringDecoder.decode("", ""), null);
        this.builder.setNeutralButton(StringDecoder.decode("", ""), (dialogInterface, which) -> CredentialsDialog.this.resetInputs(dialogInterface, which));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        this.builder.show();
    }

    public final void saveInputs(TextInputEditText usernameInput, TextInputEditText passwordInput, DialogInterface dialog, int which) {
        // apply() updates the in-memory preferences at once and persists in the background, so the
        // values are readable from prefs by the time the listener runs.
        editor.putString(StringDecoder.decode("", ""), usernameInput.getText().toString()).apply();
        editor.putString(StringDecoder.decode("", ""), passwordInput.getText().toString()).apply();
        this.listener.onConfirm();
    }

    public final void resetInputs(DialogInterface dialog, int which) {
        editor.putString(StringDecoder.decode("", ""), StringDecoder.decode("", "")).apply();
        editor.putString(StringDecoder.decode("", ""), StringDecoder.decode("", "")).apply();
        // Called only after both keys hold their reset values, so onReset observes the cleared
        // state.
        this.listener.onReset();
    }
}
