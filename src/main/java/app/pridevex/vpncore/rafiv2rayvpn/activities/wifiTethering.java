/*
 * Runs a local proxy on a user-chosen port and shows the device address that other devices can use
 * to reach it. onCreate opens the preferences, sets the layout and styles the toolbar. It then
 * calls initViews, which binds the widgets and sets the buttons from ProxyService.isRunning, and
 * setupClickListeners, which routes clicks to start, stop, info, refresh and launch actions.
 * startProxy checks the typed port, the local IPv4 prefix and that the port is free before it
 * starts ProxyService and saves the port. stopProxy stops the service and restores the idle
 * controls.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.pridevex.vpncore.rafiv2rayvpn.service.ProxyService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.AnimationStyles;
import unnamed.DrawableRes;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Colours and strings come from getConfig and resString, which are inherited from
 * OpenVPNClientBase because this class neither defines nor imports them.
 */
public class wifiTethering extends OpenVPNClientBase {

    /**
     * The widget fields stay null until initViews assigns them, so setupClickListeners and the
     * start and stop actions depend on initViews running first.
     */
    public EditText portInput;
    public Button startButton;
    public Button stopButton;
    public Button refreshButton;
    public Button infoButton;
    public ImageView targetIcon;
    public TextView statusText;
    public TextView addressText;
    /**
     * Assigned in onCreate before initViews runs, because initViews reads the saved port from it.
     */
    public SharedPreferences preferences;


    /**
     * Show a dialog with a title and an HTML message.
     * Clicking the dialog's top bar dismisses it.
     */
    private void showInfoDialog(String title, String htmlMessage) {

        // Inflate the custom dialog layout
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; the dialog takes ownership of the view once setView attaches
        // it.
        View dialogView = inflater.inflate(LayoutIds.w, null);

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        RelativeLayout topDialog = dialogView.findViewById(ViewIds.j3);

        TextView textTitle = dialogView.findViewById(ViewIds.i3);
        TextView textMsg = dialogView.findViewById(ViewIds.a3);
        TextView textOk = dialogView.findViewById(ViewIds.k3);

        textMsg.setTextColor(getConfig().getInverseAccentColor());
        dialogView.findViewById(ViewIds.q0).setBackgroundColor(getConfig().getDefaultIconColor());
        topDialog.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        textTitle.setText(title);
        textOk.setText(StringDecoder.a("", ""));
        dialogView.findViewById(ViewIds.X).setVisibility(View.GONE);
        // The dialog is made non-cancelable below and the OK text gets no listener here, so
        // tapping the top bar is the dismiss route wired in this method.
        topDialog.setOnClickListener(x -> alertDialog.dismiss()); // Dismiss dialog on click
        // Fix newline characters in the message
        htmlMessage = htmlMessage.replace("\n", StringDecoder.a("", ""));

        textMsg.setText(Html.fromHtml(htmlMessage)); // Allow HTML in message

        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false); // Prevent back button dismissal

        // Set the dialog window animations
        alertDialog.getWindow().getAttributes().windowAnimations = AnimationStyles.g;

