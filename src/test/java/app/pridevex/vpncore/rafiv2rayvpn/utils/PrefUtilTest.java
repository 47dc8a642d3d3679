package app.pridevex.vpncore.rafiv2rayvpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

    @Test
    public void savedValuesAreReadBack() {
        PrefUtil util = new PrefUtil(PrideVexApplication.getPrefs());
        util.putString("name", "value");
        util.putBoolean("flag", true);
        assertEquals("value", util.getString("name"));
        assertTrue(util.getBoolean("flag", false));
        // a value of another type gives the default
        assertFalse(util.getBoolean("name", false));
        util.removePref("name");
        assertNull(util.getString("name"));
    }

    @Test
    public void keyedCipherRoundTripsOnlyWithItsKey() {
        String secret = PrefUtil.xQ("key", "host.example:443");
        assertNotEquals("host.example:443", secret);
        assertEquals("host.example:443", PrefUtil.xO("key", secret));
        assertNotEquals("host.example:443", PrefUtil.xO("other", secret));
        assertEquals("abc", PrefUtil.dX(PrefUtil.eX("abc")));
        assertThrows(IllegalArgumentException.class, () -> PrefUtil.xO("key", "not hex"));
    }

    @Test
    public void keysComeFromThePackage() {
        int scrambleKey = Integer.parseInt(PrefUtil.aBx(PrideVexApplication.getInstance()));
        assertTrue(scrambleKey >= 1 && scrambleKey <= 25);
        assertEquals(PrideVexApplication.getInstance().getPackageName(), PrefUtil.aX(PrideVexApplication.getInstance()));
    }
}
