package app.pridevex.vpncore.rafiv2rayvpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectionStatus;
import unnamed.Logger;
import unnamed.TrafficMonitor;

@RunWith(RobolectricTestRunner.class)
public class PrideVexServiceTest {
    private final List<String> seen = new ArrayList<>();
    private final Logger.StateListener states = (state, message, resId, level) -> seen.add(level.name());
    private final Logger.ByteCountListener bytes = (out, in, diffOut, diffIn) -> seen.add(out + "/" + in);

    @After
    public void tearDown() {
        Logger.removeStateListener(states);
        Logger.removeByteCountListener(bytes);
    }

    @Test
    public void startAndStopReachTheStateListenersAndTheCountersAreFed() {
        Logger.addStateListener(states);
        Logger.addByteCountListener(bytes);
        ServiceController<PrideVexService> controller =
                Robolectric.buildService(PrideVexService.class, new Intent().setAction("")).create().startCommand(0, 1);
        PrideVexService service = controller.get();
        assertTrue(PrideVexService.isRunning());
        assertTrue(Logger.isVpnActive());
        assertTrue(seen.contains(ConnectionStatus.CONNECTING.name()));
        assertTrue(TrafficMonitor.getInstance().getCounters().isRunning());

        ShadowTrafficStats.setTotalRxBytes((int) android.net.TrafficStats.getTotalRxBytes() + 3000);
        ShadowTrafficStats.setTotalTxBytes((int) android.net.TrafficStats.getTotalTxBytes() + 700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(seen.toString(), seen.contains("700/3000"));
        assertEquals(3000, TrafficMonitor.getInstance().getCounters().getDownloadTotal());

        // the core reports the connection: the tunnel is started
        service.setConnected(true);
        Intent tunnel = shadowOf(service).getNextStartedService();
        assertEquals(VPNTunnelService.class.getName(), tunnel.getComponent().getClassName());
        assertEquals(VPNTunnelService.ACTION_START, tunnel.getAction());

        controller.destroy();
        assertFalse(PrideVexService.isRunning());
        assertFalse(Logger.isVpnActive());
        assertEquals(ConnectionStatus.DISCONNECTED.name(), seen.get(seen.size() - 1));
        assertEquals(VPNTunnelService.class.getName(), shadowOf(service).getNextStoppedService().getComponent().getClassName());
    }
}
