package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.pridevex.vpncore.rafiv2rayvpn.R;

// Settings screen for the v2ray tunnel type: shows its title.
public class v2raySettingsActivity extends OpenVPNClientBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.v2raySettings);
        setContentView(title);
    }
}
