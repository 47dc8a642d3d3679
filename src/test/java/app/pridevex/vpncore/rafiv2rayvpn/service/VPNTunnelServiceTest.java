package app.pridevex.vpncore.rafiv2rayvpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.VpnService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.VpnPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VPNTunnelServiceTest.ShadowBuilder.class)
public class VPNTunnelServiceTest {

    // VpnService.Builder's String overloads parse with a method only Android's own libcore has.
    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        static final List<String> addresses = new ArrayList<>();
        @RealObject
        VpnService.Builder real;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            addresses.add(address + "/" + prefixLength);
            return real;
        }
    }

    @After
    public void tearDown() {
        Logger.reset();
    }

    @Test
    public void startGoesForegroundAndAFailedTunnelRestartsTheConnection() throws Exception {
        VpnPrefs prefs = VpnPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setReconnectEnabled(true);
        prefs.setHeartbeat("1.1.1.1 8.8.8.8");
        prefs.setRoute("8080");
        Logger.setStatus("", "");
        VPNTunnelService service = Robolectric.buildService(VPNTunnelService.class,
                new Intent().setAction(VPNTunnelService.ACTION_START)).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Intent restart = null;
        for (int i = 0; i < 200 && restart == null; i++) {
            Thread.sleep(50);
            restart = shadowOf(service).getNextStartedService();
        }
        assertNotNull(restart);
        assertEquals(PrideVexService.class.getName(), restart.getComponent().getClassName());
        // the tun address was set before the hidden route texts stopped the set-up
        assertEquals(service.privateAddress.mIpAddress + "/24", ShadowBuilder.addresses.get(0));
    }
}
