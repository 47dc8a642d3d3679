package unnamed;

import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClient;

public final class LaunchAction extends Zl implements ta {
    public int label;
    public final VpnPrefs prefs;

    public LaunchAction(VpnPrefs vpnPrefs, Y5 continuation) {
        super(2, continuation);
        this.prefs = vpnPrefs;
    }

    @Override
    public final Y5 a(Object obj, Y5 continuation) {
        return new LaunchAction(this.prefs, continuation);
    }

    @Override
    public Object j(Object obj, Object continuation) {
        return invoke((l6) obj, (Y5) continuation);
    }

    public final Object invoke(l6 coroutineScope, Y5 continuation) {
        return ((LaunchAction) a(coroutineScope, continuation)).h(ho.a);
    }

    @Override
    public final Object h(Object obj) {
        Hb.c();
        if (this.label == 0) {
            Dj.b(obj);
            this.prefs.setLanguage(OpenVPNClient.aKiUrl());
            return ho.a;
        }
        throw new IllegalStateException(StringDecoder.decode("", ""));
    }
}
