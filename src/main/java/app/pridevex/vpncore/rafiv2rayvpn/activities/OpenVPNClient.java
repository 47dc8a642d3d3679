package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import app.pridevex.vpncore.rafiv2rayvpn.view.CircleProgressBar;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearInView;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AnimationStyles;
import unnamed.ApiClient;
import unnamed.ColorCompat;
import unnamed.ColorIds;
import unnamed.DeviceUtils;
import unnamed.HttpFetcher;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.StringConstants2;
import unnamed.StringDecoder;
import unnamed.ViewIds;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements NavigationView.OnNavigationItemSelectedListener, ColorChooserFragment.ColorFragmentCallback, Logger.StateListener, StringConstants2, Logger.EventListener, View.OnClickListener {
    public static boolean isConnecting;
    public static long downloadBytes;
    public static long uploadBytes;
    public ImageView sheetIcon;
    public Animation loadingAnimation;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public CheckBox checkBox;
    public RelativeLayout configLayout;
    public int defaultColor;
    public TextView flagText;
    public TextView serverText;
    public TextView countryText;
    public RotateLoading loadingView;
    public Button connectButton;
    public TextView trafficText;
    public LinearLayout firstPanel;
    public TextView durationText;
    public TextView dateText;
    public TextView dataText;
    public TextView detailText;
    public LinearLayout bottomPanel;
    public TextView connectionText;
    public TextView modeLabel;
    public TextView subtitleText;
    public TextView statusText;
    public TextView timeText;
    public ApiClient apiClient;
    public Handler uiHandler;
    public ImageView flagImage;
    public AlertDialog dialog;
    public LinearInView inView;
    public CircleProgressBar progressBar;
    public LinearOutView outView;
    public Switch vpnSwitch;
    public PrefUtil prefUtil;
    public BottomSheetBehavior bottomSheet;
    public EditText usernameInput;
    public EditText passwordInput;
    public BottomSheetBehavior secondBottomSheet;
    public Spinner protocolSpinner;
    public Spinner modeSpinner;
    public RadioGroup radioGroup;
    public Runnable pendingRunnable;
    public RecyclerView recyclerView;
    public ImageView logoImage;
    public ImageView arrowImage;
    public HttpFetcher httpFetcher;
    public MessageAdapter clientHelper;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean busy = false;
    public boolean isReconnecting = false;
    public final Handler delayHandler = new Handler();
    public final Runnable updateRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (Logger.isRunning()) {
                updateTrafficViews();
                trafficText.setText(getUpDateBytes().isReady() ? getUpDateBytes().formatBytes(getUpDateBytes().getTotal()) : StringDecoder.decode("", ""));
                if (isConnecting) {
                    try {
                        String ping = getConfig().getLegacyName();
                        TextView pingView = findViewById(ViewIds.countLabel);
                        pingView.setText(ping + StringDecoder.decode("", ""));
                        int pingValue = Integer.parseInt(ping);
                        if (pingValue < 1500) {
                            pingView.setTextColor(ColorCompat.getColor(OpenVPNClient.this, ColorIds.colorLow));
                        } else if (pingValue < 2500) {
                            pingView.setTextColor(ColorCompat.getColor(OpenVPNClient.this, ColorIds.colorMid));
                        } else {
                            pingView.setTextColor(ColorCompat.getColor(OpenVPNClient.this, ColorIds.colorHigh));
                        }
                    } catch (NumberFormatException numberFormatException) {
                        numberFormatException.printStackTrace();
                    }
                }
            }
            updateConnectionStats();
            scheduleUpdate();
        }
    };
    public float animStartProgress = 0.0F;
    public float animEndProgress = 0.0F;
    public boolean exitRequested = false;
    public boolean dialogShown = false;
    public boolean autoRetryScheduled = false;
    public boolean fetchInProgress = false;
    public int counter = 0;
    public int secondCounter = 0;
    public String defaultProfileName = StringDecoder.decode("", "");
    public int currentTab = 0;

    static {
        System.loadLibrary(StringDecoder.decode("", ""));
    }

    public static String getDeviceId() {
        String hash = digestHex(Build.SERIAL + Build.BOARD.length() % 5 + Build.BRAND.length() % 5 + Build.DEVICE.length() % 5
                + Build.MANUFACTURER.length() % 5 + Build.MODEL.length() % 5 + Build.PRODUCT.length() % 5
                + Build.HARDWARE);
        Objects.requireNonNull(hash);
        return hash.toUpperCase(Locale.getDefault());
    }

    public static TextView detailTextOf(OpenVPNClient client) {
        return client.detailText;
    }

    public static TextView timeTextOf(OpenVPNClient client) {
        return client.timeText;
    }

    public static AlertDialog dialogOf(OpenVPNClient client) {
        return client.dialog;
    }

    public static HttpFetcher httpFetcherOf(OpenVPNClient client) {
        return client.httpFetcher;
    }

    public static RelativeLayout configLayoutOf(OpenVPNClient client) {
        return client.configLayout;
    }

    public static String defaultProfileNameOf(OpenVPNClient client) {
        return client.defaultProfileName;
    }

    public static TextView trafficTextOf(OpenVPNClient client) {
        return client.trafficText;
    }

    public static BottomSheetBehavior bottomSheetOf(OpenVPNClient client) {
        return client.bottomSheet;
    }

    public static ApiClient apiClientOf(OpenVPNClient client) {
        return client.apiClient;
    }

    public static ImageView logoImageOf(OpenVPNClient client) {
        return client.logoImage;
    }

    public static TextView modeLabelOf(OpenVPNClient client) {
        return client.modeLabel;
    }

    public static MessageAdapter clientHelperOf(OpenVPNClient client) {
        return client.clientHelper;
    }

    public static BottomSheetBehavior secondBottomSheetOf(OpenVPNClient client) {
        return client.secondBottomSheet;
    }

    public static ImageView flagImageOf(OpenVPNClient client) {
        return client.flagImage;
    }

    public static EditText passwordInputOf(OpenVPNClient client) {
        return client.passwordInput;
    }

    public static String digestHex(final String s) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance(StringDecoder.decode("", ""));
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2) h.insert(0, StringDecoder.decode("", ""));
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    public static EditText usernameInputOf(OpenVPNClient client) {
        return client.usernameInput;
    }

    public static void setDialog(OpenVPNClient client, AlertDialog dialog) {
        client.dialog = dialog;
    }

    public static void setDefaultProfileName(OpenVPNClient client, String name) {
        client.defaultProfileName = name;
    }

    public static void setDialogShown(OpenVPNClient client, boolean shown) {
        client.dialogShown = shown;
    }

    public static void setFetchInProgress(OpenVPNClient client, boolean inProgress) {
        client.fetchInProgress = inProgress;
    }

    public static void callRefreshView(OpenVPNClient client) {
        client.refreshView();
    }

    public static void callUpdateControlsState(OpenVPNClient client) {
        client.updateControlsState();
    }

    public static void callUpdateTrafficViews(OpenVPNClient client) {
        client.updateTrafficViews();
    }

    public static String callDaysUntil(OpenVPNClient client, String expire) {
        return client.daysUntil(expire);
    }

    public static void callImportJsonConfig(OpenVPNClient client, String json) {
        client.importJsonConfig(json);
    }

    public static void callReloadConfig(OpenVPNClient client) {
        client.reloadConfig();
    }

    public static void callHandleServerResponse(OpenVPNClient client, int code, String first, String second, int extra) {
        client.handleServerResponse(code, first, second, extra);
    }

    public static void callRefreshStatus(OpenVPNClient client) {
        client.refreshStatus();
    }

    public static void callRefreshServers(OpenVPNClient client) {
        client.refreshServers();
    }

    public static void callScheduleUpdate(OpenVPNClient client) {
        client.scheduleUpdate();
    }

    public static void callShowMessage(OpenVPNClient client, String title, String message) {
        client.showMessage(title, message);
    }

    public static void callShowDialogOnUiThread(OpenVPNClient client, String title, String message) {
        client.showDialogOnUiThread(title, message);
    }

    public static boolean isConnectingNow() {
        return isConnecting;
    }

    private void unregisterServices() {
        v2rayRegisterUnregisterReceiver(false);
        stopStatusUpdates();
        doUnbindService();
    }

    public final void resetTraffic() {
        animStartProgress = 0.0F;
        animEndProgress = 0.0F;
        inView.reset();
        outView.reset();
    }

    public final void dismissDialog(View view) {
        dialog.dismiss();
    }

    public void closeDrawer() {
        if (drawerLayout.A(Gravity.START)) {
            drawerLayout.f();
        }
    }

    public final void typeFirstText(TextView textView, String animatedText) {
        try {
            textView.setText(animatedText.substring(0, counter + 1));
        } catch (Exception ignored) {
        }
    }

    public final void updateControlsState() {
        boolean running = Logger.isRunning();
        firstPanel.setEnabled(!running);
        bottomPanel.setEnabled(!running);
        usernameInput.setEnabled(!running);
        passwordInput.setEnabled(!running);
        protocolSpinner.setEnabled(!running);
        modeSpinner.setEnabled(!running);
        vpnSwitch.setEnabled(!running);
        modeLabel.setEnabled(!running);
        ImageView powerIcon = findViewById(ViewIds.statusIcon);
        powerIcon.setColorFilter(isConnecting ? Color.GREEN : Color.RED, PorterDuff.Mode.SRC_IN);
        connectionText.setTextColor(getConfig().getSmallIconAlt());
        subtitleText.setTextColor(getConfig().getSmallIconAlt());
        usernameInput.setTextColor(running ? getConfig().getSmallIconRes() : getConfig().getSmallIconAlt());
        passwordInput.setTextColor(running ? getConfig().getSmallIconRes() : getConfig().getSmallIconAlt());
        usernameInput.setHintTextColor(getConfig().getSmallIconRes());
        passwordInput.setHintTextColor(getConfig().getSmallIconRes());
        TextView networkType = findViewById(ViewIds.networkTypeLabel);
        networkType.setText(DeviceUtils.getNetworkType());
        TextView ipAddress = findViewById(ViewIds.localIpLabel);
        ipAddress.setText(DeviceUtils.getLocalIpAddress());
        applyColorTheme(getConfig().getDefaultIconRes());
        updateConnectionState(running);
    }

    public final void animateFirstText(final String animText, final Handler animHandler, final TextView textView) {
        for (counter = 0; counter < animText.length(); counter++) {
            animHandler.post(() -> typeFirstText(textView, animText));
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final void connectWithIntent(String serverConfig) {
        String guiVersionKey = StringDecoder.decode("", "");
        prefUtil.putString(StringDecoder.decode("", ""), getConfig().getPrefValue(textItem33));
        String logLevel = getConfig().getPrefValue(textItem33);
        String allowedApps = getConfig().getPrefValue(textItem34);
        String logFile = getConfig().getDnsSetting();
        String profileName = prefUtil.getString(StringDecoder.decode("", ""));
        String username = prefUtil.getString(StringDecoder.decode("", ""));
        String password = prefUtil.getString(StringDecoder.decode("", ""));
        String certificate = prefUtil.getString(StringDecoder.decode("", ""));
        submitConnectIntent(logFile, null, profileName, certificate, username, logLevel, allowedApps, false, null, null, serverConfig, password, null, null, null, true, get_gui_version(guiVersionKey));
    }

    @SuppressLint("SetTextI18n")
    public final void showDialog(final String title, final String message) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.dialogLayout, null);

        dialog = new AlertDialog.Builder(this)
                .create();

        RelativeLayout titleLayout = dialogView.findViewById(ViewIds.dialogHeader);
        TextView titleText = dialogView.findViewById(ViewIds.dialogTitle);
        TextView messageText = dialogView.findViewById(ViewIds.dialogMessage);
        TextView buttonText = dialogView.findViewById(ViewIds.dialogButtonText);

        messageText.setTextColor(getConfig().getSmallIconAlt());

        dialogView.findViewById(ViewIds.dialogBackground).setBackgroundColor(getConfig().getDefaultIconRes());
        titleLayout.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconRes()));
        int buttonTextColor = (getConfig().isNightMode()) ? Color.BLACK : Color.WHITE;
        buttonText.setTextColor(buttonTextColor);

        titleText.setText(title);
        buttonText.setText(StringDecoder.decode("", ""));
        dialogView.findViewById(ViewIds.dialogDivider).setVisibility(View.GONE);

        titleLayout.setOnClickListener(this::dismissDialog);

        if (title.equals(StringDecoder.decode("", ""))) {
            titleLayout.setVisibility(View.GONE);
        }

        // Types the message out character by character on a background thread
        final Handler dialogHandler = new Handler();
        Thread captureThread = new Thread(() -> animateFirstText(message, dialogHandler, messageText));
        captureThread.start();

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogFade;
        dialog.show();
    }

    public final void updateTrafficViews() {
        if (!exitRequested) {
            float downloadProgress = animStartProgress;
            inView.animateTo(downloadProgress);
            float uploadProgress = animEndProgress;
            outView.animateTo(uploadProgress);
        }
    }

    public final void openWebActivity(View dialogView) {
        startActivity(new Intent(this, webActivity.class).putExtra(
                StringDecoder.decode("", ""), getPref().getString(textItem02, ""))
        );
        dialog.dismiss();
    }

    public final int indexForId(int checkedId) {
        if (checkedId == ViewIds.radioFirst) return 0;
        else if (checkedId == ViewIds.radioSecond) return 1;
        else if (checkedId == ViewIds.radioThird) return 2;
        else if (checkedId == ViewIds.radioFourth) return 3;
        else if (checkedId == ViewIds.radioFifth) return 4;
        else return 0;
    }

    public final void typeSecondText(TextView textView, String animatedText) {
        try {
            textView.setText(animatedText.substring(0, secondCounter + 1));
        } catch (Exception ignored) {
        }
    }

    public final String daysUntil(String expire) {
        String expireDateString;
        if (expire.contains(" ")) {
            expireDateString = expire.split(" ")[0];
        } else {
            expireDateString = expire;
        }
        String[] expireParts = expireDateString.split(StringDecoder.decode("", ""));
        Calendar expireCalendar = Calendar.getInstance();

        int expireYear = Integer.parseInt(expireParts[0]);
        int expireMonth = Integer.parseInt(expireParts[1]) - 1;
        int expireDay = Integer.parseInt(expireParts[2]);
        expireCalendar.set(expireYear, expireMonth, expireDay);

        long diffMillis = expireCalendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        long daysLeft = diffMillis / (1000 * 60 * 60 * 24);
        return String.format(StringDecoder.decode("", ""), daysLeft);
    }

    public final void animateSecondText(final String animText, final Handler animHandler, final TextView textView) {
        for (secondCounter = 0; secondCounter < animText.length(); secondCounter++) {
            animHandler.post(() -> typeSecondText(textView, animText));
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final void stopFromDialog(View view) {
        if (PrideVexService.isServiceRunning()) {
            resetConnectionStats();
        }
        dialog.dismiss();
    }

    public final void cancelFromDialog(View view) {
        if (PrideVexService.isServiceRunning()) {
            resetConnectionStats();
        }
        logout(false);
        dialog.dismiss();
    }

    @SuppressLint("HardwareIds")
    public final String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), StringDecoder.decode("", ""));
    }

    public final void refreshSafely() {
        if (busy) return;
        busy = true;
        try {
            refreshProfileInfo();
            scheduleDelayedCheck();
            scheduleAutoStop();
        } catch (Exception e) {
            String err = StringDecoder.decode("", "");
            e.getMessage();
        } finally {
            busy = false;
            isReconnecting = false;
        }
    }

    public final void importJsonConfig(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json.trim());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                getConfig().setServerOvpn(jsonObject.getString(StringDecoder.decode("", "")));
                getConfig().setPortCheckStatus(jsonObject.getBoolean(StringDecoder.decode("", "")));
                getConfig().setTelegramStatus(jsonObject.getBoolean(StringDecoder.decode("", "")));
                getConfig().setHTTPProxyCustomStatus(jsonObject.getBoolean(StringDecoder.decode("", "")));
                getConfig().setCustomConfigStatus(jsonObject.getBoolean(StringDecoder.decode("", "")));
                getConfig().setCustomConfig(jsonObject.getString(StringDecoder.decode("", "")));
                getConfig().setOverrideConfigStatus(jsonObject.getBoolean(StringDecoder.decode("", "")));
                getConfig().setOverrideConfig(jsonObject.getString(StringDecoder.decode("", "")));
                getConfig().setConnectionSeconds(Integer.parseInt((jsonObject.getString(StringDecoder.decode("", "")).isEmpty()) ? StringDecoder.decode("", "") : jsonObject.getString(StringDecoder.decode("", ""))));
                getConfig().setConnectionLog(jsonObject.getString(StringDecoder.decode("", "")));
                getConfig().setBufferValue(jsonObject.getString(StringDecoder.decode("", "")));
                getConfig().setBufferSize(jsonObject.getInt(StringDecoder.decode("", "")));
                getConfig().setDesync(jsonObject.getBoolean(StringDecoder.decode("", "")));
                getConfig().setExtraConfig((jsonObject.has(StringDecoder.decode("", ""))) ? jsonObject.getString(StringDecoder.decode("", "")) : StringDecoder.decode("", ""));
            }
        } catch (JSONException e) {
            DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
    }

    public final void onActionRequested(int requestId) {
        if (requestId == 1) {
            if (isConnecting && getConfig().isConfigValid()) {
                refreshProfileInfo();
                return;
            }
        } else if (requestId == 2 && !fetchInProgress) {
            scheduleDelayedCheck();
        }
    }
}
