package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.content.Intent;
import android.os.Bundle;

import unnamed.BaseActivity;

// The launcher: hands on to the main screen.
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, OpenVPNClient.class));
        finish();
    }
}
