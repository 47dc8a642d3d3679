package app.pridevex.vpncore.rafiv2rayvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import app.pridevex.vpncore.rafiv2rayvpn.service.ProxyService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class wifiTetheringTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopped() {
        ProxyService.isRunning = false;
    }

    @Test
    public void refusesAPortItCannotReadAndStopsTheProxyOnLeaving() {
        wifiTethering screen = Robolectric.buildActivity(wifiTethering.class).setup().get();
        // the port pattern is hidden (""), so no typed port passes the check and nothing is started
        ((EditText) screen.findViewById(ViewIds.E3)).setText("8080");
        screen.findViewById(ViewIds.Z4).performClick();
        assertNull(shadowOf(app).getNextStartedService());

        screen.findViewById(ViewIds.h2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ViewIds.j3).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Toolbar bar = screen.findViewById(ViewIds.q5);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertEquals(ProxyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsARunningProxy() {
        ProxyService.isRunning = true;
        wifiTethering screen = Robolectric.buildActivity(wifiTethering.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(ViewIds.Z4).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.d5).getVisibility());
        assertFalse(screen.findViewById(ViewIds.E3).isEnabled());
    }
}
