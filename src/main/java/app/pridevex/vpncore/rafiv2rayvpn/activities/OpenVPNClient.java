/*
 * Main screen of the VPN client. It binds the views, loads and merges the stored server and
 * network lists, starts or stops a tunnel through either the OpenVPN profile path or
 * PrideVexService, and redraws itself from Logger callbacks. Remote configuration arrives from
 * fetchRemoteConfig, startFetch or a picked file in onActivityResult. Each source is merged with
 * the user's added or edited entries, saved through getServerData and getNetworkData, and then
 * shown by refreshServerView and refreshNetworkView. Logger state changes go through
 * onStateChanged to updateStatus, then updateControlsState, then updateUiState, while byte counts
 * reach onTrafficUpdate. A one-second updateRunnable loop on delayHandler pushes traffic totals.
 * Most dialogs share the single dialog field, and the static isConnecting flag is read almost
 * everywhere.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pridevex.vpncore.rafiv2rayvpn.R;
import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import app.pridevex.vpncore.rafiv2rayvpn.adapter.ConfigSpinnerAdapter;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.TunnelUtils;
import app.pridevex.vpncore.rafiv2rayvpn.service.OpenVPNService;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import app.pridevex.vpncore.rafiv2rayvpn.utils.dnsUtil.dnsActivity;
import app.pridevex.vpncore.rafiv2rayvpn.view.CircleProgressBar;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearInView;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.belvetec.ang.util.PrideVexAppManager;
import com.belvetec.ang.util.SpeedtestUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import net.openvpn.openvpn.OpenVPNPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AnimationResources;
import unnamed.AnimationStyles;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BackgroundTask;
import unnamed.CipherUtil;
import unnamed.ColorIds;
import unnamed.ConnectionStatus;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.HttpFetcher;
import unnamed.HttpPoster;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.PrefsKeyManager;
import unnamed.RemoteConfigFetcher;
import unnamed.AppFiles;
import unnamed.StringArrayAdapter;
import unnamed.SettingKeys;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.TrafficMonitor;
import unnamed.SubscriptionFetcher;
import unnamed.ViewIds;
import unnamed.VpnPrefs;

/**
 * Implements the drawer, colour-chooser, Logger state, Logger byte-count and click callbacks in
 * one class, so every listener reaches the same fields directly. Helpers such as getConfig,
 * getPref, getEditor, reLoad_Configs and the submit*Intent methods are called without a receiver
 * and are not defined in this class; they come from OpenVPNClientBase or the implemented
 * interfaces.
 */
