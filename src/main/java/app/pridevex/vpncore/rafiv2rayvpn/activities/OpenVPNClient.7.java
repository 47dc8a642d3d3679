package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import app.pridevex.vpncore.rafiv2rayvpn.adapter.ConfigSpinnerAdapter;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.service.OpenVPNService;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;
import unnamed.AnimationResources;
import unnamed.AppUtils;
import unnamed.CipherUtil;
import unnamed.ColorCompat;
import unnamed.DeviceUtils;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.PrefsKeyManager;
import unnamed.StringConstants2;
import unnamed.StringDecoder;
import unnamed.ViewIds;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements NavigationView.OnNavigationItemSelectedListener, ColorChooserFragment.ColorFragmentCallback, Logger.StateListener, StringConstants2, Logger.ByteCountListener, View.OnClickListener {
    public int defaultColor;
    public RadioGroup radioGroup;
    public Handler mainHandler;
    public BottomSheetBehavior bottomSheet;
    public ImageView flagImage;
    public LinearLayout firstPanel,bottomPanel;
    public TextView statusLabel;
    public ImageView logoImage;
    public Button connectButton;
    public LinearOutView outView;
    public RotateLoading loadingView;
    public Animation loadingAnimation;
    public Switch vpnSwitch;
    public  PrefUtil prefUtil;
    public static long downloadBytes = 0L;
    public static long uploadBytes = 0L;
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    public Runnable pendingRunnable;
    public boolean isReconnecting = false;
    public float animStartProgress = 0f;
    public boolean exitRequested = false;
    public boolean dialogShown = false;
    public boolean autoRetryScheduled = false;
    public TextView countryText;
    public TextView serverText;
    public TextView durationText;
    public TextView timeText;
    public TextView modeLabel;
    public TextView dataText;
    public static boolean isConnecting = false;
    public MessageAdapter clientHelper;

    public String defaultProfileName = StringDecoder.decode("", "");

    public androidx.appcompat.app.a dialog;
    public int counter = 0;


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

                String encryptedConfig = AppUtils.decryptSetting(AppUtils.readTextFromUri(this, data.getData()));

                try {
                    JSONArray mergedServerArray = new JSONArray();
                    JSONArray mergedNetworkArray = new JSONArray();
                    JSONObject importedConfig = new JSONObject(encryptedConfig);

                    if (getConfig().matches(importedConfig.getString(StringDecoder.decode("","")),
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

                        getEditor().putInt(textItem100, getPref().getInt(textItem100, 0)).apply();
                        getEditor().putInt(textItem101, getNetworkPositionN()).apply();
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
                            importJsonConfig((importedConfig.getJSONArray(StringDecoder.decode("", ""))).toString());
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




    @Override
    public void onColorSelection(int color) {
        defaultColor = color;
        applyColorTheme(color);
    }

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

        mainHandler = new Handler();
        prefUtil = new PrefUtil(PrideVexApplication.getDefaultPrefs());
   new AppUtils(this);
        new PrefsKeyManager(PrideVexApplication.getDefaultPrefs());

        loadingAnimation = AnimationUtils.loadAnimation(this, AnimationResources.loading);

        doBindService();
        loadStoredConfig();
        refreshConfig();

        findViewById(ViewIds.root_layout).setBackgroundColor(getConfig().getBackgroundColor());

        bindViews();
        checkPermissions();
        registerBackCallback();

        loadV2RaySetups();

        modeLabel = findViewById(ViewIds.mode_label);
        modeLabel.setTextSize(1, 8f);
        modeLabel.setText(textArray01[getPref().getInt(StringDecoder.decode("",""), 0)]);
        firstPanel.setOnClickListener(this);
        bottomPanel.setOnClickListener(this);
        connectButton.setOnClickListener(this);

        submitReloadProfileIntent(getPref().getString(StringDecoder.decode("",""), StringDecoder.decode("","")));

        if (ColorCompat.checkSelfPermission(this, StringDecoder.decode("","")) != 0) {
            requestPermissions(new String[]{StringDecoder.decode("","")}, 1234);
        }

        radioGroup = findViewById(ViewIds.mode_group);

        int[] radioButtonIds = {
                ViewIds.mode_radio_0, ViewIds.mode_radio_1,
                ViewIds.mode_radio_2, ViewIds.mode_radio_3, ViewIds.mode_radio_4
        };

        radioGroup.check(radioButtonIds[getPref().getInt(StringDecoder.decode("",""), 0)]);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> applyRadioSelection(group, checkedId));

        getEditor().putInt(textItem100, getPref().getInt(textItem100, 0)).apply();
        getEditor().putInt(textItem101,getNetworkPositionN()).apply();

        vpnSwitch.setOnCheckedChangeListener((button, checked) -> onSwitchChanged(button, checked));

        boolean tunnelEnabled = getPref().getBoolean(StringDecoder.decode("",""), false);
        vpnSwitch.setChecked(tunnelEnabled);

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingTask();
        unbindAndUnregister();
    }


    @Override
    public void onFragmentDone(String tag) {
        if (tag.equals(StringDecoder.decode("",""))) {
            getConfig().setThemeColor(defaultColor);
            applyColorTheme(defaultColor);
        } else {
            int savedColor = getConfig().getThemeColor();
            applyColorTheme(savedColor);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showMessageDialog(getPref().getString(textItem89, ""));
    }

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

        if (getConfig().getConnectionMode().equals(StringDecoder.decode("","")))
        {
            loadV2rayConfig();
        }

        modeLabel.setText(textArray01[getPref().getInt(StringDecoder.decode("",""),0)]);

        dataText.setText(getPref().getString(textItem69,defaultProfileName));
        startTunnelSetup();

        if (getConfig().getConnectionMode().equals(StringDecoder.decode("",""))) {
            reloadV2RAY();
        }

        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (!autoRetryScheduled) {
            scheduleAutoRetry();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        exitRequested = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        exitRequested = true;
    }

    public final void dismissDialog2(View v) {
        dialog.dismiss();
    }

    public void updateConnectionStats() {
        try {
            if (Logger.isVpnActive() && !isConnecting) {
                if (getConfig().getConnectionMode().equals(StringDecoder.decode("",""))) {
                    OpenVPNService.ConnectionStats stats = get_connection_stats();
                    Logger.updateByteCount(stats.uploaded, stats.downloaded);
                } else {
                    uploadBytes += getUpDateBytes().getUploadDelta();
                    downloadBytes += getUpDateBytes().getDownloadDelta();
                    Logger.updateByteCount(uploadBytes, downloadBytes);
                }
            }

            if (Logger.isVpnActive() && isConnecting) {
                if (getConfig().getConnectionMode().equals(StringDecoder.decode("",""))) {
                    OpenVPNService.ConnectionStats stats = get_connection_stats();
                    Logger.updateByteCount(stats.uploaded, stats.downloaded);
                } else {
                    if (getConfig().getConnectionMode().equals(StringDecoder.decode("",""))
                            || getConfig().getConnectionMode().equals(StringDecoder.decode("",""))) {
                        uploadBytes += getUpDateBytes().getUploadDelta();
                        downloadBytes += getUpDateBytes().getDownloadDelta();
                        Logger.updateByteCount(uploadBytes, downloadBytes);
                    } else {
                        Logger.updateByteCount(getUpDateBytes().getTotalUpload(), getUpDateBytes().getTotalDownload());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void scheduleAutoRetry() {
        if (getConfig().isAutoRetryEnabled()) {
            autoRetryScheduled = true;
            new Handler().postDelayed(() -> {
                performAutoRetry();
            }, 10000);
        }
    }

public final void typeText(TextView tertv,String text2){
    try {
        tertv.setText(text2.substring(0, counter + 1));
    } catch (Exception ignored) {
    }
}

    public void scheduleDelayedRefresh() {
        if (isReconnecting) {
            return;
        }

        isReconnecting = true;

        if (pendingRunnable != null) {
            mainHandler2.removeCallbacks(pendingRunnable);
        }

        pendingRunnable = () -> refreshSafely();
        mainHandler2.postDelayed(pendingRunnable, 16000);
    }


}
