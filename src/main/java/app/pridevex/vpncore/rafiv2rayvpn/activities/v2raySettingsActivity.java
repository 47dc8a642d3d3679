package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.pridevex.vpncore.rafiv2rayvpn.R;
import unnamed.MmkvPreferenceSync;

// Settings screen for the v2ray tunnel type: shows its title; while it is open, the settings it
// changes are mirrored into the MMKV store.
public class v2raySettingsActivity extends OpenVPNClientBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.v2raySettings);
        setContentView(title);
        new ViewModelProvider(this).get(MmkvPreferenceSync.class).registerListener();
    }
}
