package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.SettingKeys;
import app.pridevex.vpncore.rafiv2rayvpn.R;

// Asks for the account (user id and password the main screen's account check sends), stores it and
// opens the main screen.
public class LoginActivity extends OpenVPNClientBase implements SettingKeys {
    public EditText userInput;
    public EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        userInput = new EditText(this);
        userInput.setText(getPref().getString(textItem98, ""));
        passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button loginButton = new Button(this);
        loginButton.setText(R.string.login);
        loginButton.setOnClickListener(v -> login());
        layout.addView(userInput);
        layout.addView(passwordInput);
        layout.addView(loginButton);
        setContentView(layout);
    }

    public void login() {
        getEditor().putString(textItem98, userInput.getText().toString().trim())
                .putString(textItem99, passwordInput.getText().toString().trim()).apply();
        startActivity(new Intent(this, OpenVPNClient.class));
        finish();
    }
}
