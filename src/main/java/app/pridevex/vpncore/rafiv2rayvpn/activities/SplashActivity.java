package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.AppUtils;
import unnamed.RemoteConfigFetcher;
import unnamed.SubscriptionFetcher;

// The launcher: seeds the cipher keys and the fetchers' endpoints, then hands on to the main screen.
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils(this);
        AppUtils.syncAccountA(this);
        AppUtils.syncAccountC(this);
        SubscriptionFetcher.start(this, AppUtils.settings);
        RemoteConfigFetcher.launch(AppUtils.settings);
        startActivity(new Intent(this, OpenVPNClient.class));
        finish();
    }
}
