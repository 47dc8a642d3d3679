package app.pridevex.vpncore.rafiv2rayvpn.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DeviceUtils;
import unnamed.SettingKeys;
import unnamed.StringDecoder;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ConfigSpinnerAdapterTest {
    static final String KEY = StringDecoder.decode("", "");

    // The main screen's panels open the chooser with one String extra, the list mode, which the chooser
    // parses as a number; its hidden value reads "" here, so the networks mode is given as its number, 1.
    public static ConfigSpinnerAdapter open(String mode) {
        new DeviceUtils(RuntimeEnvironment.getApplication());
        PrideVexApplication.getPrefs().edit().putString(SettingKeys.NETWORK_LIST, "[]").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigSpinnerAdapter.class).putExtra(KEY, mode);
        return Robolectric.buildActivity(ConfigSpinnerAdapter.class, intent).setup().get();
    }

    @Test
    public void keepsTheSearchPerListAndCancels() {
        ConfigSpinnerAdapter screen = open("1");
        ((EditText) screen.findViewById(ViewIds.search_edit)).setText("alp");
        assertEquals("alp", PrideVexApplication.getPrefs().getString(KEY + "1", null));
        assertTrue(screen.clearButton.isShown());

        screen.clearButton.performClick();
        assertEquals("", PrideVexApplication.getPrefs().getString(KEY + "1", null));
        screen.findViewById(ViewIds.cancel_layout).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void overflowAddsANetworkThroughItsForm() {
        ConfigSpinnerAdapter screen = open("1");
        addThroughForm(screen);
        assertEquals(1, screen.listAdapter.getItemCount());
    }

    @Test
    public void addingWhileSearchingKeepsTheHiddenNetworks() {
        ConfigSpinnerAdapter screen = open("1");
        addThroughForm(screen);
        addThroughForm(screen);
        ((EditText) screen.findViewById(ViewIds.search_edit)).setText("alp");
        assertEquals(0, screen.listAdapter.getItemCount());
        addThroughForm(screen);
        screen.clearButton.performClick();
        assertEquals(3, screen.listAdapter.getItemCount());
    }

    private static void addThroughForm(ConfigSpinnerAdapter screen) {
        View menuButton = screen.findViewById(ViewIds.menu_button);
        screen.onMenuItemSelected(false, new PopupMenu(screen, menuButton), new RoboMenuItem(2));
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
