package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VpnActionReceiverTest {

    @After
    public void tearDown() {
        Logger.reset();
    }

    // The receiver is reached through its manifest entry and stores the toggle; it starts nothing,
    // because the network check asks for a hidden service name and so never sees a network.
    @Test
    public void broadcastReachesTheReceiverWhichStoresTheToggle() {
        Application app = RuntimeEnvironment.getApplication();
        VpnPrefs prefs = VpnPrefs.getInstance(app);
        prefs.setPersistTun(false);
        Logger.setStatus("", "");
        app.sendBroadcast(new Intent("").setClass(app, VpnActionReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isFirstLaunch());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
