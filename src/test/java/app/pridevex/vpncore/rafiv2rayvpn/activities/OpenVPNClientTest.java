package app.pridevex.vpncore.rafiv2rayvpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.polaric.md_colorfragment.ColorChooserFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import app.pridevex.vpncore.rafiv2rayvpn.adapter.ConfigSpinnerAdapter;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.utils.dnsUtil.dnsActivity;
import com.belvetec.ang.util.PrideVexAppManager;
import net.openvpn.openvpn.OpenVPNPrefs;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.SettingKeys;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {
    static final String HIDDEN = StringDecoder.decode("", "");
    Application app;
    ActivityController<OpenVPNClient> controller;
    OpenVPNClient client;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Logger.clearLog();
        controller = StartMain.build(new Intent(app, OpenVPNClient.class));
        client = controller.get();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void stop() {
        controller.pause();
        Logger.reset();
    }

    String text(int id) {
        return ((TextView) client.findViewById(id)).getText().toString();
    }

    String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // Every hidden pref key is the same key (""): after the status text is set, updateStatus reads back as
    // another type what it has just stored there, which throws (degenerate with hidden strings, left as is).
    static void idleToTheHiddenKeyClash() {
        for (int i = 0; i < 10; i++) {
            try {
                ShadowLooper.idleMainLooper();
                return;
            } catch (ClassCastException expected) {
            }
        }
    }

    @Test
    public void aClosedScreenNoLongerTakesLogEntries() {
        MessageAdapter log = client.logAdapter;
        controller.pause().stop().destroy();
        controller = StartMain.build(new Intent(app, OpenVPNClient.class));
        int shown = log.getItemCount();
        Logger.log("after close");
        ShadowLooper.idleMainLooper();
        assertEquals(shown, log.getItemCount());
        assertEquals(1, controller.get().logAdapter.getItemCount());
    }

    @Test
    public void connectIsRefusedByThePackageCheck() {
        client.findViewById(ViewIds.connect_button).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(Logger.getLogText().contains(app.getString(StringRes.packageCheckFailed)));
    }

    @Test
    public void connectAndDisconnectThroughTheServiceReachTheStatusText() {
        client.startV2rayService();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PrideVexService.class.getName(), start.getComponent().getClassName());
        ServiceController<PrideVexService> service = Robolectric.buildService(PrideVexService.class, start).create().startCommand(0, 1);
        idleToTheHiddenKeyClash();
        assertEquals(app.getString(StringRes.statusStarting), text(ViewIds.statusText));

        // the button now disconnects: the service is stopped and reports the end
        client.findViewById(ViewIds.connect_button).performClick();
        assertEquals(PrideVexService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        try {
            service.destroy();
        } catch (ClassCastException hiddenKeyClash) {
        }
        idleToTheHiddenKeyClash();
        assertEquals(app.getString(StringRes.stateDisconnected), text(ViewIds.statusText));
    }

    @Test
    public void thePickedServerIsTheProfileTheCoreReads() {
        client.getServerData().setValue("[{\"\":\"Alpha\"},{\"\":\"Beta\"}]");
        java.util.List<String> profiles = new java.util.ArrayList<>();
        for (int pick : new int[]{1, 0}) {
            PrideVexApplication.getPrefs().edit().putInt(SettingKeys.CONFIG_POSITION, pick).apply();
            client.startV2rayService();
            profiles.add(client.getConfig().getVpnProfileJson());
        }
        assertEquals(java.util.List.of("{\"\":\"Beta\"}", "{\"\":\"Alpha\"}"), profiles);
    }

    @Test
    public void byteCountsReachTheTrafficTextsAndTheTickerFeedsTheGraphs() {
        Logger.updateByteCount(100, 120);
        assertEquals("100", text(ViewIds.detailText));
        assertEquals("120", text(ViewIds.durationText));
        assertEquals("800", text(ViewIds.dateText));
        assertEquals("960", text(ViewIds.statusLabel));

        Logger.setStatus("", "");
        client.scheduleUpdate();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(client.inView.valueQueue.contains(100f));
        assertTrue(client.outView.valueQueue.contains(120f));
    }

    @Test
    public void cardsOpenTheChooserAndShowItsChoice() {
        client.findViewById(ViewIds.first_panel).performClick();
        assertEquals(ConfigSpinnerAdapter.class.getName(), nextActivity());
        client.findViewById(ViewIds.bottom_panel).performClick();
        assertEquals(ConfigSpinnerAdapter.class.getName(), nextActivity());

        // the chooser stores the lists and the picked positions; the cards show the picks
        client.getServerData().setValue("[{\"\":\"Alpha\"},{\"\":\"Beta\"}]");
        client.getNetworkData().setValue("[{\"\":\"Net A\"},{\"\":\"Net B\"}]");
        PrideVexApplication.getPrefs().edit().putInt(SettingKeys.CONFIG_POSITION, 1).apply();
        client.getConfig().setRemoteId("Net B");
        client.reLoad_Configs();
        client.refreshServerView();
        assertEquals("Beta", text(ViewIds.firstTitle));
        // a stored position past the list is reset to the first server
        PrideVexApplication.getPrefs().edit().putInt(SettingKeys.CONFIG_POSITION, 5).apply();
        client.refreshServerView();
        client.refreshServerView();
        assertEquals("Alpha", text(ViewIds.firstTitle));
        client.refreshNetworkView();
        assertEquals("Net B", text(ViewIds.bottomTitle));
    }

    @Test
    public void logSheetTogglesClearsAndCopies() {
        client.findViewById(ViewIds.sheetHeader).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, client.bottomSheet.getState());

        Logger.log("first line");
        PopupMenu popup = new PopupMenu(client, client.arrowImage);
        MenuItem clear = popup.getMenu().add(1, 1, 1, "");
        MenuItem copy = popup.getMenu().add(2, 2, 2, "");
        // the clipboard service's name is hidden too: on the screen's context it names the clipboard
        ShadowContextImpl base = Shadow.extract(client.getBaseContext());
        base.setSystemService(HIDDEN, app.getSystemService(Context.CLIPBOARD_SERVICE));
        client.handlePopupItem(copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Logger.getLogText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        client.handlePopupItem(clear);
        assertEquals(0, Logger.getLogEntries().length);
    }

    @Test
    public void modeRadioStoresItsIndex() {
        try {
            client.findViewById(ViewIds.mode_radio_3).performClick();
        } catch (ClassCastException hiddenKeyClash) {
            // applyRadioSelection reads the hidden key back as a boolean right after storing the index
        }
        assertEquals(3, PrideVexApplication.getPrefs().getInt(HIDDEN, 0));
        assertTrue(((android.widget.RadioButton) client.findViewById(ViewIds.mode_radio_3)).isChecked());
    }

    void select(int id) {
        client.navigationView.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    View latestDialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndDialogs() {
        select(ViewIds.nav_settings);
        assertEquals(OpenVPNPrefs.class.getName(), nextActivity());
        select(ViewIds.nav_servers);
        assertEquals(2, shadowOf(client).getNextStartedActivityForResult().requestCode);
        select(ViewIds.nav_wifi_tethering);
        assertEquals(wifiTethering.class.getName(), nextActivity());
        select(ViewIds.nav_dns);
        assertEquals(dnsActivity.class.getName(), nextActivity());
        select(ViewIds.nav_app_manager);
        assertEquals(PrideVexAppManager.class.getName(), nextActivity());
        select(ViewIds.nav_open_external);
        assertEquals(HIDDEN, shadowOf(app).getNextStartedActivity().getAction());

        select(ViewIds.nav_proxy);
        assertNotNull(latestDialogView(ViewIds.interval_input));
        select(ViewIds.nav_battery_optimization);
        assertNotNull(latestDialogView(ViewIds.txtMessage));
        ShadowDialog.getLatestDialog().dismiss();
        select(ViewIds.nav_clear_cache);
        assertNotNull(latestDialogView(ViewIds.dialog_rl_bg));
        select(ViewIds.nav_logs);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, client.bottomSheet.getState());
        select(ViewIds.nav_theme);
        assertNotNull(client.getSupportFragmentManager().findFragmentByTag(HIDDEN));

        select(ViewIds.nav_logout);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextActivity());
        // both logout flags are saved by the one apply
        assertTrue(PrideVexApplication.getPrefs().getBoolean(SettingKeys.textItem57, false));
        assertTrue(PrideVexApplication.getPrefs().contains(SettingKeys.textItem56));
    }

    @Test
    public void proxyDialogShowsTheIntervalItSaved() {
        select(ViewIds.nav_proxy);
        // a port past int's range is not taken: the dialog stays open
        ((TextView) latestDialogView(ViewIds.interval_input)).setText("99999999999");
        latestDialogView(ViewIds.dialog_okay_button).performClick();
        assertNotNull(latestDialogView(ViewIds.interval_input));
        ((TextView) latestDialogView(ViewIds.interval_input)).setText("42");
        latestDialogView(ViewIds.dialog_okay_button).performClick();
        assertTrue(client.autoConnectCheckBox.isChecked());

        select(ViewIds.nav_proxy);
        assertEquals("42", ((TextView) latestDialogView(ViewIds.interval_input)).getText().toString());
    }

    @Test
    public void chosenThemeColourIsAppliedAndKept() {
        select(ViewIds.nav_theme);
        DialogFragment chooser = (DialogFragment) client.getSupportFragmentManager().findFragmentByTag(HIDDEN);
        int colour = ColorChooserFragment.COLORS[2];
        chooser.getDialog().getWindow().getDecorView().findViewWithTag(colour).performClick();
        assertEquals(colour, ((TextView) client.findViewById(ViewIds.firstTitle)).getCurrentTextColor());

        ((AlertDialog) chooser.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(colour, client.getConfig().getDefaultIconColor());
    }

    @Test
    public void backShowsTheExitDialog() {
        client.getOnBackPressedDispatcher().onBackPressed();
        View yes = latestDialogView(ViewIds.dialog_yes_button);
        assertNotNull(yes);
        yes.performClick();
        assertEquals(HIDDEN, shadowOf(app).getNextStartedActivity().getAction());
    }
}
