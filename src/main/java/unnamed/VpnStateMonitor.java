package unnamed;

import android.content.Context;
import android.content.Intent;

import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.service.OpenVPNService;

public class VpnStateMonitor extends NetworkMonitor implements SettingKeys {

    public ConnectionState currentState;

    public VpnStateMonitor(Context context) {
        super(context);
        currentState = readState();
    }

    @Override
    public void onNetworkAvailable(Object network) {
        refreshState();
    }

    @Override
    public void onNetworkLost(Object network) {
        refreshState();
    }

    public final void refreshState() {
        ConnectionState newState = readState();
        if (currentState.differsFrom(newState)) {
            applyStateTransition(newState);
        }
        currentState = newState;
    }

    public final ConnectionState readState() {
        return ConnectionState.fromConnectivity(getConnectivityManager());
    }

    public final void applyStateTransition(ConnectionState newState) {
        VpnPrefs prefs = VpnPrefs.getInstance(context);
        boolean isOpenVpn = prefs.getNetworkMode().equals(StringDecoder.decode("", ""));
        boolean isFirstExcludedMode = prefs.getNetworkMode().equals(StringDecoder.decode("", ""));
        boolean isSecondExcludedMode = prefs.getNetworkMode().equals(StringDecoder.decode("", ""));
        if (isFirstExcludedMode || isSecondExcludedMode) { return; }

        if (currentState.isActive() && newState.isInactive()) {
            if (Logger.isVpnActive()) {
                Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringRes.stoppedRes));
                if (isOpenVpn) {
                    context.startService(new Intent(context, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
                } else {
                    context.startService(new Intent(context, PrideVexService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), context.getResources().getString(StringRes.stoppedRes)));
                }
            }
            return;
        }

        if (currentState.isInactive() && newState.isActive()) {
            if (Logger.isVpnActive()) {
                Logger.clearLog();
                Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringRes.startedRes));
                if (isOpenVpn) {
                    context.startService(new Intent(context, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
                } else {
                    context.startService(new Intent(context, PrideVexService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), context.getResources().getString(StringRes.startedRes)));
                }
            }
            return;
        }

        if (Logger.isVpnActive() && DeviceUtils.isNetworkConnected(context)) {
            Logger.clearLog();
            Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringRes.networkRestoredRes));
            if (isOpenVpn) {
                context.startService(new Intent(context, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
            } else {
                context.startService(new Intent(context, PrideVexService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), context.getResources().getString(StringRes.networkRestoredRes)));
            }
        }
    }
}