@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements NavigationView.OnNavigationItemSelectedListener, ColorChooserFragment.ColorFragmentCallback, Logger.StateListener, SettingKeys, Logger.ByteCountListener, View.OnClickListener {
    /**
     * Set by updateStatus to true only for ConnectionStatus.CONNECTED and false for every other
     * state. It is static, so it outlives this activity instance. Colour choices, the fetchers'
     * constructors, scheduleAutoStop and updateUiState all read it.
     */
    public static boolean isConnecting;
    /**
     * Running byte totals that updateConnectionStats accumulates from per-tick deltas in the
     * non-OpenVPN modes and passes to Logger.updateByteCount. resetAndConnect and
     * resetConnectionStats set them back to zero, so a new connection starts counting from
     * nothing.
     */
    public static long downloadBytes;
    public static long uploadBytes;
    public ImageView sheetIcon;
    public Animation loadingAnimation;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public CheckBox autoConnectCheckBox;
    public RelativeLayout contentLayout;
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
    /**
     * Replaced with a new ApiClient on each refreshProfileInfo call that has credentials. Each of
     * its callbacks stops it through apiClientOf in a finally block, so the client is stopped
     * whether the callback body succeeds or throws.
     */
    public ApiClient api;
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
    public BottomSheetBehavior bottomSheet2;
    public Spinner protocolSpinner;
    public Spinner modeSpinner;
    public RadioGroup radioGroup;
    /**
     * Holds the refreshSafely task that scheduleDelayedRefresh posted on refreshHandler. The
     * reference is kept so the task can be removed before a new one is posted, and so
     * resetReconnectState can cancel it.
     */
    public Runnable pendingRunnable;
    public RecyclerView recyclerView;
    public ImageView logoImage;
    public ImageView arrowImage;
    public HttpFetcher configFetcher;
    public MessageAdapter logAdapter;
    /**
     * Replaced in onCreate by a Handler on the creating (main) thread. typeText(String, TextView)
     * posts its per-character updates through it from a worker thread, and onStateChanged posts
     * updateStatus through it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards refreshSafely against re-entry. It is set on entry and cleared in the finally block,
     * so a nested call made during a refresh returns at once.
     */
    public boolean busy = false;
    /**
     * True while a delayed refresh is queued. scheduleDelayedRefresh sets it and returns early
     * while it is set, which keeps at most one pending refresh. refreshSafely and
     * resetReconnectState clear it.
     */
    public boolean isReconnecting = false;
    /**
     * Carries only updateRunnable. cancelPendingTask removes that runnable from this handler,
     * which stops the once-per-second loop.
     */
    public final Handler delayHandler = new Handler();
    /**
     * One tick of the traffic and uptime loop. It ends by calling scheduleUpdate, which removes
     * any queued copy before posting itself again 1000 ms later. At most one tick is ever queued,
     * and the loop runs until cancelPendingTask is called.
     */
    public final Runnable updateRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (Logger.isVpnActive()) {
                updateTrafficViews();
                // The uptime text is formatted from getUpDateBytes only while that counter reports
                // itself running. Otherwise the label gets the fixed string from StringDecoder.
                trafficText.setText(getUpDateBytes().isRunning() ? getUpDateBytes().formatDuration(getUpDateBytes().getUptime()) : StringDecoder.decode("", ""));
                if (isConnecting) {
                    try {
                        // Reads the value returned by getLegacyName as a number of milliseconds.
                        // For example, 800 gives colorLow, 2000 gives colorMid, and 3000 gives
                        // colorHigh. A non-numeric value still sets the label text, but parseInt
                        // throws and is caught, so the label keeps its previous colour.
                        String ping = getConfig().getLegacyName();
                        TextView pingView = findViewById(ViewIds.countLabel);
                        pingView.setText(ping + StringDecoder.decode("", ""));
                        int pingValue = Integer.parseInt(ping);
                        if (pingValue < 1500) {
                            pingView.setTextColor(ContextCompat.getColor(OpenVPNClient.this, ColorIds.colorLow));
                        } else if (pingValue < 2500) {
                            pingView.setTextColor(ContextCompat.getColor(OpenVPNClient.this, ColorIds.colorMid));
                        } else {
                            pingView.setTextColor(ContextCompat.getColor(OpenVPNClient.this, ColorIds.colorHigh));
                        }
                    } catch (NumberFormatException numberFormatException) {
                        numberFormatException.printStackTrace();
                    }
                }
            }
            // This step and the reschedule run even when the VPN is inactive, so once started the
            // loop keeps ticking until cancelPendingTask removes it.
            updateConnectionStats();
            scheduleUpdate();
        }
    };
    /**
     * Per-interval byte deltas from the most recent onTrafficUpdate, stored as floats and fed to
     * the two graphs by updateTrafficViews. resetTraffic and resetConnectingUi set both to zero.
     */
    public float outRate = 0.0F;
    public float inRate = 0.0F;
    /**
     * True between onStop and onStart. While it is set, updateTrafficViews does not feed the
     * graphs, so the graphs are not updated while the activity is not visible.
     */
    public boolean exitRequested = false;
    /**
     * While true, postStatusCheck, scheduleVpnCheck and scheduleConnectCheck skip
     * updateRemoteConfig. Both subscription callbacks set it back to false.
     */
    public boolean dialogShown = false;
    /**
     * Set by scheduleAutoRetry when it posts a delayed postPreferences, and cleared when the post
     * call returns without throwing. onCreate and onResume check it, so returning to the screen
     * does not queue a second post while one is pending.
     */
    public boolean autoRetryScheduled = false;
    /**
     * True while an HttpFetcher started by fetchRemoteConfig or startFetch is outstanding. It
     * stops onActionRequested(2), ensureVpnChecked, startVpnIfIdle and restartVpnIfIdle from
     * starting another fetch. Every success, failure and exception path clears it.
     */
    public boolean fetchInProgress = false;
    /**
     * Position shared by animateFirstText and typeText(String, TextView), and read back by
     * typeFirstText and typeText(TextView, String). secondCounter belongs only to the
     * animateSecondText pair, so the loading dialog can type text while the other animation runs.
     */
    public int counter = 0;
    public int secondCounter = 0;
    /**
     * Label shown in dataText. The refreshProfileInfo callbacks set it, it is stored under
     * textItem69, and onResume uses it as the fallback when that preference is missing.
     */
    public String defaultProfileName = StringDecoder.decode("", "");
    public int currentTab = 0;
    public TextView statusLabel, downloadRateText;
    public LinearLayout serverLayout, networkLayout;
    public TextView serverNameText, networkNameText;
    /**
     * Static flag passed unchanged to RemoteConfigFetcher and SubscriptionFetcher.
     */
    public static boolean forceFetch;
    /**
     * Set just before a subscription fetch is built, and cleared right before startFetch is
     * attempted. It stays true when there was no network and the fetch never started.
     */
    public boolean fetchPending = false;
    /**
     * Main-looper handler used only for the delayed refreshSafely task, so the refresh runs on the
     * UI thread whichever thread scheduled it.
     */
    public final Handler refreshHandler = new Handler(Looper.getMainLooper());

    static {
        // Loads the native library when the class is initialised. aKiUrl and aUrl at the bottom of
        // the class are native and cannot be called until this has run.
        System.loadLibrary(StringDecoder.decode("", ""));
    }

    /**
     * Builds a string from Build.SERIAL, then each of six Build field lengths modulo 5 appended as
     * digits, then Build.HARDWARE, and hashes it with digestHex. For example, a BOARD of length 7
     * contributes the digit 2. The hex result is upper-cased. requireNonNull throws when digestHex
     * returned null because the digest algorithm was unavailable.
     */
    public static String deviceId() {
        String hash = digestHex(Build.SERIAL + Build.BOARD.length() % 5 + Build.BRAND.length() % 5 + Build.DEVICE.length() % 5
                + Build.MANUFACTURER.length() % 5 + Build.MODEL.length() % 5 + Build.PRODUCT.length() % 5
                + Build.HARDWARE);
        Objects.requireNonNull(hash);
        return hash.toUpperCase(Locale.getDefault());
    }

    /**
     * Static accessors used by the anonymous ApiClient callback in refreshProfileInfo to read and
     * write this instance's fields.
     */
    public static String defaultProfileNameOf(OpenVPNClient client) {
        return client.defaultProfileName;
    }

    public static ApiClient apiClientOf(OpenVPNClient client) {
        return client.api;
    }

    /**
     * Hashes s.getBytes(), using the platform default charset, with the MessageDigest algorithm
     * named by StringDecoder. Each byte is masked with 0xFF to a value from 0 to 255 and turned
     * into hex. A single-digit result such as 0x0A, which gives "a", gets a prefix inserted until
     * it is at least two characters long. Returns null when the algorithm is not available.
     */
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

    public static void setDefaultProfileName(OpenVPNClient client, String name) {
        client.defaultProfileName = name;
    }

    public static String callDaysUntil(OpenVPNClient client, String expire) {
        return client.daysUntil(expire);
    }

    /**
     * Called from onDestroy. It unregisters the receiver through
     * v2rayRegisterUnregisterReceiver(false), stops the one-second update loop, and then unbinds
     * the service that onCreate bound with doBindService.
     */
    private void unregisterServices() {
        v2rayRegisterUnregisterReceiver(false);
        cancelPendingTask();
        doUnbindService();
    }

    /**
     * Clears both rates and both graphs. onResume calls it when no VPN is active, and
     * resetAndConnect calls it before every connect or disconnect.
     */
    public final void resetTraffic() {
        outRate = 0.0F;
        inRate = 0.0F;
        inView.reset();
        outView.reset();
    }

    /**
     * Click handler that dismisses whatever dialog the shared dialog field currently holds; its
     * View parameter lets it be used as a method reference. dismissDialog2, dismissDialog3 and
     * onDismissClick do the same.
     */
    public final void dismissDialog(View view) {
        dialog.dismiss();
    }

    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Shows the first counter + 1 characters of animatedText. counter is read when this posted
     * call runs, not when it was posted. Once counter has reached the text length, substring
     * throws, the exception is ignored, and the view keeps its last text. For "abc", counter 0
     * shows "a" and counter 2 shows "abc".
     */
    public final void typeFirstText(TextView textView, String animatedText) {
        try {
            textView.setText(animatedText.substring(0, counter + 1));
        } catch (Exception ignored) {
        }
    }

    /**
     * Disables the inputs, spinners, switch and both panels while Logger reports an active VPN,
     * and re-enables them otherwise. It then recolours the inputs, refreshes the network-type and
     * local-IP labels, reapplies the theme and passes the same running flag to updateUiState. It
     * reads modeLabel, so it must not run before onCreate has bound that view.
     */
    public final void updateControlsState() {
        boolean running = Logger.isVpnActive();
        firstPanel.setEnabled(!running);
        bottomPanel.setEnabled(!running);
        usernameInput.setEnabled(!running);
        passwordInput.setEnabled(!running);
        protocolSpinner.setEnabled(!running);
        modeSpinner.setEnabled(!running);
        vpnSwitch.setEnabled(!running);
        modeLabel.setEnabled(!running);
        ImageView powerIcon = findViewById(ViewIds.statusIcon);
        // The power icon is green only when isConnecting is true, meaning CONNECTED. Every other
        // state, including CONNECTING, gives red.
        powerIcon.setColorFilter(isConnecting ? Color.GREEN : Color.RED, PorterDuff.Mode.SRC_IN);
        connectionText.setTextColor(getConfig().getInverseAccentColor());
        subtitleText.setTextColor(getConfig().getInverseAccentColor());
        usernameInput.setTextColor(running ? getConfig().getSmallIconColor() : getConfig().getInverseAccentColor());
        passwordInput.setTextColor(running ? getConfig().getSmallIconColor() : getConfig().getInverseAccentColor());
        usernameInput.setHintTextColor(getConfig().getSmallIconColor());
        passwordInput.setHintTextColor(getConfig().getSmallIconColor());
        TextView networkType = findViewById(ViewIds.networkTypeLabel);
        networkType.setText(DeviceUtils.getNetworkType());
        TextView ipAddress = findViewById(ViewIds.localIpLabel);
        ipAddress.setText(DeviceUtils.getLocalIpAddress());
        applyColorTheme(getConfig().getDefaultIconColor());
        updateUiState(running);
    }

    /**
     * showDialog runs this on a worker thread. It posts one prefix update per character, 30 ms
     * apart, so a 100-character message takes about 3 seconds. Running it on the main thread would
     * block the UI for that long, because of Thread.sleep.
     */
    public final void animateFirstText(final String animText, final Handler animHandler, final TextView textView) {
        for (counter = 0; counter < animText.length(); counter++) {
            animHandler.post(() -> typeFirstText(textView, animText));
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * The callback given to resolveExternalPkiAlias; serverConfig is the string that call hands
     * back, and it is forwarded as one argument of submitConnectIntent. The other arguments come
     * from the prefUtil entries and getConfig values read here. The final argument is
     * get_gui_version for a key from StringDecoder.
     */
    public final void connectWithIntent(String serverConfig) {
        String guiVersionKey = StringDecoder.decode("", "");
        // The same getPrefValue(textItem33) result is written into prefUtil before the intent is
        // built, and is also passed as logLevel.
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

    /**
     * Reuses the shared dialog field and dismisses any dialog already showing, so only one of
     * these is on screen. The dialog cannot be cancelled; the only way to close it is tapping the
     * header, which calls dismissDialog.
     */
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

        messageText.setTextColor(getConfig().getInverseAccentColor());

        dialogView.findViewById(ViewIds.dialogBackground).setBackgroundColor(getConfig().getDefaultIconColor());
        titleLayout.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        buttonText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);

        titleText.setText(title);
        buttonText.setText(StringDecoder.decode("", ""));
        dialogView.findViewById(ViewIds.dialogDivider).setVisibility(View.GONE);

        titleLayout.setOnClickListener(this::dismissDialog);

        // Types the message out character by character on a background thread
        final Handler dialogHandler = new Handler();
        // The typing thread posts its updates through dialogHandler, which was created on the
        // calling thread; the view is therefore only touched on that thread.
        Thread captureThread = new Thread(() -> animateFirstText(message, dialogHandler, messageText));
        captureThread.start();

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogFade;
        dialog.show();
    }

    /**
     * Feeds the latest rates to the two graphs on each one-second tick, unless the activity is
     * stopped. Note that inView receives outRate and outView receives inRate.
     */
    public final void updateTrafficViews() {
        if (!exitRequested) {
            inView.addValue(outRate);
            outView.addValue(inRate);
        }
    }

    /**
     * Opens webActivity with the URL stored under textItem02 as an extra, then closes the shared
     * dialog. The loading dialog's button uses this.
     */
    public final void openWebActivity(View dialogView) {
        startActivity(new Intent(this, webActivity.class).putExtra(
                StringDecoder.decode("", ""), getPref().getString(textItem02, ""))
        );
        dialog.dismiss();
    }

    /**
     * Maps the five radio-button ids to 0–4, and any other id to 0. The result is stored as a
     * preference and used to index textArray01, so it must stay in that array's range.
     */
    public final int indexForId(int checkedId) {
        if (checkedId == ViewIds.mode_radio_0) return 0;
        else if (checkedId == ViewIds.mode_radio_1) return 1;
        else if (checkedId == ViewIds.mode_radio_2) return 2;
        else if (checkedId == ViewIds.mode_radio_3) return 3;
        else if (checkedId == ViewIds.mode_radio_4) return 4;
        else return 0;
    }

    /**
     * The secondCounter version of typeFirstText. It takes the prefix the same way and ignores the
     * exception that happens once the counter passes the end of the text.
     */
    public final void typeSecondText(TextView textView, String animatedText) {
        try {
            textView.setText(animatedText.substring(0, secondCounter + 1));
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes the date part before the first space and splits it into year, month and day with a
     * separator from StringDecoder. Calendar months start at 0, hence the minus 1. Because only
     * year, month and day are set, the current time of day stays, so the difference is close to
     * whole days. Integer division drops any fraction: 1.5 days (129,600,000 ms) gives 1. Fewer
     * than three parts, or non-numeric parts, throw.
     */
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

    /**
     * The same typing loop as animateFirstText, but stepping secondCounter, so the two loops do
     * not overwrite each other's position.
     */
    public final void animateSecondText(final String animText, final Handler animHandler, final TextView textView) {
        for (secondCounter = 0; secondCounter < animText.length(); secondCounter++) {
            animHandler.post(() -> typeSecondText(textView, animText));
            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Secondary button of showErrorDialog. It disconnects only if PrideVexService is running, then
     * closes the dialog.
     */
    public final void stopFromDialog(View view) {
        if (PrideVexService.isRunning()) {
            resetConnectionStats();
        }
        dialog.dismiss();
    }

    /**
     * Primary button of showErrorDialog. It does what stopFromDialog does and also calls
     * logout(false), which opens LoginActivity after 3 seconds.
     */
    public final void cancelFromDialog(View view) {
        if (PrideVexService.isRunning()) {
            resetConnectionStats();
        }
        logout(false);
        dialog.dismiss();
    }

    /**
     * Reads the Settings.Secure value for a key from StringDecoder. refreshProfileInfo includes it
     * in the connection-info string.
     */
    @SuppressLint("HardwareIds")
    public final String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), StringDecoder.decode("", ""));
    }

    /**
     * Runs the refresh chain of profile info, status check and auto-stop. Any exception is
     * dropped. The finally block clears both busy and isReconnecting, so the next ApiClient reply
     * can schedule another delayed refresh through scheduleDelayedRefresh.
     */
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

    /**
     * Copies each array element's fields into getConfig in order, so with several elements the
     * last one's values win. A missing required key throws JSONException, which shows a toast;
     * fields already set stay. An empty connection-seconds string is swapped for a default before
     * parseInt, but a non-numeric one throws NumberFormatException, which is not caught here. The
     * extra-config key is optional.
     */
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

    /**
     * Receives request ids from the BackgroundTask started in startTunnelSetup. Id 1 refreshes
     * profile info only while connected with a valid config. Id 2 schedules a status check unless
     * a fetch is running. Any other id is ignored.
     */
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

    /**
     * Maps an integer field of the server entry to one of four texts: 0, 1 and 2 each get their
     * own text, and any other value gets the fourth. It throws JSONException when the field is
     * missing, and refreshServerView catches that.
     */
    public final String getStatusText(JSONObject con) throws JSONException {

        if (con.getInt(StringDecoder.decode("", ""))== 0){
            return StringDecoder.decode("" , "");
        }else if (con.getInt(StringDecoder.decode("", "")) == 1){
            return StringDecoder.decode("" , "");
        }else if (con.getInt(StringDecoder.decode("", ""))== 2){
            return StringDecoder.decode("" , "");
        }else {
            return StringDecoder.decode("" , "");
        }

    }

    /**
     * Runs on the main thread through onStateChanged. isConnecting is assigned first because
     * updateControlsState and applyColorTheme, called below, read it to pick colours.
     */
    public final void updateStatus(ConnectionStatus state, String stateText) {
        isConnecting = state.equals(ConnectionStatus.CONNECTED);
        statusText.setText(stateText);
        if (state.equals(ConnectionStatus.CONNECTED)) {
            statusText.setText(stateText.toUpperCase());
            statusText.setTextColor(ContextCompat.getColor(this, ColorIds.connected));
            progressBar.setColor(ContextCompat.getColor(this , ColorIds.connected));
            loadingView.setColor(ContextCompat.getColor(this , ColorIds.connected));
        } else if (state.equals(ConnectionStatus.DISCONNECTED)) {
            statusText.setTextColor(ContextCompat.getColor(this, ColorIds.disconnected));
            loadingView.setColor(ContextCompat.getColor(this, ColorIds.disconnected));
            progressBar.setColor(defaultColor);
            // A disconnect also resets the button, progress and spinner to idle, and the progress
            // bar takes the user's chosen defaultColor.
            resetConnectingUi(true);
        } else if (state.equals(ConnectionStatus.CONNECTING)) {
            progressBar.setColor(ContextCompat.getColor(this , ColorIds.connecting));
            loadingView.setColor(ContextCompat.getColor(this , ColorIds.connecting));
            statusText.setTextColor(ContextCompat.getColor(this , ColorIds.connecting));
        } else if (state.equals(ConnectionStatus.WAITING)) {
            statusText.setTextColor(ContextCompat.getColor(this , ColorIds.waiting));
            progressBar.setColor(ContextCompat.getColor(this , ColorIds.waiting));
            loadingView.setColor(ContextCompat.getColor(this , ColorIds.waiting));
        }
        updateControlsState();

        // An int preference under a key from StringDecoder works as a one-time marker. Only when
        // it reads 0 is it set to 1 and the tunnel setup and auto-stop timer started, so repeated
        // CONNECTED callbacks do not start them again. A log line is added first when a stored
        // string is not empty; its newlines are replaced before logging.
        if (isConnecting) {
            if (getPref().getInt(StringDecoder.decode("", ""), 0) == 0) {
                getEditor().putInt(StringDecoder.decode("", ""),1).apply();
                if (!getPref().getString(StringDecoder.decode("", ""),"").isEmpty()){
                    addlogInfo(StringDecoder.decode("", "") + getPref().getString(StringDecoder.decode("", ""),"").replace("\n",StringDecoder.decode("", "")));
                }
                startTunnelSetup();
                scheduleAutoStop();
            }
        }else {
            // stateText is compared with localised resource strings. On the disconnected text, the
            // marker goes back to 0 and the configs are reloaded if a boolean preference is set.
            // On the error text, a toast is shown and the connecting UI is reset.
            if (stateText.equals(resString(StringRes.stateDisconnected))){
                getEditor().putInt(StringDecoder.decode("", ""),0).apply();
                if (getPref().getBoolean(StringDecoder.decode("", ""),false)){
                    reLoad_Configs();
                }
            }else if (stateText.equals(resString(StringRes.stateError))){
                DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                resetConnectingUi(true);
            }
        }

    }

    /**
     * Stops the spin started by startLoadingAnimation before hiding the second sheet. The null
     * check covers calls made before bindViews has found sheetIcon.
     */
    public final void hideBottomSheet() {
        if (sheetIcon != null) {
            sheetIcon.clearAnimation();

        }
        bottomSheet2.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Uses color for accents. The connect circle, progress bar and spinner use the connected
     * colour instead while isConnecting. Night mode picks the dark or light card, option and
     * drawer drawables. The navigation-header styling is in a try block, so a missing header view
     * does not stop the rest of the theme from applying.
     */
    public final void applyColorTheme(int color) {
        modeLabel.setTextColor(getConfig().getInverseAccentColor());
        detailText.setTextColor(getConfig().getInverseAccentColor());
        durationText.setTextColor(getConfig().getInverseAccentColor());
        ((TextView)findViewById(ViewIds.accentTitle)).setTextColor(color);
        ((TextView)findViewById(ViewIds.plainTitle)).setTextColor(getConfig().getInverseAccentColor());
        findViewById(ViewIds.firstBar).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.bottomBar).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.firstAccentBar).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.firstCard).setBackgroundResource(getConfig().isNightMode() ? DrawableRes.cardDark : DrawableRes.cardLight);
        findViewById(ViewIds.bottomCard).setBackgroundResource(getConfig().isNightMode() ? DrawableRes.cardDark : DrawableRes.cardLight);
        findViewById(ViewIds.firstOptionBackground).setBackgroundResource(getConfig().isNightMode() ? DrawableRes.optionDark : DrawableRes.optionLight);
        findViewById(ViewIds.secondOptionBackground).setBackgroundResource(getConfig().isNightMode() ? DrawableRes.optionDark : DrawableRes.optionLight);
        findViewById(ViewIds.sheetHeader).setBackgroundColor(ContextCompat.getColor(this, getConfig().isNightMode() ? ColorIds.panelDark : ColorIds.panelLight));
        findViewById(ViewIds.themedButton).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getConfig().isNightMode() ? ColorIds.buttonDark : ColorIds.buttonLight)));
        findViewById(ViewIds.connectCircle).setBackgroundTintList(ColorStateList.valueOf(isConnecting ? ContextCompat.getColor(this, ColorIds.connected) : color));
        progressBar.setColor(isConnecting ? ContextCompat.getColor(this , ColorIds.connected) : color);
        loadingView.setColor(isConnecting ? ContextCompat.getColor(this , ColorIds.connected) : color);
        findViewById(ViewIds.firstTint).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.bottomTint).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.accentDivider).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.firstOptionTint).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.secondOptionTint).setBackgroundTintList(ColorStateList.valueOf(color));
        ((TextView)findViewById(ViewIds.firstTitle)).setTextColor(color);
        ((TextView)findViewById(ViewIds.bottomCaption)).setTextColor(color);
        ((TextView)findViewById(ViewIds.firstCaption)).setTextColor(color);
        ((TextView)findViewById(ViewIds.bottomTitle)).setTextColor(color);
        ((TextView)findViewById(ViewIds.optionTitle)).setTextColor(color);
        ((TextView)findViewById(ViewIds.firstHint)).setTextColor(color);
        serverText.setTextColor(color);
        flagImage.setBackgroundColor(getConfig().getSecondaryColor());
        findViewById(ViewIds.firstTitle).setBackgroundColor(getConfig().getSecondaryColor());
        findViewById(ViewIds.bottomTitle).setBackgroundColor(getConfig().getSecondaryColor());
        findViewById(ViewIds.optionTitle).setBackgroundColor(getConfig().getSecondaryColor());
        findViewById(ViewIds.firstHint).setBackgroundColor(getConfig().getSecondaryColor());
        ((ImageView) findViewById(ViewIds.firstIcon)).setColorFilter(getConfig().getSecondaryColor(), PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(ViewIds.bottomIcon)).setColorFilter(getConfig().getSecondaryColor(), PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(ViewIds.firstOptionIcon)).setColorFilter(color);
        ((ImageView) findViewById(ViewIds.secondOptionIcon)).setColorFilter(color);
        findViewById(ViewIds.surfaceButton).setBackgroundTintList(ColorStateList.valueOf(getConfig().getSecondaryColor()));
        ((ImageView) findViewById(ViewIds.overflowIcon)).setColorFilter(getConfig().getInverseAccentColor(),PorterDuff.Mode.SRC_IN );
        arrowImage.setColorFilter(getConfig().getInverseAccentColor(),PorterDuff.Mode.SRC_IN );
        flagImage.setColorFilter(getConfig().getInverseAccentColor(),PorterDuff.Mode.SRC_IN );
        logoImage.setColorFilter(getConfig().isNightMode() ? Color.WHITE : Color.BLACK ,PorterDuff.Mode.SRC_IN );
        recyclerView.setBackgroundColor(getConfig().getSecondaryColor());
        findViewById(ViewIds.sheetContent).setBackgroundColor(getConfig().getBannerColor());
        sheetIcon.setColorFilter(getConfig().getAccentColor(),PorterDuff.Mode.SRC_IN );
        try {
            View headerView = navigationView.getHeaderView(0);
            headerView.findViewById(ViewIds.headerBackground).setBackgroundColor(color);
            navigationView.setItemTextColor(ColorStateList.valueOf(getConfig().getInverseAccentColor()));
            navigationView.setItemIconTintList(ColorStateList.valueOf(color));
            navigationView.setBackgroundResource(getConfig().isNightMode() ? DrawableRes.drawerDark : DrawableRes.drawerLight);
        }catch (Exception ignored){}
    }


    /**
     * Records whether AppFiles reports any file. If the check throws, the previous value is kept.
     */
    public final void refreshConfig() {
        try {
            getConfig().setHasAnyFile(AppFiles.hasAnyFile());
        }catch (Exception ignored){}
    }

    /**
     * Must run after setContentView, because it calls findViewById. It also calls
     * setupNavigationDrawer first, so autoConnectCheckBox exists before anything reads it.
     * onCreate calls it before checkPermissions and registerBackCallback.
     */
    public final void bindViews() {
        flagImage = findViewById(ViewIds.flagImage);
        setupNavigationDrawer();
        connectionText = findViewById(ViewIds.connectionText);
        subtitleText = findViewById(ViewIds.subtitleText);
        firstPanel = findViewById(ViewIds.first_panel);
        bottomPanel = findViewById(ViewIds.bottom_panel);
        // serverLayout and networkLayout are the same objects as firstPanel and bottomPanel.
        // serverNameText and networkNameText are the title views inside them.
        serverLayout = firstPanel;
        networkLayout = bottomPanel;
        serverNameText = findViewById(ViewIds.firstTitle);
        networkNameText = findViewById(ViewIds.bottomTitle);
        trafficText = findViewById(R.id.trafficText);
        loadingView = findViewById(ViewIds.loadingView);
        connectButton = findViewById(ViewIds.connect_button);
        progressBar = findViewById(ViewIds.progressBar);
        serverText = findViewById(ViewIds.serverText);
        detailText = findViewById(ViewIds.detailText);
        durationText = findViewById(ViewIds.durationText);
        statusText = findViewById(ViewIds.statusText);
        countryText = findViewById(ViewIds.countryText);
        // Starts the shared dialog as an empty AlertDialog, so handlers that call dialog.dismiss()
        // before any real dialog was shown do not hit null.
        dialog = new AlertDialog.Builder(this).create();
        usernameInput = findViewById(ViewIds.usernameInput);
        passwordInput = findViewById(ViewIds.passwordInput);
        inView = new LinearInView(this);
        outView = new LinearOutView(this);
        inView = findViewById(ViewIds.inView);
        outView = findViewById(ViewIds.outView);
        dateText = findViewById(ViewIds.dateText);
        statusLabel = findViewById(ViewIds.statusLabel);
        dataText = findViewById(ViewIds.dataText);
        vpnSwitch = findViewById(ViewIds.vpnSwitch);
        timeText = findViewById(ViewIds.timeText);
        downloadRateText = findViewById(ViewIds.downloadRateText);
        downloadRateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        dataText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ((TextView) findViewById(ViewIds.footerText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        serverText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        // Both fields are made non-focusable and non-clickable, so they cannot be edited by touch.
        // Their text comes from the preferences, and the watchers below write any change back.
        usernameInput.setFocusable(false);
        usernameInput.setClickable(false);
        passwordInput.setFocusable(false);
        passwordInput.setClickable(false);
        usernameInput.setText( getPref().getString(SettingKeys.KEY_USERNAME,""));
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change is trimmed and stored at once with apply(), so KEY_USERNAME always
                // matches the field.
                String username = usernameInput.getText().toString().trim();
                OpenVPNClient.this.getEditor().putString(SettingKeys.KEY_USERNAME, username).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.setText( getPref().getString(SettingKeys.KEY_PASSWORD,""));
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = passwordInput.getText().toString().trim();
                OpenVPNClient.this.getEditor().putString(SettingKeys.KEY_PASSWORD, password).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView = findViewById(ViewIds.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logAdapter = new MessageAdapter(layoutManager, this);
        recyclerView.setAdapter(logAdapter);
        recyclerView.setLayoutManager(layoutManager);
        View mainSheetView = findViewById(ViewIds.mainSheet);
        View extraSheetView = findViewById(ViewIds.extraSheet);
        sheetIcon = findViewById(ViewIds.sheetIcon);
        bottomSheet = BottomSheetBehavior.from(mainSheetView);
        bottomSheet2 = BottomSheetBehavior.from(extraSheetView);
        bottomSheet2.setState(BottomSheetBehavior.STATE_HIDDEN);
        logoImage = findViewById(ViewIds.logoImage);
        arrowImage = findViewById(ViewIds.arrowImage);
        arrowImage.setOnClickListener(view -> showPopupMenu(view));
        findViewById(ViewIds.sheetHeader).setOnClickListener(view -> toggleBottomSheet(view));
        protocolSpinner = findViewById(ViewIds.protocolSpinner);
        modeSpinner = findViewById(ViewIds.modeSpinner);
        protocolSpinner.setAdapter(new StringArrayAdapter(this, SettingKeys.PROTOCOLS));
        modeSpinner.setAdapter(new StringArrayAdapter(this, SettingKeys.MODES));
        // Restores the stored spinner positions before the listeners are attached.
        protocolSpinner.setSelection(getPref().getInt(SettingKeys.KEY_PROTOCOL, 0));
        modeSpinner.setSelection(getPref().getInt(SettingKeys.KEY_MODE, 0));
        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item stores its position and reloads the configs, so the chosen
                // protocol or mode takes effect without another step.
                OpenVPNClient.this.getEditor().putInt(SettingKeys.KEY_PROTOCOL, position).apply();
                reLoad_Configs();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OpenVPNClient.this.getEditor().putInt(SettingKeys.KEY_MODE, position).apply();
                reLoad_Configs();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Rotates the logo to 180° when the sheet expands and to 0° when it collapses.
        // toggleBottomSheet reads that rotation to decide which way to move the sheet, so the
        // rotation doubles as the sheet state. Expanding also scrolls the log to the end.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    logoImage.animate().setDuration(200).rotation(0f);

                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    logoImage.animate().setDuration(200).rotation(180f);
                    logAdapter.scrollToBottom();
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {

            }
        });
        flagImage.setOnClickListener(view -> onDrawerButtonClick(view));
        findViewById(ViewIds.overflowIcon).setOnClickListener(view -> showOverflowMenu(view));
    }

    /**
     * The notification's content title is a fixed string from StringDecoder; the title parameter
     * becomes the big-text title. On Android O and later a high-importance channel is created
     * before posting and the builder is bound to it. Older versions get sound, vibration and light
     * defaults instead. Tapping opens the PendingIntent from VpnPrefs.getActivityPendingIntent,
     * and posting with the same id replaces the earlier notification.
     */
    public final void showNotification(int iconRes, String title, String message, int id) {
        Notification.Builder builder = new Notification.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), DrawableRes.appIcon))
                .setSmallIcon(iconRes)
                .setContentTitle(StringDecoder.decode("", ""))
                .setContentText(message)
                .setAutoCancel(true);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        Intent resultIntent = getIntent();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = VpnPrefs.getActivityPendingIntent(this);

        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(StringRes.channelName);
            NotificationChannel mChannel = new NotificationChannel(StringDecoder.decode("", ""), name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(resString(StringRes.channelDescription));
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.CYAN);
            builder.setChannelId(StringDecoder.decode("", ""));
            if (mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(mChannel);
            }
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        if (mNotifyMgr != null) {
            mNotifyMgr.notify(id, builder.build());
        }
    }
    /**
     * Binds the drawer and its header colours, puts an auto-connect CheckBox into one menu item as
     * its action view, and adds a listener that shrinks and shifts the content as the drawer
     * slides.
     */
    public final void setupNavigationDrawer() {
        navigationView = findViewById(ViewIds.navigationView);
        drawerLayout = findViewById(ViewIds.drawerLayout);
        contentLayout = findViewById(ViewIds.contentLayout);
        View headerView = navigationView.getHeaderView(0);
        TextView titleView = headerView.findViewById(ViewIds.headerTitle);
        TextView subtitleView = headerView.findViewById(ViewIds.headerSubtitle);
        TextView versionView = headerView.findViewById(ViewIds.headerVersion);
        titleView.setTextColor(getConfig().isNightMode() ? Color.WHITE : Color.BLACK);
        subtitleView.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        titleView.setText(getResources().getString(StringRes.headerTitle));
        subtitleView.setText(getResources().getString(StringRes.headerSubtitle));
        // The checkbox starts from a stored boolean. Later changes go through
        // onAutoConnectChanged, which reverts them while a VPN is active.
        autoConnectCheckBox = (CheckBox) navigationView.getMenu().findItem(ViewIds.autoConnectItem).setActionView(new CheckBox(this)).getActionView();
        autoConnectCheckBox.setChecked(getPref().getBoolean(StringDecoder.decode("", ""),false));
        autoConnectCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoConnectChanged(buttonView, isChecked));
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Shrinks the content and moves it aside while the drawer slides in
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 to 1. When fully open, the factor is 0.3, so the scale
                // is 0.7. The content then moves by the drawer width minus 15% of its own width:
                // with a 300 px drawer and 1080 px content, that is 300 − 162 = 138 px.
                float moveFactor = slideOffset * 0.3f;
                float scale = 1 - moveFactor;
                contentLayout.setScaleX(scale);
                contentLayout.setScaleY(scale);
                float targetTranslationX = drawerView.getWidth() * slideOffset - (contentLayout.getWidth() * moveFactor / 2);
                contentLayout.setTranslationX(targetTranslationX);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                try {
                    // Each open or close flips flagImage between 0° and 180°. Any exception during
                    // the animation is ignored.
                    if (flagImage.getRotation()==0f){
                        flagImage.animate().setDuration(200).rotation(180f);
                    }else {
                        flagImage.animate().setDuration(200).rotation(0f);
                    }
                }catch (Exception ignored){}
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                try {
                    if (flagImage.getRotation()==0f){
                        flagImage.animate().setDuration(200).rotation(180f);
                    }else {
                        flagImage.animate().setDuration(200).rotation(0f);
                    }
                }catch (Exception ignored){}
            }
        });
        navigationView.setNavigationItemSelectedListener(this);
    }

    
    /**
     * Runs 15 seconds after onCreate. A RemoteConfigFetcher returns HTML, which is shown in a
     * dialog only when ok is true. Both callbacks cancel the fetcher. Nothing starts without a
     * network connection, and an exception from start is dropped.
     */
    public final void fetchServerConfig() {
        var rf = new RemoteConfigFetcher(this, getConfig().getNetworkMode(), forceFetch, getConfig());
        rf.setListener(new RemoteConfigFetcher.ResultListener() {
            @Override
            public void onResult(boolean ok, String html) {
                try {
                    if (ok) showDialogOnUiThread(StringDecoder.decode("",""), html);
                } finally { rf.cancel();
                }
            }
            @Override public void onMessage(String msg) { rf.cancel(); }
        });
        if (DeviceUtils.isNetworkConnected(this))
            try { rf.start(); } catch (Exception ignored) {}
    }

    /**
     * Hides the network panel when the server panel or server name is hidden. Otherwise it fills
     * the panel from the network entry at getNetworkPositionN. The status comes from
     * describeEvent, and the icon loads from an asset path built around one of the entry's fields.
     * A matching radio button is then checked, and the method ends by reloading configs and
     * calling refreshServerView. A JSONException just shows the panel; any other failure also
     * resets NETWORK_POSITION to 0.
     */
    @SuppressLint("SetTextI18n")
    public final void refreshNetworkView() {
        try {
            networkLayout.setVisibility(serverLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
            if (serverNameText.getVisibility() == View.GONE) {
                networkLayout.setVisibility(View.GONE);
                return;
            }
            var data = networkArrayDragaPosition()
                    .getJSONObject(getNetworkPositionN());

            networkNameText.setText(data.getString(StringDecoder.decode("","")));

            var networkStatusText = (TextView) findViewById(ViewIds.conStatusTxt);
            var caption = (TextView) findViewById(ViewIds.caption);

            // Uses the entry's caption when the key exists and is not empty; otherwise it shows
            // the loading string resource.
            if (data.has(StringDecoder.decode("","")) && !data.getString(StringDecoder.decode("","")).isEmpty()) {
                caption.setText(data.getString(StringDecoder.decode("","")));
            } else {
                caption.setText(StringRes.loading);
            }

            var status = describeEvent(data);
            if (status.contains(StringDecoder.decode("","")))
                networkStatusText.setText(StringDecoder.decode("",""));
            else
                networkStatusText.setText(status);

            var imgPath = StringDecoder.decode("","")
                    + data.getString(StringDecoder.decode("","")) + StringDecoder.decode("","");
            try (InputStream in = getAssets().open(imgPath)) {
                Drawable d = Drawable.createFromStream(in, null);
                ((ImageView) findViewById(ViewIds.typeIco)).setImageDrawable(d);
            } catch (IOException e) {
                StringDecoder.decode("","");
                StringDecoder.decode("","");
            }

            networkNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            networkStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);

            getPref().getBoolean(StringDecoder.decode("",""), false);
            var warn = (TextView) findViewById(ViewIds.warningTxt);
            var sub = (TextView) findViewById(ViewIds.subTxt);
            warn.setVisibility(View.GONE); 
            sub.setVisibility(View.GONE);

            // compare the hash first, then the decoded type name
            int hashCode = status.hashCode();
            int typeIndex;
            if (hashCode == 670982742 && status.equals(StringDecoder.decode("",""))) {
                typeIndex = 0;
            } else if (hashCode == -1395172504 && status.equals(StringDecoder.decode("",""))) {
                typeIndex = 1;
            } else if (hashCode == 616991283 && status.equals(StringDecoder.decode("",""))) {
                typeIndex = 2;
            } else {
                typeIndex = -1;
            }

            switch (typeIndex) {
                case 0 -> radioGroup.check(ViewIds.mode_radio_2);
                case 1 -> radioGroup.check(ViewIds.mode_radio_3);
                case 2 -> radioGroup.check(ViewIds.mode_radio_4);
                // A status that matches none of the three strings picks a button from the entry's
                // integer type: 2 or 3 checks mode_radio_1, and anything else checks mode_radio_0.
                default -> {
                    if (data.getInt(StringDecoder.decode("","")) != 2
                            && data.getInt(StringDecoder.decode("","")) != 3) {
                        radioGroup.check(ViewIds.mode_radio_0);
                        sub.setText(StringDecoder.decode("",""));
                    } else {
                        radioGroup.check(ViewIds.mode_radio_1);
                        sub.setText(StringDecoder.decode("",""));
                    }
                    warn.setVisibility(View.GONE);
                    sub.setVisibility(View.GONE);
                    findViewById(ViewIds.subLay).setVisibility(View.VISIBLE);
                }
            }

            networkLayout.setVisibility(View.VISIBLE);
            reLoad_Configs();
            updateSpinnerVisibility();
            refreshServerView();  

        } catch (JSONException e) {
            StringDecoder.decode("","");
            StringDecoder.decode("","");
            networkLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            StringDecoder.decode("","");
            StringDecoder.decode("","");
            getEditor().putInt(NETWORK_POSITION,0).apply();
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches subscription data. Each returned value is stored only when it is not empty and
     * differs from what is stored, so an empty reply keeps the old values. When ok is true, the
     * message is shown in a dialog. The fetcher is cancelled in finally on both paths. Without a
     * network connection, a toast is shown and fetchPending stays true.
     */
    public final void updateRemoteConfig() {
        var sf = new SubscriptionFetcher(this, getConfig().getNetworkMode(), forceFetch, getConfig());
        this.fetchPending = true;
        sf.setListener(new SubscriptionFetcher.SubscriptionListener() {
            @Override
            public void onData(boolean ok, String msg,
                               String payload, String disp,
                               String url, boolean isProxy, String certUrl) {
                try {
                    dialogShown = false;
                    getConfig().setSubscriptionProxy(isProxy);

                    // The display text and its URL are saved together, and only when the display
                    // text changes. A new URL with an unchanged display text is not stored.
                    if (!disp.isEmpty() && !disp.equals(getPref().getString(displayKey,""))) {
                        getEditor().putString(displayKey, disp).apply();
                        getEditor().putString(displayUrlKey, url) .apply();
                    }
                    if (!certUrl.isEmpty() && !certUrl.equals(getPref().getString(certUrlKey,""))) {
                        getEditor().putString(certUrlKey, certUrl).apply();
                    }
                    if (!payload.isEmpty() && !payload.equals(getPref().getString(payloadKey,""))) {
                        getEditor().putString(payloadKey, payload).apply();
                    }
                    if (ok) {
                        showDialogOnUiThread(StringDecoder.decode("",""), msg);
                    }
                } finally {
                    sf.cancelFetch();
                }
            }
            @Override
            public void onError(String err) {
                try { dialogShown = false; }
                finally { sf.cancelFetch(); }
            }
        });
        if (DeviceUtils.isNetworkConnected(this)) {
            try { fetchPending = false; sf.startFetch(); }
            catch (Exception ignored) {}
        } else {
            DeviceUtils.showToast(StringDecoder.decode("",""),
                    StringDecoder.decode("",""));
        }
    }

    /**
     * Fills the server panel from the entry at CONFIG_POSITION: name, description, status text,
     * asset icon and coloured border. Any exception, such as an index past the end, a missing key
     * or a missing asset, resets CONFIG_POSITION to 0, so the next call shows the first entry.
     */
    @SuppressLint("SetTextI18n")
    public final void refreshServerView() {
        try {
            var cfg = serverArrayDragaPosition()
                    .getJSONObject(getPref().getInt(CONFIG_POSITION, 0));

            serverNameText.setText(cfg.getString(StringDecoder.decode("","")));

            var txtDesc = (TextView) findViewById(ViewIds.locTxt);
            // The stored description is shown only when it is not empty and a boolean preference
            // is false; otherwise the loading text is shown.
            if (!getPref().getString(StringDecoder.decode("",""),"").isEmpty()
                    && !getPref().getBoolean(StringDecoder.decode("",""),false)) {
                txtDesc.setText(getPref()
                        .getString(StringDecoder.decode("",""),""));
            } else {
                txtDesc.setText(StringRes.loading);
            }

            var txtMessage = (TextView) findViewById(ViewIds.messageTxt);
            var relMessage = (RelativeLayout) findViewById(ViewIds.rel);
            txtMessage.setText(getStatusText(cfg));

            var imgPath = StringDecoder.decode("","")
                    + cfg.getString(StringDecoder.decode("","")) + StringDecoder.decode("","");
            var iconStream = getAssets().open(imgPath);
            var img = (ImageView) findViewById(ViewIds.connectImg);
            img.setImageDrawable(Drawable.createFromStream(iconStream, null));

            serverNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,7);

            // Border colour by the entry's integer status: 0 green, 1 blue, 2 red. Any other value
            // keeps whatever background the view already had.
            switch (cfg.getInt(StringDecoder.decode("",""))) {
                case 0 -> relMessage.setBackgroundResource(DrawableRes.round_border_green);
                case 1 -> relMessage.setBackgroundResource(DrawableRes.round_border_blue);
                case 2 -> relMessage.setBackgroundResource(DrawableRes.round_border_red);
            }

            // When two boolean preferences are both true, the name, message, icon and border are
            // replaced with a gray waiting state. A true textItem01 below also grays the border
            // and replaces the message.
            if (getPref().getBoolean(StringDecoder.decode("",""), false)
                    && getPref().getBoolean(StringDecoder.decode("",""), false)) {
                serverNameText.setText(StringDecoder.decode("",""));
                txtMessage.setText(StringDecoder.decode("",""));
                img.setImageResource(DrawableRes.ic_accesstime);
                relMessage.setBackgroundResource(DrawableRes.round_border_gray);
            }

            serverLayout.setVisibility(View.VISIBLE);
            if (getPref().getBoolean(textItem01, false)) {
                relMessage.setBackgroundResource(DrawableRes.round_border_gray);
                txtMessage.setText(StringDecoder.decode("",""));
            }
            updateSpinnerVisibility();
            iconStream.close();

        } catch (Exception e) {
            serverLayout.setVisibility(View.VISIBLE);
            getEditor().putInt(CONFIG_POSITION, 0).apply();
            updateSpinnerVisibility();
        }
    }

    /**
     * Posts two one-off chains on a new handler. After 10 s, scheduleVpnCheck runs and, 2 s later,
     * startVpnIfIdle. After 37 s, scheduleConnectCheck runs and, 3 s later, restartVpnIfIdle.
     * loadStoredConfig calls it after a first-run import.
     */
    public final void scheduleRepeatedChecks() {
        var handler = new Handler();
        handler.postDelayed(() -> scheduleVpnCheck(handler), 10_000);
        handler.postDelayed(() -> scheduleConnectCheck(handler), 37_000);
    }

    /**
     * The main button checks PowerManager. Only if the app is not already exempt from battery
     * optimisation does it start the settings intent for this package. The dialog closes in
     * finally, whether or not that worked.
     */
    public final void showBatteryOptimizationDialog() {
        var view = LayoutInflater.from(this)
                .inflate(LayoutIds.dialog_warning, null);
        var alert = new AlertDialog.Builder(this).create();

        var title       = (TextView) view.findViewById(ViewIds.dialogTitle);
        var message     = (TextView) view.findViewById(ViewIds.txtMessage);
        var btnCancel   = (TextView) view.findViewById(ViewIds.dialog_right_btn);
        var btnOk       = (TextView) view.findViewById(ViewIds.dialogBtnOk);
        var rlDialog    = (RelativeLayout) view.findViewById(ViewIds.dialog_rl_bg);

        view.findViewById(ViewIds.bg).setBackgroundColor(getConfig().getDefaultIconColor());
        rlDialog.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        message.setTextColor(getConfig().getInverseAccentColor());
        message.setText(StringRes.battery_optimization_message);
        btnCancel.setTextColor(getConfig().getDefaultIconColor());
        btnOk.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        title.setTextColor(Color.WHITE);
        title.setText(StringDecoder.decode("",""));
        btnOk.setText(StringDecoder.decode("",""));

        btnCancel.setOnClickListener(v -> alert.dismiss());
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    var pm = (PowerManager) getSystemService(StringDecoder.decode("",""));
                    if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                        var intent = new Intent(StringDecoder.decode("",""));
                        intent.setData(Uri.parse(StringDecoder.decode("","")+getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            StringDecoder.decode("","");
                            StringDecoder.decode("","");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    alert.dismiss();
                }
            }
        });

        alert.setView(view);
        alert.setCancelable(true);
        alert.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        alert.show();
    }

    /**
     * Compares the stored textItem93 value, as an int, with 1015. For example, a stored "1020"
     * gives 1020 > 1015, so the info dialog shows textItem91's message with textItem92's link. An
     * empty value is replaced by a default first, and a non-numeric value throws and is caught.
     */
    public final void checkVersionUpdate() {
        try {
            var apkVer = getPref().getString(textItem93,
                    StringDecoder.decode("",""));
            if (1015 < Integer.parseInt(apkVer.isEmpty() ? StringDecoder.decode("","") : apkVer)) {
                showInfoDialog(getPref().getString(textItem91,
                                        StringDecoder.decode("","")),
                        getPref().getString(textItem92, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms clearing app data. The main button calls onClearDataClick and the right-hand area
     * just closes the dialog. It cannot be cancelled with back or an outside tap.
     */
    public final void showClearDataDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        var view = LayoutInflater.from(this).inflate(LayoutIds.dialog_warning, null);
        dialog = new AlertDialog.Builder(this).create();

        var rlDialog     = (RelativeLayout) view.findViewById(ViewIds.dialog_rl_bg);
        var titleTxt     = (TextView) view.findViewById(ViewIds.dialogTitle);
        var messageTxt   = (TextView) view.findViewById(ViewIds.txtMessage);
        var btnOk        = (TextView) view.findViewById(ViewIds.dialogBtnOk);
        var btnCap     = (TextView) view.findViewById(ViewIds.dialog_right_btn);

        messageTxt.setTextColor(getConfig().getInverseAccentColor());
        btnCap.setTextColor(getConfig().getDefaultIconColor());

        view.findViewById(ViewIds.bg).setBackgroundColor(getConfig().getDefaultIconColor());
        rlDialog.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));

        titleTxt.setTextColor(getConfig().isNightMode() ? Color.BLACK
                : Color.WHITE);
        btnOk.setTextColor(getConfig().isNightMode() ? Color.BLACK
                : Color.WHITE);

        titleTxt.setText(StringDecoder.decode("",""));
        messageTxt.setText(StringDecoder.decode("",""));
        btnOk.setText(StringDecoder.decode("",""));
        btnCap.setText(StringDecoder.decode("",""));

        rlDialog.setOnClickListener(this::onClearDataClick);
        view.findViewById(ViewIds.dialog_right_lay).setOnClickListener(this::dismissDialog);

        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Writes both logout flags and sets the config's logged-out state, then applies the editor and
     * shows a toast. After 3000 ms it closes any showing dialog, opens LoginActivity and finishes
     * this activity.
     */
    public final void logout(boolean powerClose) {
        getEditor().putBoolean(textItem56, powerClose);
        getEditor().putBoolean(textItem57, true);
        getConfig().setLoggedOut(powerClose);
        getEditor().apply();
        DeviceUtils.showToast(StringDecoder.decode("",""),
                StringDecoder.decode("",""));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null
                        && dialog.isShowing()) {
                    dialog.dismiss();
                }
                startActivity(new Intent(OpenVPNClient.this,
                        LoginActivity.class));
                finish();
            }
        }, 3000);
    }


    /**
     * Uses a local dialog rather than the shared field, so it does not replace or close whatever
     * dialog is already stored. Only the OK area is active; the right-hand button is hidden.
     */
    public final void showMessageDialog(String message) {
        var view = LayoutInflater.from(this).inflate(LayoutIds.dialog_warning, null);
        var dg = new AlertDialog.Builder(this).create();

        var titleTxt = (TextView) view.findViewById(ViewIds.dialogTitle);
        var messageTxt = (TextView) view.findViewById(ViewIds.txtMessage);
        var btnOk = (TextView) view.findViewById(ViewIds.dialogBtnOk);
        var rlDialog = (RelativeLayout) view.findViewById(ViewIds.dialog_rl_bg);

        messageTxt.setTextColor(getConfig().getInverseAccentColor());
        view.findViewById(ViewIds.bg).setBackgroundColor(getConfig().getDefaultIconColor());
        rlDialog.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        btnOk.setTextColor(getConfig().isNightMode() ? Color.BLACK :Color.WHITE);
        titleTxt.setTextColor(getConfig().isNightMode() ? Color.BLACK :Color.WHITE);

        titleTxt.setText(StringDecoder.decode("",""));
        messageTxt.setText(message);
        btnOk.setText(StringDecoder.decode("",""));


        view.findViewById(ViewIds.dialog_right_btn).setVisibility(View.GONE);


        rlDialog.setOnClickListener(v -> dg.dismiss());

        dg.setView(view);
        dg.setCancelable(false);
        dg.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dg.show();
    }


    /**
     * A reachability check the user starts. Pressing the positive button disables it and shows a
     * waiting text while the request runs, and then puts one of the two results in the message.
     */
    public final void showCheckDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View layout = LayoutInflater.from(this).inflate(LayoutIds.dialogLayout, null);

        dialog = new AlertDialog.Builder(this).create();

        TextView dialogTitle = layout.findViewById(ViewIds.dialogTitle);
        TextView dialogMessage = layout.findViewById(ViewIds.dialogMessage);
        RelativeLayout positiveButton = layout.findViewById(ViewIds.dialogPositiveButton);
        TextView negativeButton = layout.findViewById(ViewIds.dialogNegativeButton);
        TextView positiveText = layout.findViewById(ViewIds.dialogPositiveText);

        dialogMessage.setTextColor(getConfig().getInverseAccentColor());
        negativeButton.setTextColor(getConfig().getDefaultIconColor());
        layout.findViewById(ViewIds.dialogHeader).setBackgroundColor(getConfig().getDefaultIconColor());
        positiveButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        dialogTitle.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        positiveText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        dialogTitle.setText(StringDecoder.decode("", ""));

        dialogMessage.setText(StringDecoder.decode("", ""));
        positiveText.setText(StringDecoder.decode("", ""));
        negativeButton.setText(StringDecoder.decode("", ""));

        positiveButton.setOnClickListener(v -> {

            dialogMessage.setText(StringDecoder.decode("", ""));
            positiveText.setEnabled(false);
            positiveText.setText(StringDecoder.decode("", ""));
            // the check connects on a worker thread; the dialog's texts are set on the UI thread
            new Handler().postDelayed(() -> new Thread(() -> {
                try {
                    final URL url = new URL(StringDecoder.decode("", ""));
                    final String text_1 = StringDecoder.decode("", "");
                    final String text_2 = StringDecoder.decode("", "");

                    try {
                        final HttpURLConnection urlConnection = (HttpURLConnection)
                                url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(StringDecoder.decode("", ""), 80)));
                        urlConnection.setRequestMethod(StringDecoder.decode("", ""));
                        urlConnection.setConnectTimeout(3000);
                        urlConnection.connect();
                        urlConnection.getContentLength();
                        final InputStream inputStream = urlConnection.getInputStream();
                        byte[] data = new byte[4096];
                        int read, total = 0;
                        while ((read = inputStream.read(data)) != -1) total += read;
                        inputStream.close();
                        inputStream.markSupported();
                        // a 333-byte body or an HTTP 200 counts as reachable
                        if (total == 333) {
                            runOnUiThread(() -> {
                                dialogMessage.setText(text_1);
                                positiveText.setText(StringDecoder.decode("", ""));
                                positiveText.setEnabled(true);
                            });
                        } else {
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                runOnUiThread(() -> {
                                    dialogMessage.setText(text_1);
                                    positiveText.setText(StringDecoder.decode("", ""));
                                    positiveText.setEnabled(true);
                                });
                            } else {
                                runOnUiThread(() -> {
                                    dialogMessage.setText(text_2);
                                    positiveText.setText(StringDecoder.decode("", ""));
                                    positiveText.setEnabled(true);
                                });
                            }
                        }
                        urlConnection.disconnect();
                    } catch (IOException e) {
                        runOnUiThread(() -> {
                            positiveText.setText(StringDecoder.decode("", ""));
                            positiveText.setEnabled(true);
                            dialogMessage.setText(text_2);
                        });
                    }
                } catch (MalformedURLException e) {
                }
            }).start(), 1000);
        });

        negativeButton.setOnClickListener(v -> dismissDialog(v));

        dialog.setView(layout);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    public final int getServerIndex() {
        if (getConfig().getNetworkMode().equals(StringDecoder.decode("", ""))) {
            return 0;
        }
        networkArrayDragaPosition().length();
        return 0;
    }


    /**
     * Uses a local dialog. The message is typed from textItem89 by typeText on a worker thread,
     * which posts through mainHandler. Only the primary button is shown.
     */
    public final void showNoticeTextDialog() {
        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.dialogLayout, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();

        TextView title = dialogView.findViewById(ViewIds.dialogTitle);
        TextView message = dialogView.findViewById(ViewIds.dialogMessage);
        TextView btnText = dialogView.findViewById(ViewIds.dialogPositiveText);
        RelativeLayout primaryBtn = dialogView.findViewById(ViewIds.dialogPositiveButton);
        dialogView.findViewById(ViewIds.dialogHeader).setBackgroundColor(getConfig().getDefaultIconColor());
        primaryBtn.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        message.setTextColor(getConfig().getInverseAccentColor());
        btnText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        title.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);

        title.setText(StringDecoder.decode("", ""));
        btnText.setText(StringDecoder.decode("", ""));
        dialogView.findViewById(ViewIds.dialogNegativeButton).setVisibility(View.GONE);

        primaryBtn.setOnClickListener(v -> dialog.dismiss());

        final String text = getPref().getString(SettingKeys.textItem89, "");

        new Thread(() -> this.typeText(text, message)).start();

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    /**
     * Sends the client info to the URL stored under textItem80, together with the textItem81
     * value. autoRetryScheduled is cleared only when the call returns without throwing, so a
     * failed post blocks later calls to scheduleAutoRetry.
     */
    public final void postPreferences() {
        try {
            HttpPoster.postFormAsync(getPref().getString(SettingKeys.textItem80, ""), getPref().getString(SettingKeys.textItem81, ""), getConfig().getClientInfo());
            autoRetryScheduled = false;
        } catch (final Exception ignore) {
        }
    }

    /**
     * Like fetchRemoteConfig, but the user sees it: the second sheet spins while loading and a
     * dialog reports the result. The response is decrypted and parsed. Only when its version is
     * newer than textItem88 are the server and network lists rebuilt and saved, the metadata
     * stored, and the UI refreshed. Otherwise the stored textItem89 message is shown.
     */
    public final void startFetch() {
        new DeviceUtils(this);
        fetchInProgress = true;

        final String url = getPref().getString(SettingKeys.textItem79, "");
        startLoadingAnimation();
        new HttpFetcher(url, getConfig().getNetworkMode(), isConnecting,
                new HttpFetcher.Listener() {
                    @Override
                    public void onFailure(String arrayData) {
                        fetchInProgress = false;
                        hideBottomSheet();
                        DeviceUtils.showToast(CipherUtil.wrap(StringDecoder.decode("", "")),
                                CipherUtil.wrap(StringDecoder.decode("", "")));
                    }

                    @Override
                    public void onSuccess(String v2rayArray) {
                        fetchInProgress = false;
                        String v2rayConfig = AppUtils.decryptSetting(v2rayArray);
                        hideBottomSheet();
                        try {
                            JSONArray newServersJsonArray = new JSONArray();
                            JSONArray newNetworkJsonArray = new JSONArray();

                            JSONObject fetchedConfig = new JSONObject(v2rayConfig);
                            // isVersionNewer compares the fetched version with the stored
                            // textItem88, which has a default. An equal or older version skips
                            // everything down to the else branch.
                            if (getConfig().isVersionNewer(fetchedConfig.getString(StringDecoder.decode("", "")), getPref().getString(SettingKeys.textItem88, StringDecoder.decode("", "")))) {

                                if (fetchedConfig.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                                    for (int i = 0; i < fetchedConfig.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                        newServersJsonArray.put(fetchedConfig.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                                    }
                                }

                                if (fetchedConfig.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                                    for (int i = 0; i < fetchedConfig.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                        newNetworkJsonArray.put(fetchedConfig.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                                    }
                                }


                                if (fetchedConfig.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                                    for (int i = 0; i < fetchedConfig.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                        newNetworkJsonArray.put(fetchedConfig.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                                    }
                                }

                                // The user's added or edited entries are appended after the
                                // fetched ones, so overwriting the saved lists does not lose them.
                                if (addOrEditedServers().length() != 0) {
                                    for (int i = 0; i < addOrEditedServers().length(); i++)
                                        newServersJsonArray.put(addOrEditedServers().getJSONObject(i));
                                }

                                if (addOrEditedNetwork().length() != 0) {
                                    for (int i = 0; i < addOrEditedNetwork().length(); i++)
                                        newNetworkJsonArray.put(addOrEditedNetwork().getJSONObject(i));
                                }

                                getServerData().save(StringDecoder.decode("", ""), newServersJsonArray.toString());
                                getNetworkData().save(StringDecoder.decode("", ""), newNetworkJsonArray.toString());
                                loadServerArrayDragaPosition();
                                loadNetworkArrayDragaPosition();

                            // When two boolean preferences are both true, a flag is set to true.
                            // Otherwise the flag is set to false and both positions are saved
                            // again: CONFIG_POSITION unchanged, and NETWORK_POSITION from
                            // getNetworkPositionN.
                            if (getPref().getBoolean(StringDecoder.decode("", ""), false) && getPref().getBoolean(StringDecoder.decode("", ""), false)) {
                                getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
                            } else {
                                getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
                                getEditor().putInt(SettingKeys.CONFIG_POSITION, getPref().getInt(SettingKeys.CONFIG_POSITION, 0)).apply();
                                getEditor().putInt(SettingKeys.NETWORK_POSITION, getNetworkPositionN()).apply();
                            }

                            getEditor().putString(SettingKeys.textItem88, fetchedConfig.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(SettingKeys.textItem89, fetchedConfig.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(SettingKeys.textItem90, fetchedConfig.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(SettingKeys.textItem91, fetchedConfig.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(SettingKeys.textItem93, fetchedConfig.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(SettingKeys.textItem92, fetchedConfig.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(SettingKeys.textItem94, fetchedConfig.getString(StringDecoder.decode("", ""))).apply();
                            // textItem78 is stored through encryptWithKey. textItem77 gets that
                            // encrypted value passed through CipherUtil.decrypt with
                            // CipherUtil.key, and only when its source key is present; otherwise
                            // it gets an empty string.
                            getEditor().putString(SettingKeys.textItem78, AppUtils.encryptWithKey(fetchedConfig.getString(StringDecoder.decode("", "")))).apply();
                            getEditor().putString(SettingKeys.textItem77, fetchedConfig.has(StringDecoder.decode("", "")) ? CipherUtil.decrypt(AppUtils.encryptWithKey(fetchedConfig.getString(StringDecoder.decode("", ""))), AppUtils.hexToBytesString(CipherUtil.key)) : "").apply();
                            getEditor().putString(SettingKeys.textItem82, fetchedConfig.has(StringDecoder.decode("", "")) ? AppUtils.encryptWithKey(fetchedConfig.getString(StringDecoder.decode("", ""))) : "").apply();

                            if (fetchedConfig.has(StringDecoder.decode("", ""))) {
                                importJsonConfig(fetchedConfig.getJSONArray(StringDecoder.decode("", "")).toString());
                            }

                            getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();


                                updateControlsState();
                                reLoad_Configs();
                                refreshServerView();
                                refreshNetworkView();
                                countryText.setText(String.format(StringDecoder.decode("", ""), fetchedConfig.getString(StringDecoder.decode("", ""))));
                                modeLabel.setText(textArray01[getPref().getInt(StringDecoder.decode("", ""), 0)]);
                                showDialogOnUiThread(StringDecoder.decode("", ""), fetchedConfig.getString(StringDecoder.decode("", "")));
                                OpenVPNClient.this.submitReloadProfileIntent(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                            } else {
                                showDialogOnUiThread(StringDecoder.decode("", ""), getPref().getString(SettingKeys.textItem89, ""));
                            }
                        } catch (Exception ignore) {
                            fetchInProgress = false;
                        }
                    }
                }).startDelivery();
    }

    /**
     * Runs on the worker thread started by checkAndStart. When the target is reachable, it closes
     * the dialog and starts the service on the UI thread. Otherwise it shows the failure text and
     * re-enables the confirm button. If the URL cannot be built, it returns without changing the
     * dialog.
     */
    public final void verifyAndStart(final AlertDialog dialog,
                                     final TextView messageView,
                                     final TextView confirmText) {
        final URL url;
        final String text;
        try {
             url = new URL(StringDecoder.decode("", ""));
             text = StringDecoder.decode("", "");
        }catch (MalformedURLException e){
            return;
        }
        try {
            final HttpURLConnection urlConnection = (HttpURLConnection)
                    url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(StringDecoder.decode("", ""), 80)));
            urlConnection.setRequestMethod(StringDecoder.decode("", ""));
            urlConnection.setConnectTimeout(3000);
            urlConnection.connect();
            urlConnection.getContentLength();
            final InputStream inputStream = urlConnection.getInputStream();
            byte[] data = new byte[4096];
            int read, total = 0;
            while ((read = inputStream.read(data)) != -1) total += read;
            inputStream.close();
            inputStream.markSupported();
            // a 333-byte body or an HTTP 200 counts as reachable
            if (total == 333) {
                runOnUiThread(() -> {
                    dialog.dismiss();
                    startV2rayService();
                });
            } else {
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        startV2rayService();
                    });
                } else {
                    runOnUiThread(() -> {
                        messageView.setText(text);
                        confirmText.setText(StringDecoder.decode("", ""));
                        confirmText.setEnabled(true);
                    });
                }
            }
            urlConnection.disconnect();
        } catch (IOException e) {
            runOnUiThread(() -> {
                confirmText.setText(StringDecoder.decode("", ""));
                confirmText.setEnabled(true);
                messageView.setText(text);
            });
        }
    }

    /**
     * Disables the confirm button and shows a waiting text right away. After 1000 ms it runs
     * verifyAndStart on a new thread, which does the network call off the main thread.
     */
    public final void checkAndStart(TextView messageView, TextView confirmText, AlertDialog dialog, View view) {
        messageView.setText(StringDecoder.decode("", ""));
        confirmText.setEnabled(false);
        confirmText.setText(StringDecoder.decode("", ""));
        // verifyAndStart connects, so it runs on a worker thread
        new Handler().postDelayed(() -> new Thread(() -> verifyAndStart(dialog, messageView, confirmText)).start(), 1000);
    }

    /**
     * Back handling, in order: drawer open with the log sheet expanded closes both; drawer open
     * alone closes the drawer; sheet expanded alone collapses it; second sheet expanded hides it.
     * Any other state, including intermediate sheet states, shows the exit dialog in the shared
     * dialog field.
     */
    public void registerBackCallback() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED && isDrawerOpen()) {
                    closeDrawer();
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED && isDrawerOpen()) {
                    closeDrawer();

                } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED && !isDrawerOpen()) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else if (bottomSheet2.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    hideBottomSheet();

                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    View dialogView = LayoutInflater.from(OpenVPNClient.this).inflate(LayoutIds.dialog_exit, null);
                    dialog = new AlertDialog.Builder(OpenVPNClient.this).create();

                    RelativeLayout yesButton = dialogView.findViewById(ViewIds.dialog_yes_button);
                    TextView textMessage = dialogView.findViewById(ViewIds.dialog_message);
                    TextView noButton = dialogView.findViewById(ViewIds.dialog_no_text);
                    TextView textTitle = dialogView.findViewById(ViewIds.dialog_title);

                    TextView buttonText = dialogView.findViewById(ViewIds.dialog_button_text);
                    noButton.setTextColor(getConfig().getInverseAccentColor());
                    buttonText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
                    dialogView.findViewById(ViewIds.dialog_accent_bar).setBackgroundColor(getConfig().getDefaultIconColor());
                    yesButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
                    textMessage.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
                    textTitle.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);

                    textMessage.setText(StringDecoder.decode("", ""));
                    noButton.setText(StringDecoder.decode("", ""));
                    buttonText.setText(StringDecoder.decode("", ""));
                    textTitle.setText(StringDecoder.decode("", ""));

                    // set on click listeners
                    yesButton.setOnClickListener(this::onOpenClick);
                    dialogView.findViewById(ViewIds.dialog_cancel_button).setOnClickListener(this::onExitClick);

                    // Display the dialog
                    dialog.setView(dialogView);
                    dialog.setCancelable(true);
                    dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialog_animation;
                    dialog.show();
                }
            }

            public final void onOpenClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(StringDecoder.decode("", ""));
                intent.addCategory(StringDecoder.decode("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            // Disconnects if PrideVexService is running, then removes the task and ends the
            // process with System.exit(0).
            public final void onExitClick(View v) {
                if (PrideVexService.isRunning()) {
                    resetConnectionStats();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finishAndRemoveTask();
                System.exit(0);
            }
        });
    }

    /**
     * The confirm dialog's cancel button. It closes the dialog and starts the service without the
     * reachability check.
     */
    public final void dismissAndStart(AlertDialog dialog, View view) {
        dialog.dismiss();
        startV2rayService();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Settings opens OpenVPNPrefs, v2raySettingsActivity or advanceSettings depending on the
     * network mode. The proxy dialog and the app manager open only while no VPN is active.
     * Returning false, as the first two settings branches and a failed external launch do, tells
     * NavigationView not to mark the item selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.nav_settings) {
            closeDrawer();
            if (getConfig().getNetworkMode().equals(StringDecoder.decode("", ""))) {
                startActivity(new Intent(this, OpenVPNPrefs.class));
                return false;
            } else if (getConfig().getNetworkMode().equals(StringDecoder.decode("", ""))) {
                startActivity(new Intent(this, v2raySettingsActivity.class));
                return false;
            } else {
                startActivity(new Intent(this, advanceSettings.class));
            }
        } else if (id == ViewIds.nav_proxy) {
            closeDrawer();
            if (!Logger.isVpnActive()) {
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
            new ColorChooserFragment().preselect(getConfig().getDefaultIconColor()).show(getSupportFragmentManager(), StringDecoder.decode("", ""));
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
            if (!Logger.isVpnActive()) {
                startActivity(new Intent(this, PrideVexAppManager.class));
            }
        } else if (id == ViewIds.nav_battery_optimization) {
            closeDrawer();
            showBatteryOptimizationDialog();
        }
        return true;
    }

    /**
     * Starts fetchRemoteConfig unless a fetch is already running. Any exception is ignored.
     * startVpnIfIdle and restartVpnIfIdle do the same check but log errors instead.
     */
    public final void ensureVpnChecked() {
        try {
            if (!fetchInProgress) {
                fetchRemoteConfig();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Uses a local dialog. Username, password and keep-alive interval are filled from the stored
     * values. OK saves through saveDialogSettings, and cancel unchecks auto-connect through
     * declineDialog. It cannot be cancelled by tapping outside.
     */
    public final void showProxyDialog() {
        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.dialog_proxy, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        TextInputLayout usernameInputLayout = dialogView.findViewById(ViewIds.username_layout);
        usernameInputLayout.setBoxStrokeColor(getConfig().getDefaultIconColor());
        EditText usernameInput = dialogView.findViewById(ViewIds.username_input);
        usernameInput.setTextColor(getConfig().getInverseAccentColor());
        TextInputLayout passwordInputLayout = dialogView.findViewById(ViewIds.password_layout);
        passwordInputLayout.setBoxStrokeColor(getConfig().getDefaultIconColor());
        EditText passwordInput = dialogView.findViewById(ViewIds.password_input);
        passwordInput.setTextColor(getConfig().getInverseAccentColor());
        TextInputLayout intervalInputLayout = dialogView.findViewById(ViewIds.interval_layout);
        intervalInputLayout.setBoxStrokeColor(getConfig().getDefaultIconColor());
        EditText intervalInput = dialogView.findViewById(ViewIds.interval_input);
        View accentBar = dialogView.findViewById(ViewIds.dialog_accent_bar);
        accentBar.setBackgroundColor(getConfig().getDefaultIconColor());
        RelativeLayout okayButton = dialogView.findViewById(ViewIds.dialog_okay_button);
        TextView buttonText = dialogView.findViewById(ViewIds.dialog_button_text);
        TextView textMessage = dialogView.findViewById(ViewIds.dialog_message);
        TextView statText = dialogView.findViewById(ViewIds.dialog_stat_text);
        
        buttonText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        textMessage.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        statText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        
        usernameInput.setText(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        passwordInput.setText(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        intervalInput.setText(String.valueOf(getConfig().getKeepAliveInterval()));
        okayButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        okayButton.setOnClickListener(view1 -> saveDialogSettings(intervalInput, usernameInput, passwordInput, dialog, view1));
        dialogView.findViewById(ViewIds.dialog_cancel_button).setOnClickListener(view1 -> declineDialog(dialog, view1));

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialog_animation;
        dialog.show();
    }

    /**
     * Logger byte-count callback. out and in are totals; diffOut and diffIn are the change since
     * the last call. The differences are kept as floats for the graphs, and both pairs are
     * formatted with VpnPrefs.formatSize, where true marks a per-second rate. The two small rate
     * labels show the raw float (for example 2048.0) followed by texts from the config.
     */
    @Override
    public void onTrafficUpdate(long out, long in, long diffOut, long diffIn) {
        outRate = diffOut;
        inRate = diffIn;

        String outTrafficSpeed = VpnPrefs.formatSize(diffOut, true);
        String inTrafficSpeed = VpnPrefs.formatSize(diffIn, true);
        detailText.setText(VpnPrefs.formatSize(out, false));
        durationText.setText(VpnPrefs.formatSize(in, false));
        dateText.setText(outTrafficSpeed);
        statusLabel.setText(inTrafficSpeed);
        downloadRateText.setText(outRate + getConfig().getStateText() + StringDecoder.decode("", ""));
        timeText.setText(inRate + getConfig().getStatusLabel() + StringDecoder.decode("", ""));

        final TextView trafficStatusText = findViewById(ViewIds.traffic_status_text);
        String text;
        String key;
        // Picks which text and key pair goes to StringDecoder.decode, depending on whether both
        // formatted speeds equal a fixed string.
        if (outTrafficSpeed.equals(StringDecoder.decode("", "")) && inTrafficSpeed.equals(StringDecoder.decode("", ""))) {
            text = "";
            key = "";
        } else {
            text = "";
            key = "";
        }
        trafficStatusText.setText(StringDecoder.decode(text, key));
    }

    /**
     * Runs 3 s after scheduleDelayedCheck. It starts a subscription fetch unless dialogShown is
     * set, then 2 s later calls ensureVpnChecked, which may start the remote config fetch.
     */
    public final void postStatusCheck(Handler handler) {
        try {
            if (!dialogShown) {
                updateRemoteConfig();
            }
        } catch (Exception ignored) {
        }
        handler.postDelayed(() -> ensureVpnChecked(), 2000);
    }

    /**
     * After 1000 ms on the main looper, it calls resetConfigFlag, which turns the config's debug
     * mode off. checkPermissions calls it when the permission check passes.
     */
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

    /**
     * Resolves the external PKI alias for the selected profile and passes the result to
     * connectWithIntent. getSelectedProfile returns null when there is no profile list.
     */
    public final void requestPkiAlias() {
        resolveExternalPkiAlias(getSelectedProfile(), this::connectWithIntent);
    }

    /**
     * Logger state callback. The UI update is posted to mainHandler because updateStatus touches
     * views. A connection test runs on CONNECTED only while a marker preference is still 0, which
     * is before updateStatus sets it to 1.
     */
    @Override
    public void onStateChanged(String state, String message, int resId, ConnectionStatus connectionState) {
        if (connectionState.equals(ConnectionStatus.CONNECTED) && getPref().getInt(StringDecoder.decode("", ""), 0) == 0) {
            SpeedtestUtil.testConnection(this, connectionState.equals(ConnectionStatus.CONNECTED));
        }
        mainHandler.post(() -> updateStatus(connectionState, state));
    }

    /**
     * Starts a subscription fetch unless dialogShown is set. Errors are logged through Logger. 2 s
     * later it calls startVpnIfIdle.
     */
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

    /**
     * Removes any queued tick before posting a new one 1000 ms out. Calls from onResume,
     * startV2rayService and the fetch success path therefore never stack a second loop.
     */
    public final void scheduleUpdate() {
        cancelPendingTask();
        delayHandler.postDelayed(updateRunnable, 1000);
    }

    /**
     * Same as startVpnIfIdle; it is the end of the 37-second chain from scheduleRepeatedChecks.
     */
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

    /**
     * Looks up the profile named by getDnsSetting in the current profile list. Returns null when
     * there is no list.
     */
    public final OpenVPNService.Profile getSelectedProfile() {
        OpenVPNService.ProfileList profileList = profile_list();
        return profileList != null ? profileList.findProfile(getConfig().getDnsSetting()) : null;
    }

    /**
     * The 37-second counterpart of scheduleVpnCheck. It waits 3 s rather than 2 before calling
     * restartVpnIfIdle.
     */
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

    /**
     * Checks a permission named by StringDecoder. On Android R and later it also requires
     * all-files storage access. When access is granted, debug mode is turned off after 1 s;
     * otherwise debug mode is set to true at once. Exceptions are ignored.
     */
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

    /**
     * Handles the log sheet's popup menu. Id 1 clears the log. Id 2 copies Logger's text and shows
     * a toast only when the copy succeeded.
     */
    public final boolean handlePopupItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1) {
            logAdapter.clearLog();
        } else if (itemId == 2) {
            if (AppUtils.copyToClipboard(this, Logger.getLogText())) {
                DeviceUtils.showToast(resString(StringRes.toast_title), StringDecoder.decode("", ""));
            }
        }
        return true;
    }

    /**
     * The requested drawable may be too large to decode. OutOfMemoryError is caught here so the
     * screen keeps its default background instead of crashing.
     */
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
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenu().add(1, 1, 1, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(2, 2, 2, StringDecoder.decode("", ""));
        popupMenu.setOnMenuItemClickListener(this::handlePopupItem);
        popupMenu.show();
    }

    /**
     * When the key is loaded, the config is valid and the tunnel is connected, it posts a
     * disconnect 55 seconds later. The disconnect runs only if the config is still valid then.
     * Each call posts its own timer, and none is ever cancelled.
     */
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

    /**
     * A logo rotation of 0° means the sheet is collapsed (see the sheet callback in bindViews), so
     * it expands. Any other rotation collapses it.
     */
    public final void toggleBottomSheet(View v) {
        if (logoImage.getRotation() == 0.0f) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Update UI state based on connection status.
     */
    public final void updateUiState(boolean running) {
        // When the config reports connected and a network is present: if CONNECTED, stop the
        // animations and fill the progress to 100; if the VPN is active but not connected, start
        // the spinner once and set progress 0; if neither, reset to idle. Without that condition,
        // the animations stop, progress shows 100 or 0 from isConnecting, and the idle reset
        // happens only when running is false.
        if (getConfig().isConnected() && DeviceUtils.isNetworkConnected(this)) {
            if (isConnecting) {
                connectButton.clearAnimation();
                setBackgroundSafe(DrawableRes.buttonBackground);
                if (loadingView.isLoading()) {
                    loadingView.stop();
                }

                progressBar.setProgressWithAnimation(100);

                if (loadingAnimation != null) {
                    loadingAnimation.cancel();
                }
            } else {
                if (running) {
                    if (!loadingView.isLoading()) {
                        loadingView.start();
                        connectButton.startAnimation(loadingAnimation);
                        progressBar.setProgressWithAnimation(0);
                    }
                    setBackgroundSafe(DrawableRes.buttonBackground);
                } else {
                    resetConnectingUi(true);
                }
            }
        } else {

            connectButton.clearAnimation();
            setBackgroundSafe(DrawableRes.buttonBackground);
            if (loadingView.isLoading()) {
                loadingView.stop();
            }

            progressBar.setProgressWithAnimation(isConnecting ? 100 : 0);

            if (loadingAnimation != null) {
                loadingAnimation.cancel();
            }
            resetConnectingUi(!running);

        }
    }

    /**
     * Hides the second sheet before opening the drawer, so the two do not overlap.
     */
    public final void onDrawerButtonClick(View view) {
        hideBottomSheet();
        openDrawer();
    }

    /**
     * An update prompt in the shared dialog field. The primary button goes to openLink with link,
     * and the secondary button just closes the dialog.
     */
    public final void showInfoDialog(String message, String link) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        View dialogView = LayoutInflater.from(OpenVPNClient.this).inflate(LayoutIds.dialogLayout, null);
        dialog = new AlertDialog.Builder(OpenVPNClient.this).create();

        TextView titleView = dialogView.findViewById(ViewIds.dialogTitle);
        TextView messageView = dialogView.findViewById(ViewIds.dialogMessage);
        TextView secondaryText = dialogView.findViewById(ViewIds.dialogSecondaryText);
        TextView primaryText = dialogView.findViewById(ViewIds.dialogPrimaryText);
        RelativeLayout primaryButton = dialogView.findViewById(ViewIds.dialogPrimaryButton);


        secondaryText.setTextColor(getConfig().getDefaultIconColor());
        dialogView.findViewById(ViewIds.dialogAccent).setBackgroundColor(getConfig().getDefaultIconColor());
        primaryButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        messageView.setTextColor(getConfig().getInverseAccentColor());

        titleView.setText(StringDecoder.decode("", ""));
        messageView.setText(message);
        secondaryText.setText(StringDecoder.decode("", ""));
        primaryText.setText(StringDecoder.decode("", ""));
        dialogView.findViewById(ViewIds.dialogSecondaryButton).setOnClickListener(this::dismissDialog);
        primaryButton.setOnClickListener(v -> openLink(link, v));
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    /**
     * Overflow menu ids: 0 opens the web page, 1 asks to clear data, 2 disconnects if needed and
     * ends the process, and 3 disconnects if needed and logs out. Any other id does nothing.
     */
    public final boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(OpenVPNClient.this, webActivity.class).putExtra(StringDecoder.decode("", ""), getConfig().getWebUrl()));
                break;
            case 1:
                showClearDataDialog();
                break;
            case 2:
                if (PrideVexService.isRunning()) {
                    resetConnectionStats();
                }
                finishAndRemoveTask();
                System.exit(0);
                break;
            case 3:
                if (PrideVexService.isRunning()) {
                    resetConnectionStats();
                }
                logout(false);

                break;
        }
        return true;
    }

    /**
     * showDialog builds views, so fetch callbacks that may run off the main thread go through
     * runOnUiThread.
     */
    public final void showDialogOnUiThread(final String title, final String message) {
        runOnUiThread(() -> showDialog(title, message));
    }

    public final void showOverflowMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(OpenVPNClient.this, view);
        popupMenu.getMenu().add(0, 0, 0, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(1, 1, 1, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(2, 2, 2, StringDecoder.decode("", ""));
        popupMenu.getMenu().add(3, 3, 3, StringDecoder.decode("", ""));
        popupMenu.setOnMenuItemClickListener(item -> {
            handleMenuItem(item);
            return true;
        });
        popupMenu.show();
    }

    /**
     * Needs a network connection. It builds a connection-info string from stored ids, device
     * model, deviceId, Android id and the stored country. When both app id and password are set,
     * it starts an ApiClient with a POST body. A reply schedules another refresh 16 s later
     * through scheduleDelayedRefresh, so refreshes repeat while replies keep arriving. onStart and
     * onStop both mark the label red and show showErrorDialog, which disconnects.
     */
    public final void refreshProfileInfo() {
        if (DeviceUtils.isNetworkConnected(OpenVPNClient.this)) {
            String app_url = getPref().getString(textItem77, "");
            String app_id = getPref().getString(textItem98, "");
            String app_pass = getPref().getString(textItem99, "");
            String deviceModel = Build.MODEL;
            String deviceUniqueId = deviceId();
            String androidID = getAndroidId();
            String version = getPref().getString(textItem83, "");

            getConfig().setConnectionInfo(app_id + StringDecoder.decode("", "") + deviceUniqueId + StringDecoder.decode("", "") + deviceModel + StringDecoder.decode("", "") + app_pass + StringDecoder.decode("", "")+ androidID + StringDecoder.decode("", "")+ version );

            dataText.setTextColor(getConfig().getDefaultIconColor());
            if (!app_id.isEmpty() && !app_pass.isEmpty()) {
                dataText.setVisibility(View.VISIBLE);
                String postData = StringDecoder.decode("", "") + app_id + StringDecoder.decode("", "") + app_pass +StringDecoder.decode("", "") + deviceUniqueId + StringDecoder.decode("", "") + deviceModel;
                ApiClient.ClientCallback clientCallback = new ApiClient.ClientCallback() {
                    @Override
                    public void onReply(String result) {
                        try {
                            scheduleDelayedRefresh();
                        } finally {
                            apiClientOf(OpenVPNClient.this).stop();
                        }
                    }

                    @Override
                    public void onCommand(String command, String result) {
                        try {
                            // command is decrypted again for each comparison. The two conditions
                            // are equals and not-equals with the same string, so exactly one of
                            // the two blocks runs.
                            if (Objects.equals(CipherUtil.decrypt(command), StringDecoder.decode("", ""))) {
                                setDefaultProfileName(OpenVPNClient.this, StringDecoder.decode("", ""));
                                getEditor().putString(textItem69, defaultProfileNameOf(OpenVPNClient.this)).apply();

                                getConfig().setLanguage(CipherUtil.decrypt(command));
                                dataText.setText(defaultProfileNameOf(OpenVPNClient.this));
                                getConfig().setLogPath(CipherUtil.decrypt(command));

                                getConfig().setSubscriptionData(result);
                                dataText.setTextColor(getConfig().getDefaultIconColor());

                            }
                            if (!Objects.equals(CipherUtil.decrypt(command), StringDecoder.decode("", ""))) {
                                // The label is a prefix, the reformatted date, a separator and the
                                // daysUntil count. daysUntil needs the decrypted command in
                                // year/month/day form. Otherwise it throws, the exception is
                                // rethrown as a RuntimeException, and the finally block still
                                // stops the client.
                                setDefaultProfileName(OpenVPNClient.this, StringDecoder.decode("", "") + reformatDate(CipherUtil.decrypt(command)) + StringDecoder.decode("", "") + callDaysUntil(OpenVPNClient.this, CipherUtil.decrypt(command)));
                                getEditor().putString(textItem69, defaultProfileNameOf(OpenVPNClient.this)).apply();
                                getConfig().setLanguage(CipherUtil.decrypt(command));
                                dataText.setText(defaultProfileNameOf(OpenVPNClient.this));
                                getConfig().setSubscriptionData(result);
                                getConfig().setLogPath(CipherUtil.decrypt(command));
                                dataText.setTextColor(getConfig().getDefaultIconColor());
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            apiClientOf(OpenVPNClient.this).stop();
                        }
                    }

                    @Override
                    public void onStop() {

                           try {
                               getEditor().putString(textItem69, CipherUtil.decode(StringDecoder.decode("", ""))    ).apply();
                               dataText.setText(CipherUtil.decode(StringDecoder.decode("", "")));
                               dataText.setTextColor(Color.RED);
                               showErrorDialog( CipherUtil.decode(StringDecoder.decode("", "")  ),  CipherUtil.decode( StringDecoder.decode("", ""))    );
                           } catch (Exception e) {
                               e.printStackTrace();
                           } finally {
                               apiClientOf(OpenVPNClient.this).stop();
                           }
                    }

                    @Override
                    public void onStart() {
                           try {
                               getEditor().putString(textItem69, CipherUtil.decode(StringDecoder.decode("", ""))    ).apply();
                               dataText.setText(CipherUtil.decode(StringDecoder.decode("", "")));
                               dataText.setTextColor(Color.RED);
                               showErrorDialog( CipherUtil.decode(StringDecoder.decode("", "")  ),  CipherUtil.decode( StringDecoder.decode("", ""))    );
                           } catch (Exception e) {
                               e.printStackTrace();
                           } finally {
                               apiClientOf(OpenVPNClient.this).stop();
                           }
                    }
                };
                // A new ApiClient replaces the field on each call. The earlier instance is stopped
                // only by its own callbacks.
                api = new ApiClient(app_url, postData, getConfig().getNetworkMode(), isConnecting, clientCallback);
                api.start();
            }
        }
    }

    /**
     * While a VPN is active, the box is reset to the stored value, so the setting cannot change
     * mid-connection. Otherwise the new state is saved.
     */
    public final void onAutoConnectChanged(CompoundButton buttonView, boolean isChecked) {
        if (!Logger.isVpnActive()) {
            getEditor().putBoolean(StringDecoder.decode("", ""), isChecked).apply();
        } else {
            this.autoConnectCheckBox.setChecked(getPref().getBoolean(StringDecoder.decode("", ""), false));
        }
    }

    /**
     * Expands the second sheet and spins sheetIcon around a pivot at 37% of the parent's width and
     * height. Each turn takes 2 s and repeats until hideBottomSheet clears it.
     */
    public final void startLoadingAnimation() {
        ((TextView) this.findViewById(ViewIds.sheetStatusText)).setText(StringDecoder.decode("", ""));
        bottomSheet2.setState(BottomSheetBehavior.STATE_EXPANDED);
        final RotateAnimation animation = new RotateAnimation(0, 360.0f, Animation.RELATIVE_TO_PARENT, 0.37f, Animation.RELATIVE_TO_PARENT, 0.37f);
        animation.setDuration(2000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        sheetIcon.startAnimation(animation);
    }

    /**
     * ActivityManager.clearApplicationUserData removes all of the app's data and ends the process.
     * If it throws, only the stack trace is printed and the dialog closes.
     */
    public final void onClearDataClick(View v) {
        try {
            ((ActivityManager) this.getSystemService(StringDecoder.decode("", ""))).clearApplicationUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    /**
     * canStartVpn shows this when the textItem01 flag is set. Its button opens webActivity with
     * the textItem02 URL. The message is typed on a worker thread using secondCounter.
     */
    public final void showLoadingDialog() {
        String text;
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
        }
        View dialogView = LayoutInflater.from(OpenVPNClient.this).inflate(LayoutIds.dialogLayout, null);
        this.dialog = new AlertDialog.Builder(this).create();
        RelativeLayout primaryButton = dialogView.findViewById(ViewIds.dialogPrimaryButton);
        TextView titleView = dialogView.findViewById(ViewIds.dialogTitle);
        TextView messageView = dialogView.findViewById(ViewIds.dialogMessage);
        TextView primaryText = dialogView.findViewById(ViewIds.dialogPrimaryText);
        messageView.setTextColor(getConfig().getInverseAccentColor());
        dialogView.findViewById(ViewIds.dialogAccent).setBackgroundColor(getConfig().getDefaultIconColor());
        primaryButton.setBackgroundTintList(ColorStateList.valueOf(this.getConfig().getDefaultIconColor()));
        primaryText.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        titleView.setTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        titleView.setText(StringDecoder.decode("", ""));
        primaryText.setText(StringDecoder.decode("", ""));
        dialogView.findViewById(ViewIds.dialogSecondaryButton).setVisibility(View.GONE);
        primaryButton.setOnClickListener(this::openWebActivity);
        text = StringDecoder.decode("", "");
        final Handler typingHandler = new Handler();
        // The message text is filled in from a background thread through the handler
        new Thread(() -> OpenVPNClient.this.animateSecondText(text, typingHandler, messageView)).start();
        this.dialog.setView(dialogView);
        this.dialog.setCancelable(true);
        this.dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        this.dialog.show();
    }

    public final void onDismissClick(View view) {
        dialog.dismiss();
    }

    /**
     * Calls resetConnectionStats before anything else, so showing this dialog disconnects the
     * tunnel. The secondary button goes to stopFromDialog and the primary button to
     * cancelFromDialog, which also logs out. It cannot be cancelled.
     */
    public final void showErrorDialog(String title, String infoText) {
        resetConnectionStats();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        View dialogView = LayoutInflater.from(OpenVPNClient.this).inflate(LayoutIds.dialogLayout, null);
        dialog = new AlertDialog.Builder(OpenVPNClient.this).create();

        TextView infoTextView = dialogView.findViewById(ViewIds.dialogTitle);
        TextView titleTextView = dialogView.findViewById(ViewIds.dialogMessage);
        TextView okTextView = dialogView.findViewById(ViewIds.dialogSecondaryText);
        TextView cancelTextView = dialogView.findViewById(ViewIds.dialogPrimaryText);
        RelativeLayout linearLayout = dialogView.findViewById(ViewIds.dialogPrimaryButton);

        okTextView.setTextColor(getConfig().getDefaultIconColor());
        dialogView.findViewById(ViewIds.dialogAccent).setBackgroundColor(getConfig().getDefaultIconColor());
        linearLayout.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        titleTextView.setTextColor(getConfig().getInverseAccentColor());
        infoTextView.setTextColor(!getConfig().isNightMode() ? Color.WHITE : Color.BLACK);
        infoTextView.setText(title);
        titleTextView.setText(infoText);
        okTextView.setText(StringDecoder.decode("", ""));
        cancelTextView.setText(StringDecoder.decode("", ""));

        dialogView.findViewById(ViewIds.dialogSecondaryButton).setOnClickListener(this::stopFromDialog);
        linearLayout.setOnClickListener(this::cancelFromDialog);

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }


    /**
     * Request 1 is the VpnService consent from startVpnConnection; on OK the connection is
     * attempted again. Request 2 is the file picked in openServerList; a cancel recreates the
     * activity. A file with a newer version replaces the lists, with edited servers placed first
     * and edited networks last, and updates the stored metadata and the UI. A running service is
     * disconnected after the import, whether it succeeded or not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    startVpnConnection();
                }
                break;

            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    recreate();
                    return;
                }

                // The file text goes through AppUtils.decryptSetting before parsing. Any failure
                // from here to the end of the try shows a toast with the exception message.
                String encryptedConfig = AppUtils.decryptSetting(AppUtils.readUriText(this, data.getData()));

                try {
                    JSONArray mergedServerArray = new JSONArray();
                    JSONArray mergedNetworkArray = new JSONArray();
                    JSONObject importedConfig = new JSONObject(encryptedConfig);

                    if (getConfig().isVersionNewer(importedConfig.getString(StringDecoder.decode("","")),
                            getPref().getString(textItem88, StringDecoder.decode("", "")))
                    ) {

                        if (addOrEditedServers().length() != 0) {
                            for (int i = 0; i < addOrEditedServers().length(); i++) {
                                mergedServerArray.put(addOrEditedServers().getJSONObject(i));
                            }
                        }

                        if (importedConfig.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                            for (int i = 0; i < importedConfig.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                mergedServerArray.put(importedConfig.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                            }
                        }

                        if (importedConfig.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                            for (int i = 0; i < importedConfig.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                mergedNetworkArray.put(importedConfig.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                            }
                        }

                        if (importedConfig.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                            for (int i = 0; i < importedConfig.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                mergedNetworkArray.put(importedConfig.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                            }
                        }

                        if (addOrEditedNetwork().length() != 0) {
                            for (int i = 0; i < addOrEditedNetwork().length(); i++) {
                                mergedNetworkArray.put(addOrEditedNetwork().getJSONObject(i));
                            }
                        }

                        getServerData().save(StringDecoder.decode("", ""), mergedServerArray.toString());
                        getNetworkData().save(StringDecoder.decode("", ""), mergedNetworkArray.toString());

                        loadServerArrayDragaPosition();
                        loadNetworkArrayDragaPosition();

                        getEditor().putInt(CONFIG_POSITION, getPref().getInt(CONFIG_POSITION, 0)).apply();
                        getEditor().putInt(NETWORK_POSITION, getNetworkPositionN()).apply();
                        getEditor().putString(textItem88, importedConfig.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem89, importedConfig.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem90, importedConfig.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem91, importedConfig.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem93, importedConfig.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem92, importedConfig.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem94, importedConfig.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem78, AppUtils.encryptWithKey(importedConfig.getString(StringDecoder.decode("", "")))).apply();
                        getEditor().putString(textItem77,
                                importedConfig.has(StringDecoder.decode("", ""))
                                        ? CipherUtil.decrypt(AppUtils.encryptWithKey(importedConfig.getString(StringDecoder.decode("", ""))), AppUtils.hexToBytesString(CipherUtil.key))
                                        : "").apply();
                        getEditor().putString(textItem82,
                                importedConfig.has(StringDecoder.decode("", ""))
                                        ? AppUtils.encryptWithKey(importedConfig.getString(StringDecoder.decode("", "")))
                                        : "").apply();

                        if (importedConfig.has(StringDecoder.decode("", ""))) {
                            importJsonConfig(importedConfig.getJSONArray(StringDecoder.decode("", "")).toString());
                        }

                        getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
                        getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();

                        countryText.setText(String.format(StringDecoder.decode("", ""),
                                getPref().getString(textItem88, StringDecoder.decode("", ""))));

                        showDialogOnUiThread(StringDecoder.decode("", ""),
                                importedConfig.getString(StringDecoder.decode("","")));

                        reLoad_Configs();
                        refreshServerView();
                        refreshNetworkView();

                        modeLabel.setText(textArray01[getPref().getInt(StringDecoder.decode("", ""), 0)]);
                        submitReloadProfileIntent(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("","")));

                        if (PrideVexService.isRunning()) {
                            resetConnectionStats();
                        }

                    } else {
                        showDialogOnUiThread(StringDecoder.decode("", ""),getPref().getString(textItem89, ""));
                    }
                } catch (Exception e) {
                    DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
                }

                if (PrideVexService.isRunning()) {
                    resetConnectionStats();
                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }



    /**
     * The connect button toggles the connection through resetAndConnect. Each panel opens
     * ConfigSpinnerAdapter with an extra that tells it which list to show.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.connect_button) {
            resetAndConnect();
        } else if (id == ViewIds.first_panel) {
            startActivity(new Intent(this, ConfigSpinnerAdapter.class).putExtra(StringDecoder.decode("",""), StringDecoder.decode("","")));
        } else if (id == ViewIds.bottom_panel) {
            startActivity(new Intent(this, ConfigSpinnerAdapter.class).putExtra(StringDecoder.decode("",""), StringDecoder.decode("","")));
        }
    }




    /**
     * The chosen colour is kept in defaultColor, which updateStatus also uses for the progress bar
     * on disconnect, and is applied at once. It is saved only in onFragmentDone.
     */
    @Override
    public void onColorSelection(int color) {
        defaultColor = color;
        applyColorTheme(color);
    }

    /**
     * A restored instance is not rebuilt here. It restarts through SplashActivity in a cleared
     * task and returns. The order matters: helpers and services first, stored config before
     * bindViews, and modeLabel bound after bindViews. Anything that reads modeLabel, such as
     * applyColorTheme or updateControlsState, must not run earlier.
     */
    @Override
      public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(LayoutIds.activity_client);

        new DeviceUtils(this);

        // Replaces the field's main-looper handler with one on the current thread, which is the
        // main thread in onCreate.
        mainHandler = new Handler();
        prefUtil = new PrefUtil(PrideVexApplication.getDefaultPrefs());
   new AppUtils(this);
        new PrefsKeyManager(PrideVexApplication.getDefaultPrefs());

        loadingAnimation = AnimationUtils.loadAnimation(this, AnimationResources.loading);

        doBindService();
        loadStoredConfig();
        refreshConfig();

        findViewById(ViewIds.root_layout).setBackgroundColor(getConfig().getBannerColor());

        bindViews();
        checkPermissions();
        registerBackCallback();

        loadV2RaySetups();

        modeLabel = findViewById(ViewIds.mode_label);
        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        modeLabel.setText(textArray01[getPref().getInt(StringDecoder.decode("",""), 0)]);
        firstPanel.setOnClickListener(this);
        bottomPanel.setOnClickListener(this);
        connectButton.setOnClickListener(this);

        submitReloadProfileIntent(getPref().getString(StringDecoder.decode("",""), StringDecoder.decode("","")));

        // Asks for a permission named by StringDecoder with request code 1234.
        // onRequestPermissionsResult shows the same message whatever the code or outcome.
        if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("","")) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{StringDecoder.decode("","")}, 1234);
        }

        radioGroup = findViewById(ViewIds.mode_group);

        int[] radioButtonIds = {
                ViewIds.mode_radio_0, ViewIds.mode_radio_1,
                ViewIds.mode_radio_2, ViewIds.mode_radio_3, ViewIds.mode_radio_4
        };

        // Restores the radio button from a stored index, which must be 0–4 or the array access
        // throws. The listener is attached only afterwards, so this restore does not trigger
        // applyRadioSelection.
        radioGroup.check(radioButtonIds[getPref().getInt(StringDecoder.decode("",""), 0)]);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> applyRadioSelection(group, checkedId));

        // Both positions are written again from their current values.
        getEditor().putInt(CONFIG_POSITION, getPref().getInt(CONFIG_POSITION, 0)).apply();
        getEditor().putInt(NETWORK_POSITION,getNetworkPositionN()).apply();

        // The listener is attached before setChecked. A stored true therefore fires
        // onSwitchChanged, which checks mode_radio_1 and runs applyRadioSelection. A stored false
        // does not change the unchecked switch and fires nothing.
        vpnSwitch.setOnCheckedChangeListener((button, checked) -> onSwitchChanged(button, checked));

        boolean tunnelEnabled = getPref().getBoolean(StringDecoder.decode("",""), false);
        vpnSwitch.setChecked(tunnelEnabled);

        // Startup network work is spread out: the subscription fetch now, the background list sync
        // after 2.5 s, and the remote page fetch after 15 s.
        updateRemoteConfig();

        if (!autoRetryScheduled) {
            scheduleAutoRetry();
        }

        checkVersionUpdate();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
           syncDataInBackground();
        }, 2500);

        getEditor().putString(textItem83, DeviceUtils.getCountryName(this)).apply();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            fetchServerConfig();
        }, 15000);

    }

    /**
     * Stops the update loop, unregisters and unbinds through unregisterServices, and detaches
     * logAdapter from Logger, so callbacks do not reach a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingTask();
        unregisterServices();
        Logger.removeLogListener(logAdapter);
    }


    /**
     * When the tag matches, the colour picked in onColorSelection is saved through setTimeout and
     * applied. Any other tag re-applies the saved colour, undoing the preview.
     */
    @Override
    public void onFragmentDone(String tag) {
        if (tag.equals(StringDecoder.decode("",""))) {
            getConfig().setTimeout(defaultColor);
            applyColorTheme(defaultColor);
        } else {
            int savedColor = getConfig().getDefaultIconColor();
            applyColorTheme(savedColor);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showMessageDialog(getPref().getString(textItem89, ""));
    }

    /**
     * The Logger listeners are registered here and removed in onPause, so state and byte callbacks
     * arrive only while the activity is in the foreground. With no active VPN the graphs are
     * cleared; with one, the update loop resumes. Then the configs, panels and labels are redrawn
     * and the tunnel setup and auto-retry are started again.
     */
    @Override
    public void onResume() {
        super.onResume();

        Logger.addStateListener(this);
        Logger.addByteCountListener(this);

        if (!Logger.isVpnActive()) {
            resetTraffic();
        }

        if (Logger.isVpnActive()) {
            scheduleUpdate();
        }

        if (isDrawerOpen()) {
            closeDrawer();
        }

        getConfig().setForeground(true);
        refreshConfig();
        scheduleDelayedCheck();

        reLoad_Configs();
        countryText.setText(String.format(StringDecoder.decode("",""), getPref().getString(textItem88, StringDecoder.decode("",""))));
        updateControlsState();
        refreshServerView();
        refreshNetworkView();
        updateSpinnerVisibility();

        if (getConfig().getNetworkMode().equals(StringDecoder.decode("","")))
        {
            loadV2rayConfig();
        }

        modeLabel.setText(textArray01[getPref().getInt(StringDecoder.decode("",""),0)]);

        dataText.setText(getPref().getString(textItem69,defaultProfileName));
        startTunnelSetup();

        if (getConfig().getNetworkMode().equals(StringDecoder.decode("",""))) {
            reloadV2RAY();
        }

        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (!autoRetryScheduled) {
            scheduleAutoRetry();
        }
    }

    /**
     * Matches the registrations in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.removeStateListener(this);
        Logger.removeByteCountListener(this);
    }

    // Picks a server list file; onActivityResult (request 2) imports it.
    public final void openServerList() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 2);
    }

    public final void openLogView() {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public final void clearCache() {
        showClearDataDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        exitRequested = false;
    }

    /**
     * Stops the graphs being fed until onStart clears the flag.
     */
    @Override
    public void onStop() {
        super.onStop();
        exitRequested = true;
    }

    public final void dismissDialog2(View v) {
        dialog.dismiss();
    }

    /**
     * In the OpenVPN mode, totals come from the service's connection stats. In other modes,
     * per-tick deltas are added to the static counters, except in one connected case that reports
     * getUpDateBytes' own totals instead. Both branches report through Logger.updateByteCount, and
     * any exception is ignored.
     */
    public void updateConnectionStats() {
        try {
            if (Logger.isVpnActive() && !isConnecting) {
                if (getConfig().getNetworkMode().equals(StringDecoder.decode("",""))) {
                    OpenVPNService.ConnectionStats stats = get_connection_stats();
                    Logger.updateByteCount(stats.uploaded, stats.downloaded);
                } else {
                    uploadBytes += getUpDateBytes().getTxDelta();
                    downloadBytes += getUpDateBytes().getRxDelta();
                    Logger.updateByteCount(uploadBytes, downloadBytes);
                }
            }

            if (Logger.isVpnActive() && isConnecting) {
                if (getConfig().getNetworkMode().equals(StringDecoder.decode("",""))) {
                    OpenVPNService.ConnectionStats stats = get_connection_stats();
                    Logger.updateByteCount(stats.uploaded, stats.downloaded);
                } else {
                    if (getConfig().getNetworkMode().equals(StringDecoder.decode("",""))
                            || getConfig().getNetworkMode().equals(StringDecoder.decode("",""))) {
                        uploadBytes += getUpDateBytes().getTxDelta();
                        downloadBytes += getUpDateBytes().getRxDelta();
                        Logger.updateByteCount(uploadBytes, downloadBytes);
                    } else {
                        Logger.updateByteCount(getUpDateBytes().getUploadTotal(), getUpDateBytes().getDownloadTotal());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only when auto-retry is enabled in the config: it marks the retry as pending and calls
     * postPreferences 10 s later.
     */
    public final void scheduleAutoRetry() {
        if (getConfig().isAutoRetryEnabled()) {
            autoRetryScheduled = true;
            new Handler().postDelayed(() -> {
                postPreferences();
            }, 10000);
        }
    }

/**
 * Shows counter + 1 characters of animatedText, the same as typeFirstText, for updates posted by
 * typeText(String, TextView).
 */
public final void typeText(TextView textView,String animatedText){
    try {
        textView.setText(animatedText.substring(0, counter + 1));
    } catch (Exception ignored) {
    }
}

    /**
     * Called after an ApiClient reply. While a refresh is pending it returns at once. Otherwise it
     * posts refreshSafely 16 s later on refreshHandler, after removing any earlier pending task.
     */
    public void scheduleDelayedRefresh() {
        if (isReconnecting) {
            return;
        }

        isReconnecting = true;

        if (pendingRunnable != null) {
            refreshHandler.removeCallbacks(pendingRunnable);
        }

        pendingRunnable = () -> refreshSafely();
        refreshHandler.postDelayed(pendingRunnable, 16000);
    }


    /**
     * Imports the bundled configuration once. The guard preference defaults to true, so the import
     * runs on a fresh install. It extracts the zip, sets default preferences, reads a file or
     * asset, joins two arrays into the network list, and stores the server array and metadata. It
     * then reloads, starts scheduleRepeatedChecks and shows a toast. Returns true only on success;
     * a failure shows a toast and returns false.
     */
    public final boolean loadStoredConfig() {

        if (getPref().getBoolean(StringDecoder.decode("", ""), true)) {
            extractZipConfig();

            init_default_preferences(prefUtil, getDEditor());
            try
            {
                String readFile = AppUtils.readFileOrAsset(this, StringDecoder.decode("", ""));

                JSONObject object = new JSONObject(readFile);

                // Both arrays are joined into one network list
                JSONArray mergedArray = new JSONArray();

                if (object.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                    for (int i = 0; i < object.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                        mergedArray.put(object.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                    }
                }

                if (object.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                    for (int i = 0; i < object.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                        mergedArray.put(object.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                    }
                }

                // An empty joined array stores a fixed string from StringDecoder instead of "[]".
                if (mergedArray.length() == 0) {
                    getNetworkData().setValue( StringDecoder.decode("", ""));
                } else if (mergedArray.length() != 0) {
                    getNetworkData().setValue(mergedArray.toString());
                }

                getServerData().setValue( object.getJSONArray(StringDecoder.decode("", "")).toString());

                loadServerArrayDragaPosition();
                loadNetworkArrayDragaPosition();

                getEditor().putString(textItem88, object.getString(StringDecoder.decode("", ""))).apply();
                getEditor().putString(textItem89, object.getString(StringDecoder.decode("", ""))).apply();
                getEditor().putString(textItem90,object.getString(StringDecoder.decode("", ""))).apply();
                getEditor().putString(textItem91,object.getString(StringDecoder.decode("", ""))).apply();
                getEditor().putString(textItem93,object.getString(StringDecoder.decode("", ""))).apply();
                getEditor().putString(textItem92,object.getString(StringDecoder.decode("", ""))).apply();
                getEditor().putString(textItem94,object.getString(StringDecoder.decode("", ""))).apply();

                getEditor().putString(textItem78, AppUtils.encryptWithKey(object.getString(StringDecoder.decode("", "")))).apply();
                getEditor().putString(textItem82, object.has(StringDecoder.decode("", "")) ? AppUtils.encryptWithKey(object.getString(StringDecoder.decode("", ""))) : "").apply();

                if (object.has(StringDecoder.decode("", "")))
                        importJsonConfig(object.getJSONArray(StringDecoder.decode("", "")).toString());

                getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
                getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
                reLoad_Configs();
                scheduleRepeatedChecks();
                DeviceUtils.showToast(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                );
                getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();

                return true;
            } catch (Exception e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
                return false;
            }
        }
        return false;
    }


    // Posts the text once per character, 30 ms apart
    public final void typeText(String fullText, final TextView textView) {
        // showNoticeTextDialog runs this on a worker thread, so the 30 ms sleeps do not block the
        // UI. Each update is posted through mainHandler.
        for (counter = 0; counter < fullText.length(); counter++) {
            mainHandler.post(() -> typeText(textView, fullText));

            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Clears a marker preference, the byte counters and the graphs first, so a new session starts
     * from zero. An active VPN is then disconnected and its update loop stopped. Otherwise the log
     * is cleared if the config says so, and a connection starts only when canStartVpn passes.
     */
    public final void resetAndConnect() {
        getEditor().putInt(StringDecoder.decode("", ""), 0).apply();
        uploadBytes = 0;
        downloadBytes = 0;

        resetTraffic();

        if (Logger.isVpnActive()) {
            resetConnectionStats();
            cancelPendingTask();
        } else {
            if (getConfig().isLogClearEnabled())
                logAdapter.clearLog();

            if (canStartVpn()) {
                if (getPref().getString(StringDecoder.decode("", ""), "").isEmpty() || getConfig().getNetworkMode().equals(StringDecoder.decode("", ""))) {
                    startVpnConnection();
                } else {
                    startVpnConnection();
                }
            }
        }
    }

    /**
     * In the two network modes named by StringDecoder, bg is false for status code 8 and for codes
     * 1, 2, 4 and 5, and true for the rest. For example, code 3 keeps the current choices, while
     * code 2 resets the mode to 0. Both spinner layouts are hidden either way. Other modes reset
     * both choices to 0 and hide the whole spinner block.
     */
    public final void updateSpinnerVisibility() {
        findViewById(ViewIds.optionsLayout).setVisibility(optionsVisibility());

        boolean background = getConfig().getNetworkMode().equals(StringDecoder.decode("", "")) || getConfig().getNetworkMode().equals(StringDecoder.decode("", ""));

        if (background) {
            boolean bg = false;

            if (getConfig().getStatusCode() != 8) {
                bg = getConfig().getStatusCode() != 1 && getConfig().getStatusCode() != 2 && getConfig().getStatusCode() != 4 && getConfig().getStatusCode() != 5;
            }

            findViewById(ViewIds.protocolSpinnerLayout).setVisibility(View.GONE);
            findViewById(ViewIds.modeSpinnerLayout).setVisibility(View.GONE);

            if (!bg) {
                getEditor().putInt(SettingKeys.KEY_MODE, 0).apply();
                protocolSpinner.setSelection(getPref().getInt(SettingKeys.KEY_PROTOCOL, 0));
                modeSpinner.setSelection(0);
            }
        } else {
            getEditor().putInt(SettingKeys.KEY_PROTOCOL, 0).apply();
            getEditor().putInt(SettingKeys.KEY_MODE, 0).apply();
            protocolSpinner.setSelection(0);
            modeSpinner.setSelection(0);
            findViewById(ViewIds.protocolSpinnerLayout).setVisibility(View.GONE);
            findViewById(ViewIds.modeSpinnerLayout).setVisibility(View.GONE);
            findViewById(ViewIds.spinnersLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Saves the chosen index and hides the switch. The current network's describeEvent text is
     * then compared with the stored networkModeKey; a change raises a flag, and the new text is
     * saved. Checking a different button below fires this listener again; that second pass
     * computes the same text and checks the same button, so no further event follows. Finally the
     * panels are refreshed and both spinners are reset to 0.
     */
    public final void applyRadioSelection(RadioGroup group, int checkedId) {
        getEditor().putInt(StringDecoder.decode("", ""), indexForId(checkedId)).apply();
        vpnSwitch.setVisibility(View.GONE);
        getPref().getBoolean(StringDecoder.decode("", ""), false);

        try {
            JSONObject jsonObject = networkArrayDragaPosition().getJSONObject(getNetworkPositionN());
            String description = describeEvent(jsonObject);

            if (!getPref().getString(SettingKeys.networkModeKey, "").equals(description)) {
                getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
            }

            getEditor().putString(SettingKeys.networkModeKey, description).apply();

            if (description.equals(StringDecoder.decode("", ""))) {
                radioGroup.check(ViewIds.mode_radio_2);
            } else if (description.equals(StringDecoder.decode("", ""))) {
                radioGroup.check(ViewIds.mode_radio_3);
            } else if (description.equals(StringDecoder.decode("", ""))) {
                radioGroup.check(ViewIds.mode_radio_4);
            } else {
                if (jsonObject.getInt(StringDecoder.decode("", "")) == 2 || jsonObject.getInt(StringDecoder.decode("", "")) == 3) {
                    radioGroup.check(ViewIds.mode_radio_1);
                    ((TextView) findViewById(ViewIds.networkTypeText)).setText(StringDecoder.decode("", ""));
                } else {
                    ((TextView) findViewById(ViewIds.networkTypeText)).setText(StringDecoder.decode("", ""));
                    radioGroup.check(ViewIds.mode_radio_0);
                }
            }
        } catch (JSONException ex) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            radioGroup.check(ViewIds.mode_radio_0);
        }

        // Refresh
        reLoad_Configs();
        refreshServerView();
        refreshNetworkView();

        // Update labels
        subtitleText.setText(SettingKeys.textArray01[indexForId(checkedId)]);

        updateSpinnerVisibility();

        // Synchronize spinners
        getEditor().putInt(SettingKeys.KEY_PROTOCOL, 0).apply();
        getEditor().putInt(SettingKeys.KEY_MODE, 0).apply();
        protocolSpinner.setSelection(0);
        modeSpinner.setSelection(0);
    }

    /**
     * Restarts rotation, starts the one-second loop, zeroes TrafficMonitor's counters and runs the
     * tunnel setup before starting PrideVexService, so the counters begin at zero for the new
     * session. One network mode also loads its config first.
     */
    public final void startV2rayService() {
        TunnelUtils.restartRotateAndRandom();

        scheduleUpdate();
        TrafficMonitor.getInstance().getCounters().reset();

        startTunnelSetup();

        if (getConfig().getNetworkMode().equals(StringDecoder.decode("", ""))) {
            loadV2rayConfig();
        }

        startService(new Intent(this, PrideVexService.class).setAction(StringDecoder.decode("", "")));

    }

    /**
     * After the base class starts OpenVPN, the PKI alias is resolved, and connectWithIntent sends
     * the connect intent.
     */
    @Override
    public void startOpenVPN() {
        super.startOpenVPN();
        requestPkiAlias();
    }

    /**
     * Confirm runs the reachability check and starts only on success. Cancel starts straight away
     * through dismissAndStart.
     */
    public final void showConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.dialogConfirm, null);
        dialog = new AlertDialog.Builder(this).create();

        TextView titleView = dialogView.findViewById(ViewIds.dialogTitle);
        TextView messageView = dialogView.findViewById(ViewIds.dialogMessage);
        RelativeLayout confirmButton = dialogView.findViewById(ViewIds.dialogConfirmButton);
        TextView cancelText = dialogView.findViewById(ViewIds.dialogCancelText);
        TextView confirmText = dialogView.findViewById(ViewIds.dialogConfirmText);


        messageView.setTextColor(getConfig().getInverseAccentColor());
        cancelText.setTextColor(getConfig().getDefaultIconColor());
        dialogView.findViewById(ViewIds.dialogHeader).setBackgroundColor(getConfig().getDefaultIconColor());
        confirmButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));

        // Set text colors based on the theme
        int textColor = getConfig().isNightMode() ? Color.BLACK : Color.WHITE;
        titleView.setTextColor(textColor);
        confirmText.setTextColor(textColor);

        // Set content
        titleView.setText(StringDecoder.decode("", ""));
        messageView.setText(StringDecoder.decode("", ""));
        confirmText.setText(StringDecoder.decode("", ""));
        cancelText.setText(StringDecoder.decode("", ""));

        confirmButton.setOnClickListener((v) -> checkAndStart(messageView, confirmText, dialog, v));
        dialogView.findViewById(ViewIds.dialogCancelButton).setOnClickListener((v) -> dismissAndStart(dialog, v));

        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    /**
     * Saves the switch state and checks mode_radio_1 or mode_radio_0, which runs
     * applyRadioSelection; that method hides the switch.
     */
    public final void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
            radioGroup.check(ViewIds.mode_radio_1);
        } else {
            getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
            radioGroup.check(ViewIds.mode_radio_0);
        }

    }


    /**
     * Refreshes the profile info, then starts a BackgroundTask that reports to onActionRequested,
     * unless the static BackgroundTask.running flag says one is already running.
     */
    public final void startTunnelSetup() {
        refreshProfileInfo();
        if (!BackgroundTask.running) {
            new BackgroundTask((v) -> {
                onActionRequested(v);
            }).start();
        }
    }

    /**
     * Runs on a worker thread from syncDataInBackground. When the count of edited servers or
     * networks differs from the stored count, entries that carry a marker key are removed from the
     * saved list, the current edited entries are appended, and the new count is saved. The lists
     * are reloaded either way, and any exception only prints a stack trace.
     */
    public final void syncServerAndNetworkData() {
        try {
            JSONArray editedServers = addOrEditedServers();
            JSONArray editedNetwork = addOrEditedNetwork();

            int expectedServerCount = getPref().getInt(StringDecoder.decode("", ""), 0);
            int expectedNetworkCount = getPref().getInt(StringDecoder.decode("", ""), 0);

            // If counts mismatch, remove the old entries and add the edited ones
            if (editedServers.length() != expectedServerCount || editedNetwork.length() != expectedNetworkCount) {

                if (editedServers.length() != expectedServerCount) {
                    JSONArray mergedServers = new JSONArray(getServerData().getValue());
                    // Removal goes from the last index down, so removing an entry does not shift
                    // entries not yet checked. Going forward with marked entries at 1 and 2,
                    // removing 1 would move 2 to 1, and it would be skipped.
                    for (int i = mergedServers.length() - 1; i >= 0; i--) {
                        if (mergedServers.getJSONObject(i).has(StringDecoder.decode("", ""))) {
                            mergedServers.remove(i);
                        }
                    }
                    for (int i = 0; i < editedServers.length(); i++) {
                        mergedServers.put(editedServers.getJSONObject(i));
                    }
                    getEditor().putInt(StringDecoder.decode("", ""), editedServers.length()).apply();
                    getServerData().save(StringDecoder.decode("", ""), mergedServers.toString());
                }

                if (editedNetwork.length() != expectedNetworkCount) {
                    JSONArray mergedNetworks = new JSONArray(getNetworkData().getValue());
                    for (int i = mergedNetworks.length() - 1; i >= 0; i--) {
                        if (mergedNetworks.getJSONObject(i).has(StringDecoder.decode("", ""))) {
                            mergedNetworks.remove(i);
                        }
                    }
                    for (int i = 0; i < editedNetwork.length(); i++) {
                        mergedNetworks.put(editedNetwork.getJSONObject(i));
                    }
                    getEditor().putInt(StringDecoder.decode("", ""), editedNetwork.length()).apply();
                    getNetworkData().save(StringDecoder.decode("", ""), mergedNetworks.toString());
                }

            }

            loadServerArrayDragaPosition();
            loadNetworkArrayDragaPosition();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void syncDataInBackground() {
        new Thread(this::syncServerAndNetworkData).start();
    }

    /**
     * VpnService.prepare returns an intent when the user has not yet allowed this app to run a
     * VPN. That consent is requested with code 1, and onActivityResult tries again on OK.
     * Otherwise one network mode with servers starts at once. In other cases a stored string is
     * checked for any of six substrings: a match asks for confirmation first, and no match starts
     * directly.
     */
    public final void startVpnConnection() {
        Intent intent = VpnService.prepare(OpenVPNClient.this);
        if (intent != null) {
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            if (getConfig().getNetworkMode().equals(StringDecoder.decode("", "")) && hasServers()) {
                startV2rayService();
            } else {
                String imagePath = getPref().getString(StringDecoder.decode("", ""), "");
                if (imagePath.contains(StringDecoder.decode("", "")) || imagePath.contains(StringDecoder.decode("", "")) || imagePath.contains(StringDecoder.decode("", "")) || imagePath.contains(StringDecoder.decode("", "")) || imagePath.contains(StringDecoder.decode("", "")) || imagePath.contains(StringDecoder.decode("", ""))) {
                    showConfirmDialog();
                } else {
                    startV2rayService();
                }
            }
        }
    }

    /**
     * A quiet version of startFetch: it needs a network connection, shows no loading sheet, and
     * reports success by notification instead of dialog. A version that is not newer changes
     * nothing. configFetcher is cancelled in finally on both paths, and fetchInProgress is cleared
     * on every path.
     */
    public final void fetchRemoteConfig() {
        if (!DeviceUtils.isNetworkConnected(this)) return;
        fetchInProgress = true;
        String source = getPref().getString(textItem79, "");
        String requestKey = getConfig().getNetworkMode();
        configFetcher = new HttpFetcher(source, requestKey, isConnecting, new HttpFetcher.Listener() {
            @Override
            public void onFailure(final String msg) {
                try {
                    fetchInProgress = false;
                } finally {
                    configFetcher.cancel();
                }
            }

            @Override
            public void onSuccess(final String msg) {
                try {
                    fetchInProgress = false;
                    String response = AppUtils.decryptSetting(msg);

                    JSONArray serversArray = new JSONArray();
                    JSONArray networksArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject(response);

                    boolean isNewer = getConfig().isVersionNewer(jsonObject.getString(StringDecoder.decode("", "")),
                            getPref().getString(textItem88, StringDecoder.decode("", "")));

                    if (isNewer) {
                        if (jsonObject.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                            for (int i = 0; i < jsonObject.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                serversArray.put(jsonObject.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                            }
                        }

                        if (jsonObject.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                            for (int i = 0; i < jsonObject.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                networksArray.put(jsonObject.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                            }
                        }

                        if (jsonObject.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                            for (int i = 0; i < jsonObject.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                networksArray.put(jsonObject.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                            }
                        }

                        if (addOrEditedServers().length() != 0) {
                            for (int i = 0; i < addOrEditedServers().length(); i++) {
                                serversArray.put(addOrEditedServers().getJSONObject(i));
                            }
                        }

                        if (addOrEditedNetwork().length() != 0) {
                            for (int i = 0; i < addOrEditedNetwork().length(); i++) {
                                networksArray.put(addOrEditedNetwork().getJSONObject(i));
                            }
                        }

                        getServerData().save(StringDecoder.decode("", ""), serversArray.toString());
                        getNetworkData().save(StringDecoder.decode("", ""), networksArray.toString());

                        loadServerArrayDragaPosition();
                        loadNetworkArrayDragaPosition();

                        if (getPref().getBoolean(StringDecoder.decode("", ""), false) && getPref().getBoolean(StringDecoder.decode("", ""), false)) {
                            getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
                        } else {
                            getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
                            getEditor().putInt(CONFIG_POSITION, getPref().getInt(CONFIG_POSITION, 0)).apply();
                            getEditor().putInt(NETWORK_POSITION, getNetworkPositionN()).apply();
                        }

                        getEditor().putString(textItem88, jsonObject.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem89, jsonObject.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem90, jsonObject.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem91, jsonObject.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem93, jsonObject.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem92, jsonObject.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem94, jsonObject.getString(StringDecoder.decode("", ""))).apply();
                        getEditor().putString(textItem78, AppUtils.encryptWithKey(jsonObject.getString(StringDecoder.decode("", "")))).apply();

                        getEditor().putString(textItem77,
                                jsonObject.has(StringDecoder.decode("", ""))
                                        ? CipherUtil.decrypt(AppUtils.encryptWithKey(jsonObject.getString(StringDecoder.decode("", ""))),
                                        AppUtils.hexToBytesString(CipherUtil.key))
                                        : "").apply();

                        getEditor().putString(textItem82,
                                jsonObject.has(StringDecoder.decode("", ""))
                                        ? AppUtils.encryptWithKey(jsonObject.getString(StringDecoder.decode("", "")))
                                        : "").apply();

                        if (jsonObject.has(StringDecoder.decode("", ""))) {
                            importJsonConfig(jsonObject.getJSONArray(StringDecoder.decode("", "")).toString());
                        }

                        getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();

                        updateControlsState();
                        reLoad_Configs();

                        refreshServerView();
                        refreshNetworkView();

                        countryText.setText(String.format(StringDecoder.decode("", ""),
                                jsonObject.getString(StringDecoder.decode("", ""))));

                        modeLabel.setText(textArray01[getPref().getInt(StringDecoder.decode("", ""), 0)]);

                        showNotification(DrawableRes.messageIcon, StringDecoder.decode("", ""),
                                jsonObject.getString(StringDecoder.decode("", "")), 3);
                        scheduleUpdate();
                        submitReloadProfileIntent(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                    }
                } catch (Exception e) {
                    fetchInProgress = false;
                } finally {
                    configFetcher.cancel();
                }
            }
        });
        configFetcher.startDelivery();
    }

    /**
     * The preferences and the checked auto-connect box are saved before the port is parsed, so
     * they persist even when the dialog stays open. An empty field uses a default port from
     * StringDecoder.
     */
    public final void saveDialogSettings(EditText portInput, EditText userInput, EditText passInput, AlertDialog dialog, View v) {
        String portStr = portInput.getText().toString().trim();
        autoConnectCheckBox.setChecked(true);
        getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
        getEditor().putString(StringDecoder.decode("", ""), userInput.getText().toString().trim()).apply();
        getEditor().putString(StringDecoder.decode("", ""), passInput.getText().toString().trim()).apply();
        try {
            getConfig().setPort(Integer.parseInt(portStr.isEmpty() ? StringDecoder.decode("", "") : portStr));
        } catch (NumberFormatException e) {
            return; // not a port: the dialog stays open
        }
        dialog.dismiss();
    }

    /**
     * Builds a text from the entry's integer type 0–6, with a default for other values. Type 0
     * also depends on whether either of two fields contains a fixed substring, and on whether a
     * third field is empty. refreshNetworkView and applyRadioSelection compare the result with
     * fixed strings.
     */
    public final String describeEvent(JSONObject object) throws JSONException {
        boolean hasMatch = object.getString(StringDecoder.decode("", "")).contains(StringDecoder.decode("", "")) ||
                object.getString(StringDecoder.decode("", "")).contains(StringDecoder.decode("", ""));

        switch (object.getInt(StringDecoder.decode("", ""))) {
            case 0:
                if (hasMatch) {
                    return object.getString(StringDecoder.decode("", "")).isEmpty()
                            ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
                } else {
                    return StringDecoder.decode("", "");
                }
            case 1:
                return StringDecoder.decode("", "");
            case 2:
                return StringDecoder.decode("", "");
            case 3:
                return StringDecoder.decode("", "");
            case 4:
                return StringDecoder.decode("", "");
            case 5:
                return StringDecoder.decode("", "");
            case 6:
                return StringDecoder.decode("", "");
            default:
                return StringDecoder.decode("", "");
        }
    }

    /**
     * Removes the queued tick, which stops the one-second loop until scheduleUpdate runs again.
     */
    public final void cancelPendingTask() {
        delayHandler.removeCallbacks(updateRunnable);
    }

    /**
     * Cancelling the proxy dialog unchecks auto-connect and saves false before closing.
     */
    public final void declineDialog(AlertDialog dialog, View v) {
        autoConnectCheckBox.setChecked(false);
        getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
        dialog.dismiss();
    }

    /**
     * Removes a pending delayed refresh and clears both guards, so the next ApiClient reply can
     * schedule a new one.
     */
    public final void resetReconnectState() {
        if (pendingRunnable != null) {
            refreshHandler.removeCallbacks(pendingRunnable);
        }
        busy = false;
        isReconnecting = false;
    }

    /**
     * Checks in order and stops at the first failure, with a toast: package validity (which also
     * disconnects and logs), reLoad_Configs, network, and another VPN already up (which also
     * disconnects). Next, the textItem01 flag shows the loading dialog and returns false. Last,
     * the stored id and password must each have at least 2 characters; an id of "a" fails.
     */
    public final boolean canStartVpn() {
        if (!DeviceUtils.isPackageValid()) {
            submitDisconnectIntent();
            DeviceUtils.showToast(StringDecoder.decode("", ""),
                    new String(new byte[]{}) + " " + resString(StringRes.packageCheckFailed)
            );
            addlogInfo(StringDecoder.decode("", "") +
                    new String(new byte[]{})
                            + " " + resString(StringRes.packageCheckFailed));
            return false;
        }

        if (!reLoad_Configs()) {
            DeviceUtils.showToast(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            return false;
        }

        if (!DeviceUtils.isNetworkConnected(this)) {
            DeviceUtils.showToast(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            return false;
        }

        if (DeviceUtils.isVpnConnected(this)) {
            DeviceUtils.showToast(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            progressBar.setProgressWithAnimation(0.0f);
            submitDisconnectIntent();
            return false;
        }

        findViewById(ViewIds.statusPanel).setVisibility(getVisibilityState());

        if (getPref().getBoolean(textItem01, false)) {
            addlogInfo(StringDecoder.decode("", ""));
            showLoadingDialog();
            return false;
        } else {
            if (getPref().getString(textItem98, "").length() < 2 ||
                    getPref().getString(textItem99, "").length() < 2) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Turns the config's debug mode off. Any exception is ignored.
     */
    public final void resetConfigFlag() {
        try {
            getConfig().setDebugMode(Boolean.FALSE);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Disconnect path used by most stop actions. It zeroes the byte counters and a marker
     * preference, cancels any pending profile refresh, and sends the disconnect intent.
     */
    public void resetConnectionStats() {
        downloadBytes = 0L;
        uploadBytes = 0L;
        getEditor().putInt(StringDecoder.decode("", ""), 0).apply();
        resetReconnectState();
        submitDisconnectIntent();
    }

    /**
     * Posts postStatusCheck 3 s later on a new handler. That method schedules ensureVpnChecked on
     * the same handler.
     */
    public final void scheduleDelayedCheck() {
        Handler handler = new Handler();
        handler.postDelayed(() -> postStatusCheck(handler), 3000);
    }


    public final void dismissDialog3(View view) {
        dialog.dismiss();
    }

    /**
     * Registers the same two Logger listeners that onResume adds.
     */
    public final void registerServices() {
        Logger.addStateListener(this);
        Logger.addByteCountListener(this);
    }

    /**
     * Does nothing when reset is false. Otherwise it returns the connect button, progress,
     * spinner, rates and status text to idle, and clears every stored test delay.
     */
    public final void resetConnectingUi(boolean reset) {
        if (reset) {
            connectButton.clearAnimation();
            findViewById(ViewIds.connectButtonFrame).setBackgroundResource(DrawableRes.connectButtonIdle);
            progressBar.setProgressWithAnimation(0.0f);
            if (loadingView.isLoading()) {
                loadingView.stop();
            }
            outRate = 0.0f;
            inRate = 0.0f;
            ((TextView) findViewById(ViewIds.connectStatusText)).setText(StringDecoder.decode("", ""));
            if (loadingAnimation != null) loadingAnimation.cancel();

            clearAllTestDelay();
        }
    }

    /**
     * Only URLs that start with a fixed scheme are opened, and only when some app can handle the
     * intent. Otherwise nothing starts. The shared dialog closes in every case.
     */
    public final void openLink(String url, View v) {
        String scheme = StringDecoder.decode("", "");
        if (url.startsWith(scheme)) {
            try {
                Intent intent = new Intent(
                        StringDecoder.decode("", ""),
                        Uri.parse(url)
                );
                intent.addCategory(
                        StringDecoder.decode("", "")
                );

                if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                    v.getContext().startActivity(intent);
                }
            } catch (Exception e) {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
            }
        }
        dialog.dismiss();
    }

    /**
     * Implemented in the native library loaded by the static initialiser; calling them before that
     * library has loaded throws UnsatisfiedLinkError.
     */
    public static native String aKiUrl();

    public static native String aUrl(Context context);
}
