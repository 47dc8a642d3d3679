package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.widget.TextView;

import unnamed.CredentialsDialog;
import unnamed.StringDecoder;

public class advanceSettings$PrefRefreshListener implements CredentialsDialog.Listener
{
    public final advanceSettings settings;
    public final TextView view;
    public final TextView view1;

    public advanceSettings$PrefRefreshListener(advanceSettings settings, TextView view, TextView view1)
    {
        this.settings = settings;
        this.view = view;
        this.view1 = view1;
    }

    @Override
    public void onReset() {
        view.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        view1.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
    }

    @Override
    public void onConfirm() {
        view.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        view1.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
    }
}
