/*
 * Shows two on/off options and a checkbox list of the entries loaded by AppInfo.loadApps, and
 * keeps the ticked entries stored as a package set. onCreate wires the views, colors and both
 * switches. Each resume refreshes the two labels and starts a worker thread that posts message 1
 * (show a bottom sheet with a spinning image), builds the adapter if none exists yet, then posts
 * message 2 (attach the adapter and a scroll listener, hide the sheet). Every checkbox or name tap
 * flips an AppInfo flag and rebuilds the whole selection through saveSelection, which hands it to
 * getConfig() and to the default preferences.
 */
package com.belvetec.ang.util;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClientBase;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppInfo;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.LayoutIds;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.ViewIds;

public class PrideVexAppManager extends OpenVPNClientBase implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ListView appList;
    /**
     * Holds AppInfo entries and is kept across resumes, so ticks made earlier survive until the
     * activity is destroyed.
     */
    private ArrayList apps;
    private TextView sectionLetterView;
    private ListAdapter adapter;
    /**
     * Set once buildAppAdapter has run, so later resumes reuse the existing adapter and list
     * instead of reloading them.
     */
    private boolean adapterReady = false;
    private BottomSheetBehavior sheetBehavior;
    private Button actionButton;
    private ImageView animationView;
    /**
     * Assigned to this in onCreate; every adapter row registers it as its checkbox and name-tap
     * listener, so it must be set before getView first runs.
     */
    private PrideVexAppManager listener;
    private TextView statusTextView;
    private TextView secondStatusTextView;

    // 1: show the loading sheet, 2: attach the app list adapter and hide the sheet
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showLoadingSheet();
                    break;
                case 2: {
                    appList.setAdapter(adapter);
                    appList.setOnScrollListener(new AbsListView.OnScrollListener() {
                        // onScroll can fire without any user scrolling, for example when the
                        // listener is attached, so this flag keeps the letter hidden until the
                        // first scroll-state change.
                        boolean scrollStarted;
                        @Override
                        public void onScroll(AbsListView view,
                                             int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                            if (scrollStarted) {
                                final String name = ((AppInfo) apps.get(firstVisibleItem)).getName();
                                if (name != null && name.length() > 0) {
                                    // Shows the first character of the top visible entry's name,
                                    // e.g. "Maps" gives "M".
                                    sectionLetterView.setText(
                                            ((AppInfo) apps.get(firstVisibleItem)).getName().substring(0, 1));
                                } else {
                                    sectionLetterView.setText(StringDecoder.decode("", ""));
                                }
                                sectionLetterView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onScrollStateChanged(AbsListView view,
                                                         int scrollState) {
                            scrollStarted = true;
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                // The letter shows only while the list is moving and is hidden
                                // again once scrolling stops.
                                sectionLetterView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    hideLoadingSheet();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    protected Set<String> selectedPackages = new HashSet<>();

    private void hideLoadingSheet() {
        if (animationView != null) {
            animationView.clearAnimation();
        }
        // Hiding the sheet and clearing the animation together ends the infinite rotation started
        // by showLoadingSheet.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void showLoadingSheet() {
        TextView modeTextView = findViewById(ViewIds.I3);
        modeTextView.setText(StringDecoder.decode("", ""));
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The pivot is 0.37 of the parent's width and height. One turn takes 2000 ms and restarts
        // forever until hideLoadingSheet clears it.
        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_PARENT, 0.37F, Animation.RELATIVE_TO_PARENT, 0.37F);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        animationView.startAnimation(rotate);
    }

    /**
     * Falls back to the default drawable when the uid maps to no package, to several packages
     * sharing that uid, or when the lookup throws.
     */
    public Drawable getAppIcon(int uid) {
        Drawable icon = getResources().getDrawable(DrawableRes.u);
        PackageManager pm = getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null || packages.length != 1) {
            return icon;
        }
        try {
            ApplicationInfo app = pm.getApplicationInfo(packages[0], 0);
            return pm.getApplicationIcon(app);
        } catch (Exception why) {
            return icon;
        }
    }

    /**
     * Cached in each row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class AppViewHolder {
        TableLayout rowLayout;
        CheckBox checkBox;
        ImageView iconView;
        TextView nameView;
    }

    /**
     * When enabled, the action button is hidden; when disabled, it is shown again.
     */
    private void updateFirstToggleView(boolean enabled) {
        if (enabled) {
            statusTextView.setText(StringDecoder.decode("", ""));
            actionButton.setVisibility(View.GONE);
        } else {
            statusTextView.setText(StringDecoder.decode("", ""));
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateSecondToggleView(boolean enabled) {
        if (enabled) {
            secondStatusTextView.setText(StringDecoder.decode("", ""));
        } else {
            secondStatusTextView.setText(StringDecoder.decode("", ""));
        }
    }

    /**
     * Listener body for the first switch: it updates the label, the split-tunnel setting in
     * getConfig(), and a boolean preference, in that order.
     */
    private void onFirstSwitchChanged(SharedPreferences prefs, CompoundButton buttonView, boolean isChecked) {
        updateFirstToggleView(isChecked);
        getConfig().setSplitTunnel(isChecked);
        prefs.edit().putBoolean(StringDecoder.decode("", ""), isChecked).apply();
    }

    private void onSecondSwitchChanged(SharedPreferences prefs, CompoundButton buttonView, boolean isChecked) {
        updateSecondToggleView(isChecked);
        getConfig().setTlsAuth(isChecked);
        prefs.edit().putBoolean(StringDecoder.decode("", ""), isChecked).apply();
    }

    /**
     * Tapping the label flips the switch by hand. Because setChecked changes the state, it also
     * fires onFirstSwitchChanged, which repeats the config and preference writes with the same
     * value.
     */
    private void onFirstRowClicked(SwitchCompat switchCompat, SharedPreferences prefs, View v) {
        if (switchCompat.isChecked()) {
            switchCompat.setChecked(false);
            getConfig().setSplitTunnel(false);
            updateFirstToggleView(false);
            prefs.edit().putBoolean(StringDecoder.decode("", ""), false).apply();
        } else {
            switchCompat.setChecked(true);
            getConfig().setSplitTunnel(true);
            updateFirstToggleView(true);
            prefs.edit().putBoolean(StringDecoder.decode("", ""), true).apply();
        }
    }

    /**
     * Same pattern as onFirstRowClicked, applied to the second switch and the TLS-auth setting.
     */
    private void onSecondRowClicked(SwitchCompat switchCompat, SharedPreferences prefs, View v) {
        if (switchCompat.isChecked()) {
            switchCompat.setChecked(false);
            getConfig().setTlsAuth(false);
            updateSecondToggleView(false);
            prefs.edit().putBoolean(StringDecoder.decode("", ""), false).apply();
        } else {
            switchCompat.setChecked(true);
            getConfig().setTlsAuth(true);
            updateSecondToggleView(true);
            prefs.edit().putBoolean(StringDecoder.decode("", ""), true).apply();
        }
    }

    private void buildAppAdapter() {
        apps = AppInfo.loadApps(this, PrideVexApplication.getDefaultPrefs());
        final LayoutInflater inflater = LayoutInflater.from(this);

        // The row layout and its name TextView id are passed in, but getView below inflates and
        // fills every row itself.
        adapter = new ArrayAdapter(this, LayoutIds.q, ViewIds.C2, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(LayoutIds.q, parent, false);
                    holder = new AppViewHolder();
                    holder.rowLayout = convertView.findViewById(ViewIds.X2);
                    holder.iconView = convertView.findViewById(ViewIds.B2);
                    holder.checkBox = convertView.findViewById(ViewIds.A2);
                    holder.nameView = convertView.findViewById(ViewIds.C2);
                    holder.nameView.setTextColor(getConfig().getInverseAccentColor());
                    holder.nameView.setOnClickListener(listener);
                    convertView.setTag(holder);
                    holder.checkBox.setOnCheckedChangeListener(listener);
                } else {
                    holder = (AppViewHolder) convertView.getTag();
                }
                final AppInfo app = (AppInfo) apps.get(position);
                // The tag on a recycled row is overwritten, so it always matches the entry being
                // shown.
                holder.iconView.setTag(app.getUid());
                holder.iconView.setImageDrawable(getAppIcon(app.getUid()));
                holder.nameView.setText(app.getName());
                // The checkbox tag must change before setChecked. On a recycled row, setChecked
                // can fire onCheckedChanged, which then writes the flag into the new entry; the
                // other order would overwrite the previous row's entry.
                holder.checkBox.setTag(app);
                holder.checkBox.setChecked(app.isSelected());
                // Lets onClick reach the checkbox, and through its tag the AppInfo, from a tap on
                // the name.
                holder.nameView.setTag(holder.checkBox);
                // An entry with an empty name keeps its position but gets a collapsed row.
                if (app.getName().length() == 0 ||
                        app.getName().isEmpty()) {
                    holder.rowLayout.setVisibility(View.GONE);
                } else {
                    holder.rowLayout.setVisibility(View.VISIBLE);
                }
                return convertView;
            }
        };
        adapterReady = true;
    }

    /**
     * Rebuilds the selection from every entry on each change instead of adding or removing one
     * package. A fresh set object is created each time, so the set already given to getConfig()
     * and the preferences is never mutated afterwards.
     */
    private void saveSelection() {
        try {
            if (apps != null) {
                selectedPackages = new HashSet<>();
                final SharedPreferences.Editor edit =
                        PrideVexApplication.getDefaultPrefs().edit();
                StringBuilder allApps = new StringBuilder();
                for (AppInfo app : (ArrayList<AppInfo>) apps) {
                    if (app.isSelected()) {
                        // Each selected name is followed by the separator, so the stored string
                        // ends with one, e.g. entries a and b give "a", sep, "b", sep.
                        allApps.append(app.getUidName());
                        allApps.append(StringDecoder.decode("", ""));
                        selectedPackages.add(app.getUidName());
                    }
                }
                getConfig().setTrustedHosts(selectedPackages);
                edit.putString(StringDecoder.decode("", ""), allApps.toString()).apply();
                edit.putStringSet(StringDecoder.decode("", ""), selectedPackages).apply();
            }
        } catch (Exception e) {
            // Failures are only logged, so an exception can leave getConfig() and the stored
            // preferences out of step.
            addlogInfo(e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoadingSheet();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag can be null if the checkbox changes before getView has tagged it; the selection
        // is saved regardless.
        final AppInfo app = (AppInfo) buttonView.getTag();
        if (app != null) app.setSelected(isChecked);
        saveSelection();
    }

    @Override
    public void onClick(View v) {
        // Only name views register this listener, and each one carries its row's CheckBox as its
        // tag.
        CheckBox checkBox = (CheckBox) v.getTag();
        final AppInfo app = (AppInfo) checkBox.getTag();
        if (app != null) {
            app.setSelected(!app.isSelected());
            // Changing the checkbox state also fires onCheckedChanged, so the selection may be
            // saved twice for a single tap.
            checkBox.setChecked(app.isSelected());
        }
        saveSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DeviceUtils(this);
        setContentView(LayoutIds.p);
        final SharedPreferences prefs = PrideVexApplication.getDefaultPrefs();

        getWindow().setStatusBarColor(getConfig().getDefaultIconColor());

        Toolbar toolbar = findViewById(ViewIds.q5);
        toolbar.setTitle(getResources().getString(StringRes.b));
        toolbar.setSubtitle(StringDecoder.decode("", ""));
        toolbar.setBackgroundColor(getConfig().getDefaultIconColor());
        // Picks the navigation icon drawable according to night mode.
        int navigationIconResId = getConfig().isNightMode() ? DrawableRes.b : DrawableRes.c;
        toolbar.setNavigationIcon(navigationIconResId);

        setSupportActionBar(toolbar);
        actionButton = findViewById(ViewIds.W1);
        statusTextView = findViewById(ViewIds.Z1);
        secondStatusTextView = findViewById(ViewIds.a2);
        SwitchCompat splitTunnelSwitch = findViewById(ViewIds.X1);
        SwitchCompat bypassSwitch = findViewById(ViewIds.Y1);
        sectionLetterView = findViewById(ViewIds.G2);
        View sheet = findViewById(ViewIds.K3);
        animationView = findViewById(ViewIds.H3);
        sheetBehavior = BottomSheetBehavior.from(sheet);
        // Starts hidden so the loading sheet appears only when onResume posts message 1.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        View bannerView = findViewById(ViewIds.J3);
        bannerView.setBackgroundColor(getConfig().getBannerColor());
        animationView.setColorFilter(getConfig().getDefaultIconColor(), PorterDuff.Mode.SRC_IN);
        sectionLetterView.setBackgroundColor(getConfig().getDefaultIconColor());
        statusTextView.setTextColor(getConfig().getInverseAccentColor());
        secondStatusTextView.setTextColor(getConfig().getInverseAccentColor());

        toolbar.setNavigationOnClickListener(v -> {
            hideLoadingSheet();
            finish();
        });

        splitTunnelSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFirstSwitchChanged(prefs, buttonView, isChecked));
        bypassSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onSecondSwitchChanged(prefs, buttonView, isChecked));

        // Listeners are already attached, and CompoundButton notifies only on a real state change,
        // so this can run onFirstSwitchChanged and write the preference during creation.
        splitTunnelSwitch.setChecked(getConfig().isCompressionEnabled());
        bypassSwitch.setChecked(getConfig().isVerboseLogging());

        listener = this;

        // Tapping a status label toggles its switch, so the text acts as part of the switch's row.
        statusTextView.setOnClickListener(v -> onFirstRowClicked(splitTunnelSwitch, prefs, v));
        secondStatusTextView.setOnClickListener(v -> onSecondRowClicked(bypassSwitch, prefs, v));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFirstToggleView(getConfig().isCompressionEnabled());
        updateSecondToggleView(getConfig().isVerboseLogging());
        // The adapter is built off the UI thread; messages 1 and 2 bracket that work so the
        // spinner covers the loading time.
        new Thread() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(1);
                appList = findViewById(ViewIds.E);
                // On later resumes the adapter already exists, so message 1 is immediately
                // followed by message 2 and the sheet only flashes briefly.
                if (!adapterReady) buildAppAdapter();
                messageHandler.sendEmptyMessage(2);
            }
        }.start();
    }
}
