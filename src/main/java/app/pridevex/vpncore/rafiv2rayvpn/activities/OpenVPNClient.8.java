package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.pridevex.vpncore.rafiv2rayvpn.core.vpnutils.TunnelUtils;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AnimationStyles;
import unnamed.StringDecoder;
import unnamed.BackgroundTask;
import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.DeviceUtils;
import unnamed.StringConstants2;
import unnamed.ViewIds;
import unnamed.MessageAdapter;
import unnamed.LayoutIds;
import unnamed.TrafficMonitor;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements NavigationView.OnNavigationItemSelectedListener, ColorChooserFragment.ColorFragmentCallback , Logger.StatusListener, StringConstants2, Logger.LogListener, View.OnClickListener {

    public static long uploadBytes = 0;
    public static long downloadBytes = 0;
    public Button connectButton;
    public ImageView flagImage;
    public TextView statusText;
    public TextView modeLabel;
    public TextView subtitleText;
    public Spinner modeSpinner;
    public Spinner protocolSpinner;
    public LinearOutView outView;
    public MessageAdapter clientHelper;
    public PrefUtil prefUtil;
    public Switch vpnSwitch;
    public AlertDialog dialog;
    public TextView dataText;
    public boolean autoRetryScheduled = false;
    public float animEndProgress = 0;
    public float animStartProgress = 0;
    public LinearLayout bottomPanel;
    public RadioGroup radioGroup;
    public boolean exitRequested = false;
    public boolean dialogShown = false;
    public RecyclerView recyclerView;
    public Handler mainHandler;
    public int counter = 0;


    public final boolean importJsonConfig() {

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
                        importConfigArray(object.getJSONArray(StringDecoder.decode("", "")).toString());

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
        for (counter = 0; counter < fullText.length(); counter++) {
            mainHandler.post(() -> showTypedText(textView, fullText));

            try {
                Thread.sleep(30);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final void resetAndConnect() {
        getEditor().putInt(StringDecoder.decode("", ""), 0).apply();
        uploadBytes = 0;
        downloadBytes = 0;

        resetTraffic();

        if (Logger.isRunning()) {
            resetConnectionStats();
            cancelPendingTask();
        } else {
            if (getConfig().isLogClearEnabled())
                clientHelper.clearLog();

            if (canStartVpn()) {
                if (getPref().getString(StringDecoder.decode("", ""), "").isEmpty() || getConfig().getTunnelType().equals(StringDecoder.decode("", ""))) {
                    startVpnConnection();
                } else {
                    startVpnConnection();
                }
            }
        }
    }

    public final void updateSpinnerVisibility() {
        findViewById(ViewIds.optionsLayout).setVisibility(optionsVisibility());

        boolean background = getConfig().getTunnelType().equals(StringDecoder.decode("", "")) || getConfig().getTunnelType().equals(StringDecoder.decode("", ""));

        if (background) {
            boolean bg = false;

            if (getConfig().getConnectionMode() != 8) {
                bg = getConfig().getConnectionMode() != 1 && getConfig().getConnectionMode() != 2 && getConfig().getConnectionMode() != 4 && getConfig().getConnectionMode() != 5;
            }

            findViewById(ViewIds.protocolSpinnerLayout).setVisibility(View.GONE);
            findViewById(ViewIds.modeSpinnerLayout).setVisibility(View.GONE);

            if (!bg) {
                getEditor().putInt(StringConstants2.textItem06, 0).apply();
                protocolSpinner.setSelection(getPref().getInt(StringConstants2.textItem05, 0));
                modeSpinner.setSelection(0);
            }
        } else {
            getEditor().putInt(StringConstants2.textItem05, 0).apply();
            getEditor().putInt(StringConstants2.textItem06, 0).apply();
            protocolSpinner.setSelection(0);
            modeSpinner.setSelection(0);
            findViewById(ViewIds.protocolSpinnerLayout).setVisibility(View.GONE);
            findViewById(ViewIds.modeSpinnerLayout).setVisibility(View.GONE);
            findViewById(ViewIds.spinnersLayout).setVisibility(View.GONE);
        }
    }

    public final void applyRadioSelection(RadioGroup group, int checkedId) {
        getEditor().putInt(StringDecoder.decode("", ""), indexForId(checkedId)).apply();
        vpnSwitch.setVisibility(View.GONE);
        getPref().getBoolean(StringDecoder.decode("", ""), false);

        try {
            JSONObject jsonObject = networkArrayDragaPosition().getJSONObject(getNetworkPositionN());
            String description = describeEvent(jsonObject);

            if (!getPref().getString(StringConstants2.networkModeKey, "").equals(description)) {
                getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
            }

            getEditor().putString(StringConstants2.networkModeKey, description).apply();

            if (description.equals(StringDecoder.decode("", ""))) {
                radioGroup.check(ViewIds.radioSpecialMode);
            } else if (description.equals(StringDecoder.decode("", ""))) {
                radioGroup.check(ViewIds.radioExtraMode);
            } else if (description.equals(StringDecoder.decode("", ""))) {
                radioGroup.check(ViewIds.radioOtherMode);
            } else {
                if (jsonObject.getInt(StringDecoder.decode("", "")) == 2 || jsonObject.getInt(StringDecoder.decode("", "")) == 3) {
                    radioGroup.check(ViewIds.radioAlternate);
                    ((TextView) findViewById(ViewIds.networkTypeText)).setText(StringDecoder.decode("", ""));
                } else {
                    ((TextView) findViewById(ViewIds.networkTypeText)).setText(StringDecoder.decode("", ""));
                    radioGroup.check(ViewIds.radioDefault);
                }
            }
        } catch (JSONException ex) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            radioGroup.check(ViewIds.radioDefault);
        }

        // Refresh
        reLoad_Configs();
        refreshServerView();
        refreshNetworkView();

        // Update labels
        subtitleText.setText(StringConstants2.textArray01[indexForId(checkedId)]);

        updateSpinnerVisibility();

        // Synchronize spinners
        getEditor().putInt(StringConstants2.textItem05, 0).apply();
        getEditor().putInt(StringConstants2.textItem06, 0).apply();
        protocolSpinner.setSelection(0);
        modeSpinner.setSelection(0);
    }

    public final void startV2rayService() {
        TunnelUtils.restartRotateAndRandom();

        scheduleUpdate();
        TrafficMonitor.getInstance().getCounters().reset();

        startTunnelSetup();

        if (getConfig().getTunnelType().equals(StringDecoder.decode("", ""))) {
            loadV2rayConfig();
        }

        startService(new Intent(this, PrideVexService.class).setAction(StringDecoder.decode("", "")));

    }

    @Override
    public void startOpenVPN() {
        super.startOpenVPN();
        requestPkiAlias();
    }

    public final void showConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.dialogConfirm, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();

        TextView modeText = dialogView.findViewById(ViewIds.dialogTitle);
        TextView infoText = dialogView.findViewById(ViewIds.dialogMessage);
        RelativeLayout buttonClear = dialogView.findViewById(ViewIds.dialogConfirmButton);
        TextView buttonText1 = dialogView.findViewById(ViewIds.dialogCancelText);
        TextView buttonText2 = dialogView.findViewById(ViewIds.dialogConfirmText);


        infoText.setTextColor(getConfig().getTextColor());
        buttonText1.setTextColor(getConfig().getAccentColor());
        dialogView.findViewById(ViewIds.dialogHeader).setBackgroundColor(getConfig().getAccentColor());
        buttonClear.setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));

        // Set text colors based on the theme
        int textColor = getConfig().isLightTheme() ? Color.BLACK : Color.WHITE;
        modeText.setTextColor(textColor);
        buttonText2.setTextColor(textColor);

        // Set content
        modeText.setText(StringDecoder.decode("", ""));
        infoText.setText(StringDecoder.decode("", ""));
        buttonText2.setText(StringDecoder.decode("", ""));
        buttonText1.setText(StringDecoder.decode("", ""));

        buttonClear.setOnClickListener((v) -> clearAndRetry(infoText, buttonText2, dialog, v));
        dialogView.findViewById(ViewIds.dialogCancelButton).setOnClickListener((v) -> dismissAndReset(dialog, v));

        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    public final void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
            radioGroup.check(ViewIds.radioAlternate);
        } else {
            getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
            radioGroup.check(ViewIds.radioDefault);
        }

    }


    public final void startTunnelSetup() {
        refreshProfileInfo();
        if (!BackgroundTask.running) {
            new BackgroundTask((v) -> {
                onActionRequested(v);
            }).start();
        }
    }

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
                    for (int i = mergedServers.length() - 1; i >= 0; i--) {
                        if (mergedServers.getJSONObject(i).has(StringDecoder.decode("", ""))) {
                            mergedServers.remove(i);
                        }
                    }
                    for (int i = 0; i < editedServers.length(); i++) {
                        mergedServers.put(editedServers.getJSONObject(i));
                    }
                    getEditor().putInt(StringDecoder.decode("", ""), editedServers.length()).apply();
                    getServerData().saveValue(StringDecoder.decode("", ""), mergedServers.toString());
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
                    getNetworkData().saveValue(StringDecoder.decode("", ""), mergedNetworks.toString());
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

    public final void startVpnConnection() {
        Intent intent = VpnService.prepare(OpenVPNClient.this);
        if (intent != null) {
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            if (getConfig().getTunnelType().equals(StringDecoder.decode("", "")) && removeServer()) {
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
}