        alertDialog.show();
    }

    /**
     * Checks whether a server socket can be opened on the given port.
     */
    public static class PortCheckTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        public Boolean doInBackground(Integer... ports) {
            try {
                // Binding succeeds only if nothing else holds the port, and closing at once frees
                // it again for ProxyService. Any exception, such as a bind failure or a port
                // outside 0 to 65535, yields false.
                new ServerSocket(ports[0]).close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private void startProxy() {
        String portStr = portInput.getText().toString();
        // The typed text must match a pattern before parseInt runs; a mismatch shows a status
        // message, clears the address and starts nothing.
        if (!portStr.matches(StringDecoder.a("", ""))) {
            statusText.setText(StringDecoder.a("", ""));
            addressText.setText("");
            return;
        }

        int port = Integer.parseInt(portStr);
        // Uses the first non-loopback IPv4 address; if it lacks the expected prefix, another
        // activity is opened instead of starting the proxy.
        String localIp = getLocalIpAddress(true);

        if (!localIp.trim().startsWith(StringDecoder.a("", ""))) {
            launchTargetActivity(); // Local address doesn't match the expected prefix
            return;
        }

        try {
            // get() makes the calling thread wait for the background bind check, so its result
            // decides whether the method continues.
            Boolean isPortFree = new PortCheckTask().execute(port).get();
            if (!isPortFree) {
                // The refresh button is hidden only on the busy-port path.
                refreshButton.setVisibility(View.GONE);
                statusText.setText(StringDecoder.a("", ""));
                addressText.setText("");
                return;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            statusText.setText(StringDecoder.a("", ""));
            addressText.setText("");
            return;
        }

        Intent serviceIntent = new Intent(this, ProxyService.class);
        // The port travels to ProxyService as an intent extra, and the same text is saved so that
        // initViews restores it on the next launch.
        serviceIntent.putExtra(StringDecoder.a("", ""), port);
        preferences.edit().putString(StringDecoder.a("", ""), portInput.getText().toString()).apply();
        startService(serviceIntent);

        statusText.setText(StringDecoder.a("", ""));
        // Formats the current IPv4 address together with the port, so the user sees the full
        // endpoint to enter on other devices.
        addressText.setText(String.format(StringDecoder.a("", ""), getLocalIpAddress(true), port));

        // Swapping the buttons and locking the field match the running layout that initViews
        // builds when isRunning is true.
        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        portInput.setEnabled(false); // Disable port input while proxy is running
    }

    private void stopProxy() {
        stopService(new Intent(this, ProxyService.class));
        statusText.setText(StringDecoder.a("", ""));
        addressText.setText("");


        // Both branches end with Start shown and Stop hidden, and the final step enables the port
        // field, so it is editable after every stop.
        if (ProxyService.isRunning) {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            portInput.setEnabled(false); // Disable port input while proxy is running

        } else {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);

        }
        portInput.setEnabled(true); // Re-enable port input after stopping proxy

    }

    /**
     * Get IPv4 or IPv6 address of the system
     */
    public String getLocalIpAddress(boolean useIPv4) {
        try {
            // Returns the first match in enumeration order. An address counts as IPv4 when it has
            // no colon. For IPv6, any scope suffix after '%' is removed and the rest is
            // uppercased, so "fe80::1%wlan0" becomes "FE80::1". No match or any exception gives
            // "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4 && isIPv4) return sAddr;
                        if (!useIPv4 && !isIPv4) {
                            int delim = sAddr.indexOf('%');
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The listeners are attached to fields that initViews assigns, so initViews must be called
     * first.
     */
    public final void setupClickListeners() {
        targetIcon.setOnClickListener(this::onTargetIconClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        infoButton.setOnClickListener(this::onInfoClick);
        startButton.setOnClickListener(this::onStartClick);
        stopButton.setOnClickListener(this::onStopClick);
    }


    public final void initViews() {
        portInput = findViewById(ViewIds.E3);
        startButton = findViewById(ViewIds.Z4);
        stopButton = findViewById(ViewIds.d5);
        targetIcon = findViewById(ViewIds.k);
        statusText = findViewById(ViewIds.O3);
        addressText = findViewById(ViewIds.P3);
        infoButton = findViewById(ViewIds.h2);
        refreshButton = findViewById(ViewIds.V3);


        // In night mode the icon is tinted white, otherwise black.
        targetIcon.setColorFilter(getConfig().isNightMode() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_IN);

        // Reading the static flag means that reopening or recreating the screen while the service
        // runs shows Stop and a locked port field.
        if (ProxyService.isRunning) {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            portInput.setEnabled(false); // Disable port input while proxy is running

        } else {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);

        }
        // Restores the last saved port, or the default when none has been saved.
        portInput.setText(preferences.getString(StringDecoder.a("", ""), StringDecoder.a("", "")));

        findViewById(ViewIds.a5).setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        findViewById(ViewIds.e5).setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        infoButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        refreshButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
    }

    public final void onTargetIconClick(View view) {
        launchTargetActivity();
    }

    public final void onRefreshClick(View view) {
        refreshActivity();
    }

    public final void onInfoClick(View view) {
        showInfoDialog(
                String.valueOf(Html.fromHtml(StringDecoder.a("", ""))),
                String.valueOf(Html.fromHtml(StringDecoder.a("", "")))
        );

    }

    public final void onStartClick(View view) {
        startProxy();
    }

    public final void onStopClick(View view) {
        stopProxy();
    }

    public final void launchTargetActivity() {
        Intent intent = new Intent();
        // Targets an explicit component by package and class name; startActivity throws
        // ActivityNotFoundException if that component cannot be resolved.
        intent.setClassName(StringDecoder.a("", ""), StringDecoder.a("", ""));
        startActivity(intent);
    }

    public void refreshActivity() {
        // recreate reruns onCreate, so the button state and saved port are read again from
        // isRunning and the preferences.
        recreate();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Opened before initViews, which reads the stored port from it.
        preferences = getSharedPreferences(StringDecoder.a("", ""), Context.MODE_PRIVATE);
        setContentView(LayoutIds.b);

        Toolbar toolbar = findViewById(ViewIds.q5);
        toolbar.setTitle(resString(StringRes.b));
        toolbar.setSubtitle(StringDecoder.a("", ""));

        toolbar.setBackgroundColor(getConfig().getDefaultIconColor());
        // In night mode the toolbar text is black, otherwise white, which is the reverse of the
        // icon tint chosen in initViews.
        toolbar.setTitleTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        toolbar.setSubtitleTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        toolbar.setNavigationIcon(getConfig().isNightMode() ? DrawableRes.b : DrawableRes.c);
        setSupportActionBar(toolbar);

        // Leaving through the toolbar's navigation icon stops the proxy before the activity
        // finishes.
        toolbar.setNavigationOnClickListener(v -> {
            stopProxy();
            finish();
        });

        // Widgets must be bound before the listeners are attached to them.
        initViews();
        setupClickListeners();
    }
}
