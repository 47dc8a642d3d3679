/*
 * Handles broadcast intents that set or clear a stored tunnel-persist flag. When the VPN is
 * active, the network is connected and notifications are enabled, it also sends a start or stop
 * action to one of two services. The stored network mode picks the service, and the first-launch
 * flag picks start or stop. The received action changes only the persist flag and does not decide
 * start or stop.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.service.OpenVPNService;

public class VpnActionReceiver extends BroadcastReceiver implements VpnToggleHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        VpnPrefs settings = VpnPrefs.getInstance(context);
        // Read on every broadcast, so a mode change applies to the next one.
        boolean useOpenVpn = settings.getNetworkMode().equals(StringDecoder.decode("", ""));
        boolean isNotificationEnabled = settings.isNotificationEnabled();

        if (action != null) {
            // Other actions leave the persist flag as it is but still go on to the start/stop
            // logic below.
            if (StringDecoder.decode("", "").equals(action)) {
                settings.setPersistTun(true);
            } else if (StringDecoder.decode("", "").equals(action)) {
                settings.setPersistTun(false);
            }
        }

        // All three conditions must hold; otherwise the broadcast only updates the persist flag.
        if (Logger.isVpnActive() && DeviceUtils.isNetworkConnected(context)) {
            if (isNotificationEnabled) {
                // On first launch the log is cleared and a start action is sent; otherwise a stop
                // action is sent with the stopping text.
                if (settings.isFirstLaunch()) {
                    Logger.clearLog();
                    Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringRes.vpnStarting));
                    if (useOpenVpn) {
                        context.startService(new Intent(context, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
                    } else {
                        // Only this service receives the status text as an intent extra.
                        context.startService(new Intent(context, PrideVexService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), context.getResources().getString(StringRes.vpnStarting)));
                    }
                } else {
                    Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringRes.vpnStopping));
                    if (useOpenVpn) {
                        context.startService(new Intent(context, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
                    } else {
                        context.startService(new Intent(context, PrideVexService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), context.getResources().getString(StringRes.vpnStopping)));
                    }
                }
            }
        }
    }
}
