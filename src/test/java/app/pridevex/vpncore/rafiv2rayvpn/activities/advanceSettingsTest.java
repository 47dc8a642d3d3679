package app.pridevex.vpncore.rafiv2rayvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.StringDecoder;
import unnamed.ViewIds;
import unnamed.VpnPrefs;

@RunWith(RobolectricTestRunner.class)
public class advanceSettingsTest {

    advanceSettings open() {
        new DeviceUtils(RuntimeEnvironment.getApplication());
        PrideVexApplication.getPrefs().edit().putString(StringDecoder.decode("", ""), "someone").commit();
        return Robolectric.buildActivity(advanceSettings.class).setup().get();
    }

    @After
    public void unlock() {
        Logger.reset();
    }

    @Test
    public void storesWhatIsTypedAndTicked() {
        advanceSettings screen = open();
        VpnPrefs prefs = VpnPrefs.getInstance(screen);
        ((EditText) screen.findViewById(ViewIds.inputEdit0)).setText("10.1.0.1");
        ((EditText) screen.findViewById(ViewIds.inputEdit5)).setText("3");
        boolean customDns = prefs.isReconnectEnabled();
        boolean stats = prefs.isStatsEnabled();
        screen.findViewById(ViewIds.optionRow1).performClick();
        screen.findViewById(ViewIds.optionCheckBox2).performClick();

        assertEquals("10.1.0.1", prefs.getCertificate());
        assertEquals(3, prefs.getStatusCode());
        // a number past int's range, or a lone sign, is not stored and does not close the screen
        ((EditText) screen.findViewById(ViewIds.inputEdit5)).setText("99999999999");
        ((EditText) screen.findViewById(ViewIds.inputEdit8)).setText("-");
        assertEquals(3, prefs.getStatusCode());
        assertEquals(!customDns, prefs.isReconnectEnabled());
        assertEquals(!stats, prefs.isStatsEnabled());

        // the credentials dialog: Reset empties the stored pair, and the screen shows it at once
        TextView user = screen.findViewById(ViewIds.userNameText);
        assertEquals("someone", user.getText().toString());
        screen.findViewById(ViewIds.credentialsButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", user.getText().toString());

        screen.onBackPressed();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenVPNClient.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void lockedWhileAConnectionRuns() {
        Logger.setStatus("", "");
        advanceSettings screen = open();
        CheckBox first = screen.findViewById(ViewIds.optionCheckBox1);
        boolean before = first.isChecked();
        screen.findViewById(ViewIds.optionRow1).performClick();
        assertEquals(before, first.isChecked());
        assertFalse(screen.findViewById(ViewIds.inputEdit0).isEnabled());
        assertFalse(first.isEnabled());
        screen.findViewById(ViewIds.credentialsButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
