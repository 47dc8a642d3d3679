package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.pridevex.vpncore.rafiv2rayvpn.view.CircleProgressBar;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearInView;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;
import unnamed.AppUtils;
import unnamed.CipherUtil;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.HttpFetcher;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.StringConstants2;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.ViewIds;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase

        implements
        NavigationView.OnNavigationItemSelectedListener,
        ColorChooserFragment.ColorFragmentCallback,
        Logger.EventListener,
        StringConstants2,
        Logger.UpdateListener,
        View.OnClickListener {

    public boolean exitRequested = false;

    public final Handler delayHandler = new Handler();
    public int failCount = 0;
    public BottomSheetBehavior bottomSheet, bottomSheet2;

    public MessageAdapter clientHelper;
    public boolean busy = false;
    public HttpFetcher configFetcher;
    public CircleProgressBar progressBar;
    public AlertDialog dialog;
    public Button connectButton;
    public RotateLoading loadingView;
    public Animation loadingAnimation;
    public boolean fetchInProgress = false;

    public ImageView logoImage, flagImage;
    public float animStartProgress = 0.0f, animEndProgress = 0.0f;
    public LinearOutView outView;
    public LinearInView inView;

    public CheckBox checkBox;
    public TextView statusText;

    public static long downloadBytes;
    public static long uploadBytes;

    public final void fetchRemoteConfig() {
        if (!DeviceUtils.isNetworkConnected(this)) return;
        fetchInProgress = true;
        String source = getPref().getString(textItem79, "");
        String requestKey = getConfig().getFetchKey();
        configFetcher = new HttpFetcher(source, requestKey, isConnecting, new HttpFetcher.Listener() {
            @Override
            public void onSuccess(final String msg) {
                try {
                    setLoginPending(OpenVPNClient.this, false);
                } finally {
                    getConfigHelper(OpenVPNClient.this).cancel();
                }
            }

            @Override
            public void onFailure(final String msg) {
                try {
                    setLoginPending(OpenVPNClient.this, false);
                    String response = AppUtils.decryptSetting(msg);

                    JSONArray serversArray = new JSONArray();
                    JSONArray networksArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject(response);

                    boolean cKey = getConfig().isNewerConfig(jsonObject.getString(StringDecoder.decode("", "")),
                            getPref().getString(textItem88, StringDecoder.decode("", "")));

                    if (cKey) {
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
                            getEditor().putInt(textItem100, getPref().getInt(textItem100, 0)).apply();
                            getEditor().putInt(textItem101, getNetworkPositionN()).apply();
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
                            invokeImportJsonConfig(OpenVPNClient.this, jsonObject.getJSONArray(StringDecoder.decode("", "")).toString());
                        }

                        getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();

                        invokeUpdateControls(OpenVPNClient.this);
                        reLoad_Configs();

                        refreshServerList(OpenVPNClient.this);
                        refreshNetworkList(OpenVPNClient.this);

                        getCountryText(OpenVPNClient.this).setText(String.format(StringDecoder.decode("", ""),
                                jsonObject.getString(StringDecoder.decode("", ""))));

                        getServerText(OpenVPNClient.this).setText(textArray01[getPref().getInt(StringDecoder.decode("", ""), 0)]);

                        showConfigMessage(OpenVPNClient.this, DrawableRes.messageIcon, StringDecoder.decode("", ""),
                                jsonObject.getString(StringDecoder.decode("", "")), 3);
                        onRemoteConfigApplied(OpenVPNClient.this);
                        submitReloadProfileIntent(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                    }
                } catch (Exception e) {
                    setLoginPending(OpenVPNClient.this, false);
                } finally {
                    getConfigHelper(OpenVPNClient.this).cancel();
                }
            }
        });
        configFetcher.startDelivery();
    }

    public final void saveDialogSettings(EditText portInput, EditText userInput, EditText passInput, AlertDialog dialog, View v) {
        String portStr = portInput.getText().toString().trim();
        checkBox.setChecked(true);
        getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
        getEditor().putString(StringDecoder.decode("", ""), userInput.getText().toString().trim()).apply();
        getEditor().putString(StringDecoder.decode("", ""), passInput.getText().toString().trim()).apply();
        getConfig().setPort(Integer.parseInt(portStr.isEmpty() ? StringDecoder.decode("", "") : portStr));
        dialog.dismiss();
    }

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

    public final void cancelPendingTask() {
        delayHandler.removeCallbacks(updateRunnable);
    }

    public final void declineDialog(AlertDialog dialog, View v) {
        checkBox.setChecked(false);
        getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
        dialog.dismiss();
    }

    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    public boolean isReconnecting = false;
    public Runnable pendingRunnable;

    public final void resetReconnectState() {
        if (pendingRunnable != null) {
            mainHandler2.removeCallbacks(pendingRunnable);
        }
        busy = false;
        isReconnecting = false;
    }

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

    public final void resetConfigFlag() {
        try {
            getConfig().setEnabled(Boolean.FALSE);
        } catch (Exception e) {
            // Ignore
        }
    }

    public void resetConnectionStats() {
        downloadBytes = 0L;
        uploadBytes = 0L;
        getEditor().putInt(StringDecoder.decode("", ""), 0).apply();
        resetReconnectState();
        submitDisconnectIntent();
    }

    public static boolean isConnecting;

    public final void scheduleDelayedCheck() {
        Handler handler = new Handler();
        handler.postDelayed(() -> postStatusCheck(handler), 3000);
    }


    public final void dismissDialog3(View view) {
        dialog.dismiss();
    }

    public int lastConnectState = 0;

    public final void registerServices() {
        Logger.addEventListener(this);
        Logger.addUpdateListener(this);
    }

    public final void resetConnectingUi(boolean isConnecting) {
        if (isConnecting) {
            connectButton.clearAnimation();
            findViewById(ViewIds.connectButtonFrame).setBackgroundResource(DrawableRes.connectButtonIdle);
            progressBar.setProgressWithAnimation(0.0f);
            if (loadingView.d()) {
                loadingView.h();
            }
            animStartProgress = 0.0f;
            animEndProgress = 0.0f;
            ((TextView) findViewById(ViewIds.connectStatusText)).setText(StringDecoder.decode("", ""));
            Animation anim = loadingAnimation;
            if (anim != null) anim.cancel();

            clearAllTestDelay();
        }
    }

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

    public static native String aKiUrl();

    public static native String aUrl(Context context);
}
