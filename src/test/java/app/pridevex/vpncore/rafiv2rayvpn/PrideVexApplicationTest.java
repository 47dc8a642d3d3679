package app.pridevex.vpncore.rafiv2rayvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StringRes;

@RunWith(RobolectricTestRunner.class)
public class PrideVexApplicationTest {

    @Test
    public void theTwoStoresAreDistinct() {
        assertSame(RuntimeEnvironment.getApplication(), PrideVexApplication.getInstance());
        assertNotSame(PrideVexApplication.getPrefs(), PrideVexApplication.getDefaultPrefs());
        PrideVexApplication.getPrefs().edit().putString("k", "p").commit();
        assertEquals("p", PrideVexApplication.getPrefs().getString("k", null));
        assertFalse(PrideVexApplication.getDefaultPrefs().contains("k"));
    }

    @Test
    public void resourceStringsResolve() {
        assertEquals("loading", PrideVexApplication.getResourceString(StringRes.loading));
    }
}
