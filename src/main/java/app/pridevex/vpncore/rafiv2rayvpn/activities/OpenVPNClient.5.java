package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.service.OpenVPNService;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import app.pridevex.vpncore.rafiv2rayvpn.utils.dnsUtil.dnsActivity;
import app.pridevex.vpncore.rafiv2rayvpn.view.CircleProgressBar;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearInView;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.belvetec.ang.util.PrideVexAppManager;
import com.belvetec.ang.util.SpeedtestUtil;

import net.openvpn.openvpn.OpenVPNPrefs;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AnimationStyles;
import unnamed.AppUtils;
import unnamed.BackPressCallback;
import unnamed.ConnectionState2;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.HttpFetcher;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.PopupMenuHelper;
import unnamed.StringConstants2;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.VpnPrefs;
import unnamed.ViewIds;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements NavigationView.OnNavigationItemSelectedListener, ColorChooserFragment.ColorFragmentCallback, Logger.StateListener, StringConstants2, Logger.TrafficListener, View.OnClickListener {
    public static boolean isConnecting;
    public final Handler delayHandler = new Handler();
    public float animStartProgress = 0f;
    public float animEndProgress = 0f;
    public TextView timeText, durationText, downloadRateText;
    public LinearOutView outView;
    public LinearLayout bottomPanel;
    public ImageView logoImage, flagImage;
    public TextView detailText, dataText, dateText, statusLabel, subtitleText, connectionText, modeLabel;
    public BottomSheetBehavior bottomSheet, logBottomSheet;
    public AlertDialog dialog;
    public Switch vpnSwitch;
    public LinearInView inView;
    public CircleProgressBar progressBar;
    public RotateLoading loadingView;
    public PrefUtil prefUtil;
    public RecyclerView recyclerView;
    public MessageAdapter clientHelper;
    public DrawerLayout drawerLayout;
    public Handler mainHandler;
    public EditText usernameInput, passwordInput;
    public Spinner protocolSpinner, modeSpinner;
    public boolean dialogShown = false, fetchInProgress = false;
    public HttpFetcher configFetcher;
    public int lastConnectState = 0;

    public final void goBack(TextView t1, TextView t2, AlertDialog dialog, View view) {
        t1.setText(StringDecoder.decode("", ""));
        t2.setEnabled(false);
        t2.setText(StringDecoder.decode("", ""));
        new Handler().postDelayed(() -> retryAfterClear(dialog, t1, t2), 1000);
    }

    public void registerBackCallback() {
        getOnBackPressedDispatcher().h(this, new BackPressCallback(true) {
            @Override
            public void onBackPressed() {
                if (OpenVPNClient.getBottomSheet(OpenVPNClient.this).getState() == BottomSheetBehavior.STATE_EXPANDED && isDrawerOpen()) {
                    closeDrawer();
                    OpenVPNClient.getBottomSheet(OpenVPNClient.this).setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (OpenVPNClient.getBottomSheet(OpenVPNClient.this).getState() == BottomSheetBehavior.STATE_COLLAPSED && isDrawerOpen()) {
                    closeDrawer();

                } else if (OpenVPNClient.getBottomSheet(OpenVPNClient.this).getState() == BottomSheetBehavior.STATE_EXPANDED && !isDrawerOpen()) {
                    OpenVPNClient.getBottomSheet(OpenVPNClient.this).setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (OpenVPNClient.getLogBottomSheet(OpenVPNClient.this).getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    OpenVPNClient.closeLogSheet(OpenVPNClient.this);

                } else {
                    if (OpenVPNClient.getDialog(OpenVPNClient.this) != null && OpenVPNClient.getDialog(OpenVPNClient.this).isShowing()) {
                        OpenVPNClient.getDialog(OpenVPNClient.this).dismiss();
                    }
                    View view2 = LayoutInflater.from(OpenVPNClient.this).inflate(LayoutIds.dialog_exit, null);
                    OpenVPNClient.setDialog(OpenVPNClient.this, new AlertDialog.Builder(OpenVPNClient.this).create());

                    RelativeLayout yesButton = view2.findViewById(ViewIds.dialog_yes_button);
                    TextView textMessage = view2.findViewById(ViewIds.dialog_message);
                    TextView noButton = view2.findViewById(ViewIds.dialog_no_text);
                    TextView textTitle = view2.findViewById(ViewIds.dialog_title);

                    TextView buttonText = view2.findViewById(ViewIds.dialog_button_text);
                    noButton.setTextColor(getConfig().getSmallIconAlt());
                    buttonText.setTextColor(getConfig().getDefaultIconRes());
                    view2.findViewById(ViewIds.dialog_accent_bar).setBackgroundColor(getConfig().getDefaultIconRes());
                    yesButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconRes()));
                    textMessage.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
                    textTitle.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);

                    textMessage.setText(StringDecoder.decode("", ""));
                    noButton.setText(StringDecoder.decode("", ""));
                    buttonText.setText(StringDecoder.decode("", ""));
                    textTitle.setText(StringDecoder.decode("", ""));

                    // set on click listeners
                    yesButton.setOnClickListener(this::onOpenClick);
                    view2.findViewById(ViewIds.dialog_cancel_button).setOnClickListener(this::onExitClick);

                    // Display the dialog
                    OpenVPNClient.getDialog(OpenVPNClient.this).setView(view2);
                    OpenVPNClient.getDialog(OpenVPNClient.this).setCancelable(true);
                    OpenVPNClient.getDialog(OpenVPNClient.this).getWindow().getAttributes().windowAnimations = AnimationStyles.dialog_animation;
                    OpenVPNClient.getDialog(OpenVPNClient.this).show();
                }
            }

            public final void onOpenClick(View v) {
                if (OpenVPNClient.getDialog(OpenVPNClient.this) != null && OpenVPNClient.getDialog(OpenVPNClient.this).isShowing()) {
                    OpenVPNClient.getDialog(OpenVPNClient.this).dismiss();
                }
                Intent intent = new Intent(StringDecoder.decode("", ""));
                intent.addCategory(StringDecoder.decode("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            public final void onExitClick(View v) {
                if (PrideVexService.isRunning()) {
                    resetConnectionStats();
                }
                if (OpenVPNClient.getDialog(OpenVPNClient.this) != null && OpenVPNClient.getDialog(OpenVPNClient.this).isShowing()) {
                    OpenVPNClient.getDialog(OpenVPNClient.this).dismiss();
                }
                finishAndRemoveTask();
                System.exit(0);
            }
        });
    }

    public final void dismissAndReset(AlertDialog dialog, View view) {
        dialog.dismiss();
        startV2rayService();
    }

    public void openDrawer() {
        drawerLayout.H(Gravity.START);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.nav_settings) {
            closeDrawer();
            if (getConfig().getServerNameSuffix().equals(StringDecoder.decode("", ""))) {
                startActivity(new Intent(this, OpenVPNPrefs.class));
                return false;
            } else if (getConfig().getServerNameSuffix().equals(StringDecoder.decode("", ""))) {
                startActivity(new Intent(this, v2raySettingsActivity.class));
                return false;
            } else {
                startActivity(new Intent(this, advanceSettings.class));
            }
        } else if (id == ViewIds.nav_proxy) {
            closeDrawer();
            if (!Logger.isRestricted()) {
                showProxyDialog();
            }
        } else if (id == ViewIds.nav_servers) {
            closeDrawer();
            openServerList();
        } else if (id == ViewIds.nav_logout) {
            closeDrawer();
            if (PrideVexService.isRunning()) {
                resetConnectionStats();
            }
            logout(false);
        } else if (id == ViewIds.nav_logs) {
            closeDrawer();
            openLogView();
        } else if (id == ViewIds.nav_clear_cache) {
            closeDrawer();
            scheduleDelayedCheck();
            clearCache();
        } else if (id == ViewIds.nav_theme) {
            closeDrawer();
            new ColorChooserFragment().preselect(getConfig().getDefaultIconRes()).show(getSupportFragmentManager(), StringDecoder.decode("", ""));
        } else if (id == ViewIds.nav_open_external) {
            closeDrawer();
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Try the first component, fall back to the second one
            try {
                closeDrawer();
                intent.setClassName(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                startActivity(intent);
            } catch (Exception e) {
                try {
                    closeDrawer();
                    intent.setClassName(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    startActivity(intent);
                } catch (Exception ee) {
                    DeviceUtils.showToast(resString(StringRes.toast_title), StringDecoder.decode("", ""));
                    return false;
                }
            }
        } else if (id == ViewIds.nav_wifi_tethering) {
            closeDrawer();
            startActivity(new Intent(this, wifiTethering.class));
        } else if (id == ViewIds.nav_dns) {
            closeDrawer();
            startActivity(new Intent(this, dnsActivity.class));
        } else if (id == ViewIds.nav_app_manager) {
            closeDrawer();
            if (!Logger.isRestricted()) {
                startActivity(new Intent(this, PrideVexAppManager.class));
            }
        } else if (id == ViewIds.nav_battery_optimization) {
            closeDrawer();
            showBatteryOptimizationDialog();
        }
        return true;
    }

    public final void ensureVpnChecked() {
        try {
            if (!fetchInProgress) {
                fetchRemoteConfig();
            }
        } catch (Exception ignored) {}
    }

    public final void showProxyDialog() {
        View view2 = LayoutInflater.from(this).inflate(LayoutIds.dialog_proxy, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        TextInputLayout usernameInputLayout = view2.findViewById(ViewIds.username_layout);
        usernameInputLayout.setBoxStrokeColor(getConfig().getDefaultIconRes());
        EditText usernameInput = view2.findViewById(ViewIds.username_input);
        usernameInput.setTextColor(getConfig().getSmallIconAlt());
        TextInputLayout passwordInputLayout = view2.findViewById(ViewIds.password_layout);
        passwordInputLayout.setBoxStrokeColor(getConfig().getDefaultIconRes());
        EditText passwordInput = view2.findViewById(ViewIds.password_input);
        passwordInput.setTextColor(getConfig().getSmallIconAlt());
        TextInputLayout intervalInputLayout = view2.findViewById(ViewIds.interval_layout);
        intervalInputLayout.setBoxStrokeColor(getConfig().getDefaultIconRes());
        EditText intervalInput = view2.findViewById(ViewIds.interval_input);
        View view = view2.findViewById(ViewIds.dialog_accent_bar);
        view.setBackgroundColor(getConfig().getDefaultIconRes());
        RelativeLayout okayButton = view2.findViewById(ViewIds.dialog_okay_button);
        TextView buttonText = view2.findViewById(ViewIds.dialog_button_text);
        TextView textMessage = view2.findViewById(ViewIds.dialog_message);
        TextView statText = view2.findViewById(ViewIds.dialog_stat_text);
        
        buttonText.setTextColor(getConfig().getDefaultIconRes());
        textMessage.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        statText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        
        usernameInput.setText(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        passwordInput.setText(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        intervalInput.setText(String.valueOf(getConfig().getIntervalSeconds()));
        okayButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconRes()));
        okayButton.setOnClickListener(view1 -> saveDialogSettings(intervalInput, usernameInput, passwordInput, dialog, view1));
        view2.findViewById(ViewIds.dialog_cancel_button).setOnClickListener(view1 -> declineDialog(dialog, view1));

        dialog.setView(view2);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialog_animation;
        dialog.show();
    }

    @Override
    public void onTrafficUpdate(long j, long j2, long j3, long j4) {
        animStartProgress = j3;
        animEndProgress = j4;

        String outTrafficSpeed = VpnPrefs.formatSize(j3, true);
        String inTrafficSpeed = VpnPrefs.formatSize(j4, true);
        detailText.setText(VpnPrefs.formatSize(j, false));
        durationText.setText(VpnPrefs.formatSize(j2, false));
        dateText.setText(outTrafficSpeed);
        statusLabel.setText(inTrafficSpeed);
        downloadRateText.setText(animStartProgress + getConfig().getStateText() + StringDecoder.decode("", ""));
        timeText.setText(animEndProgress + getConfig().getStatusLabel() + StringDecoder.decode("", ""));

        final TextView connectionText2 = findViewById(ViewIds.traffic_status_text);
        String text;
        String key;
        if (outTrafficSpeed.equals(StringDecoder.decode("", "")) && inTrafficSpeed.equals(StringDecoder.decode("", ""))) {
            text = "";
            key = "";
        } else {
            text = "";
            key = "";
        }
        connectionText2.setText(StringDecoder.decode(text, key));
    }

    public final void postStatusCheck(Handler handler) {
        try {
            if (!dialogShown) {
                updateRemoteConfig();
            }
        } catch (Exception ignored) {
        }
        handler.postDelayed(() -> ensureVpnChecked(), 2000);
    }

    public final void runDelayedDisconnect() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> resetConfigFlag(), 1000);
    }

    public final void startVpnIfIdle() {
        try {
            if (!fetchInProgress) {
                fetchRemoteConfig();
                return;
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode("", "") + e.getMessage());
        }
    }

    public final void requestPkiAlias() {
        resolveExternalPkiAlias(getSelectedProfile(), this::connectWithIntent);
    }

    @Override
    public void onStateChanged(String str, String str2, int i, ConnectionState2 connectionState) {
        ConnectionState2 connected = ConnectionState2.CONNECTED;
        if (connectionState.equals(connected) && getPref().getInt(StringDecoder.decode("", ""), 0) == 0) {
            SpeedtestUtil.testConnection(this, connectionState.equals(connected));
        }
        mainHandler.post(() -> updateStatus(connectionState, str));
    }

    public final void scheduleVpnCheck(Handler handler) {
        try {
            if (!dialogShown) {
                updateRemoteConfig();
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode("", "") + e.getMessage());
        }
        handler.postDelayed(() -> startVpnIfIdle(), 2000);
    }

    public final void scheduleUpdate() {
        cancelPendingTask();
        delayHandler.postDelayed(updateRunnable, 1000);
    }

    public final void restartVpnIfIdle() {
        try {
            if (!fetchInProgress) {
                fetchRemoteConfig();
                return;
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode("", "") + e.getMessage());
        }
    }

    public final OpenVPNService.Profile getSelectedProfile() {
        OpenVPNService.ProfileList profileList = profile_list();
        return profileList != null ? profileList.findProfile(getConfig().getDnsSetting()) : null;
    }

    public final void scheduleConnectCheck(Handler handler) {
        try {
            if (!dialogShown) {
                updateRemoteConfig();
            }
        } catch (Exception e) {
            Logger.logError(StringDecoder.decode("", "") + e.getMessage());
        }
        handler.postDelayed(() -> restartVpnIfIdle(), 3000);
    }

    public final void checkPermissions() {
        try {
            boolean granted = checkSelfPermission(StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean allowed = Environment.isExternalStorageManager();
                if (granted && allowed) {
                    runDelayedDisconnect();
                } else {
                    getConfig().setDebugMode(Boolean.TRUE);
                }
            } else {
                if (granted) {
                    runDelayedDisconnect();
                } else {
                    getConfig().setDebugMode(Boolean.TRUE);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final boolean handlePopupItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1) {
            clientHelper.clearLog();
        } else if (itemId == 2) {
            if (AppUtils.copyToClipboard(this, Logger.getLogText())) {
                DeviceUtils.showToast(resString(StringRes.toast_title), StringDecoder.decode("", ""));
            }
        }
        return true;
    }

    public final void setBackgroundSafe(int resId) {
        try {
            findViewById(ViewIds.main_background).setBackgroundResource(resId);
        } catch (OutOfMemoryError e) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            // Fall back to the default background when the requested one is too large
            findViewById(ViewIds.main_background).setBackgroundResource(DrawableRes.default_background);
        }
    }

    public final void showPopupMenu(View view) {
        PopupMenuHelper popupMenu = new PopupMenuHelper(this, view);
        popupMenu.getMenu().add(1, 1, 1, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(2, 2, 2, StringDecoder.decode("", ""));
        popupMenu.setOnMenuItemClickListener(this::handlePopupItem);
        popupMenu.show();
    }

    public final void scheduleAutoStop() {
        if (getConfig().isKeyLoaded() && getConfig().isConfigValid() && isConnecting) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getConfig().isConfigValid()) {
                        resetConnectionStats();
                    }
                }
            }, 55000);
        }
    }

    public final void toggleBottomSheet(View v) {
        if (logoImage.getRotation() == 0.0f) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

}
