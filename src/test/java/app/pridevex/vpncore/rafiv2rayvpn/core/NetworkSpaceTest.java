package app.pridevex.vpncore.rafiv2rayvpn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NetworkSpaceTest {

    private static List<String> routes(NetworkSpace space) {
        List<String> out = new ArrayList<>();
        for (NetworkSpace.ipAddress net : space.getPositiveIPList()) out.add(net.toString());
        return out;
    }

    @Test
    public void excludedRangesAreCutOutOfTheIncludedRoutes() {
        NetworkSpace space = new NetworkSpace();
        space.addIP(new CIDRIP("10.0.0.0", 8), true);
        space.addIP(new CIDRIP("10.128.0.0", 9), false);
        space.addIP(new CIDRIP("10.1.2.3", 32), false);
        List<String> routes = routes(space);
        assertFalse(routes.contains("10.0.0.0/8"));
        assertTrue(routes.contains("10.64.0.0/10"));
        assertTrue(routes.contains("10.1.2.2/32"));
        assertFalse(routes.toString().contains("10.1.2.3/"));
        assertFalse(routes.toString().contains("10.128."));
        // the pieces cover the /8 less the /9 and the /32: 2^23 - 1 addresses
        long size = 0;
        for (NetworkSpace.ipAddress net : space.getPositiveIPList()) size += 1L << (32 - net.networkMask);
        assertEquals((1L << 23) - 1, size);
        // host bits are dropped; the default route holds everything
        assertEquals("192.168.1.0/24", new NetworkSpace.ipAddress(new CIDRIP("192.168.1.77", 24), true).toString());
        assertTrue(new NetworkSpace.ipAddress(new CIDRIP("0.0.0.0", 0), true)
                .containsNet(new NetworkSpace.ipAddress(new CIDRIP("255.255.255.255", 32), true)));
        space.clear();
        assertFalse(space.getNetworks(true).iterator().hasNext());
    }
}
