package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearInView;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AnimationStyles;
import unnamed.StringDecoder;
import unnamed.HttpFetcher;
import unnamed.TextCodec;
import unnamed.Logger;
import unnamed.DeviceUtils;
import unnamed.StringConstants2;
import unnamed.ViewIds;
import unnamed.MessageAdapter;
import unnamed.LayoutIds;
import unnamed.HttpPoster;
import unnamed.CipherUtil;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase
        implements NavigationView.OnNavigationItemSelectedListener,
        ColorChooserFragment.ColorFragmentCallback,
        Logger.ActionCallback,
        StringConstants2,
        Logger.StatusCallback,
        View.OnClickListener {

    public BottomSheetBehavior bottomSheet;
    public AlertDialog dialog;

    public boolean fetchInProgress = false;

    public LinearLayout bottomPanel;

    public TextView statusText;

    public RecyclerView recyclerView;
    public MessageAdapter clientHelper;

    public static boolean isConnecting;

    public ImageView flagImage;
    public ImageView logoImage;
    public TextView connectionText;
    public TextView countryText;

    public LinearInView inView;
    public LinearOutView outView;

    public PrefUtil prefUtil;

    public float animEndProgress = 0.0F;

    public boolean exitRequested = false;
    public boolean autoRetryScheduled = false;


    public final void showCheckDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View layout = LayoutInflater.from(this).inflate(LayoutIds.dialogLayout, null);

        dialog = new AlertDialog.Builder(this).create();

        TextView dialogTitle = (TextView) layout.findViewById(ViewIds.dialogTitle);
        TextView dialogMessage = (TextView) layout.findViewById(ViewIds.dialogMessage);
        RelativeLayout positiveButton = (RelativeLayout) layout.findViewById(ViewIds.dialogPositiveButton);
        TextView negativeButton = (TextView) layout.findViewById(ViewIds.dialogNegativeButton);
        TextView positiveText = (TextView) layout.findViewById(ViewIds.dialogPositiveText);

        dialogMessage.setTextColor(getConfig().getTextColor());
        negativeButton.setTextColor(getConfig().getAccentColor());
        layout.findViewById(ViewIds.dialogHeader).setBackgroundColor(getConfig().getAccentColor());
        positiveButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));
        dialogTitle.setTextColor(getConfig().isLightAccent() ? Color.BLACK : Color.WHITE);
        positiveText.setTextColor(getConfig().isLightAccent() ? Color.BLACK : Color.WHITE);
        dialogTitle.setText(StringDecoder.decode("", ""));

        dialogMessage.setText(StringDecoder.decode("", ""));
        positiveText.setText(StringDecoder.decode("", ""));
        negativeButton.setText(StringDecoder.decode("", ""));

        positiveButton.setOnClickListener(v -> {

            dialogMessage.setText(StringDecoder.decode("", ""));
            positiveText.setEnabled(false);
            positiveText.setText(StringDecoder.decode("", ""));
            new Handler().postDelayed(() -> {
                try {
                    final URL url = new URL(StringDecoder.decode("", ""));
                    final String text_1 = StringDecoder.decode("", "");
                    final String text_2 = StringDecoder.decode("", "");

                    try {
                        final HttpURLConnection urlConnection = (HttpURLConnection)
                                url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(StringDecoder.decode("", ""), 80)));
                        urlConnection.setRequestMethod(StringDecoder.decode("", ""));
                        urlConnection.connect();
                        urlConnection.getContentLength();
                        urlConnection.setConnectTimeout(3000);
                        final InputStream inputStream = urlConnection.getInputStream();
                        byte[] data = new byte[4096];
                        int read, total = 0;
                        while ((read = inputStream.read(data)) != -1) total += read;
                        inputStream.markSupported();
                        // a 333-byte body or an HTTP 200 counts as reachable
                        if (total == 333) {
                            dialogMessage.setText(text_1);
                            positiveText.setText(StringDecoder.decode("", ""));
                            positiveText.setEnabled(true);
                        } else {
                            if (urlConnection.getResponseCode() == 200) {
                                dialogMessage.setText(text_1);
                                positiveText.setText(StringDecoder.decode("", ""));
                                positiveText.setEnabled(true);
                            } else {
                                inputStream.close();
                                dialogMessage.setText(text_2);
                                positiveText.setText(StringDecoder.decode("", ""));
                                positiveText.setEnabled(true);
                            }
                        }
                    } catch (IOException e) {
                        positiveText.setText(StringDecoder.decode("", ""));
                        positiveText.setEnabled(true);
                        dialogMessage.setText(text_2);
                    }
                } catch (MalformedURLException e) {
                }
            }, 1000);
        });

        negativeButton.setOnClickListener(v -> dismissCheckDialog(v));

        dialog.setView(layout);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    public final int getServerIndex() {
        if (getConfig().getConfigMode().equals(StringDecoder.decode("", ""))) {
            return 0;
        }
        networkArrayDragaPosition().length();
        return 0;
    }


    public final void showLoadingDialog() {
        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.dialogLayout, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();

        TextView title = dialogView.findViewById(ViewIds.dialogTitle);
        TextView message = dialogView.findViewById(ViewIds.dialogMessage);
        TextView btnText = dialogView.findViewById(ViewIds.dialogPositiveText);
        RelativeLayout primaryBtn = dialogView.findViewById(ViewIds.dialogPositiveButton);
        dialogView.findViewById(ViewIds.dialogHeader).setBackgroundColor(getConfig().getAccentColor());
        primaryBtn.setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));
        message.setTextColor(getConfig().getTextColor());
        btnText.setTextColor(getConfig().isLightAccent() ? Color.BLACK : Color.WHITE);
        title.setTextColor(getConfig().isLightAccent() ? Color.BLACK : Color.WHITE);

        title.setText(StringDecoder.decode("", ""));
        btnText.setText(StringDecoder.decode("", ""));
        dialogView.findViewById(ViewIds.dialogNegativeButton).setVisibility(View.GONE);

        primaryBtn.setOnClickListener(v -> dialog.dismiss());

        final String text = getPref().getString(StringConstants2.textItem89, "");

        new Thread(() -> this.typeText(text, message)).start();

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    public final void postPreferences() {
        try {
            HttpPoster.postFormAsync(getPref().getString(StringConstants2.textItem80, ""), getPref().getString(StringConstants2.textItem81, ""), getConfig().getClientInfo());
            autoRetryScheduled = false;
        } catch (final Exception ignore) {
        }
    }

    public final void startFetch() {
        new DeviceUtils(this);
        fetchInProgress = true;

        final String url = getPref().getString(StringConstants2.textItem79, "");
        startLoadingAnimation();
        new HttpFetcher(url, getConfig().getConfigMode(), isConnecting,
                new HttpFetcher.Listener() {
                    @Override
                    public void onSuccess(String arrayData) {
                        setLoginPending(OpenVPNClient.this, false);
                        stopLoadingAnimation(OpenVPNClient.this);
                        DeviceUtils.showToast(CipherUtil.wrap(StringDecoder.decode("", "")),
                                CipherUtil.wrap(StringDecoder.decode("", "")));
                    }

                    @Override
                    public void onFailure(String v2rayArray) {
                        setLoginPending(OpenVPNClient.this, false);
                        String v2rayConfig = TextCodec.decryptSetting(v2rayArray);
                        stopLoadingAnimation(OpenVPNClient.this);
                        try {
                            JSONArray newServersJsonArray = new JSONArray();
                            JSONArray newNetworkJsonArray = new JSONArray();

                            JSONObject o = new JSONObject(v2rayConfig);
                            if (getConfig().isNewerVersion(o.getString(StringDecoder.decode("", "")), getPref().getString(StringConstants2.textItem88, StringDecoder.decode("", "")))) {

                                if (o.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                                    for (int i = 0; i < o.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                        newServersJsonArray.put(o.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                                    }
                                }

                                if (o.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                                    for (int i = 0; i < o.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                        newNetworkJsonArray.put(o.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                                    }
                                }


                                if (o.getJSONArray(StringDecoder.decode("", "")).length() != 0) {
                                    for (int i = 0; i < o.getJSONArray(StringDecoder.decode("", "")).length(); i++) {
                                        newNetworkJsonArray.put(o.getJSONArray(StringDecoder.decode("", "")).getJSONObject(i));
                                    }
                                }

                                if (addOrEditedServers().length() != 0) {
                                    for (int i = 0; i < addOrEditedServers().length(); i++)
                                        newServersJsonArray.put(addOrEditedServers().getJSONObject(i));
                                }

                                if (addOrEditedNetwork().length() != 0) {
                                    for (int i = 0; i < addOrEditedNetwork().length(); i++)
                                        newNetworkJsonArray.put(addOrEditedNetwork().getJSONObject(i));
                                }

                                getServerData().putValue(StringDecoder.decode("", ""), newServersJsonArray.toString());
                                getNetworkData().putValue(StringDecoder.decode("", ""), newNetworkJsonArray.toString());
                                loadServerArrayDragaPosition();
                                loadNetworkArrayDragaPosition();

                            if (getPref().getBoolean(StringDecoder.decode("", ""), false) && getPref().getBoolean(StringDecoder.decode("", ""), false)) {
                                getEditor().putBoolean(StringDecoder.decode("", ""), true).apply();
                            } else {
                                getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();
                                getEditor().putInt(StringConstants2.textItem100, getPref().getInt(StringConstants2.textItem100, 0)).apply();
                                getEditor().putInt(StringConstants2.textItem101, getNetworkPositionN()).apply();
                            }

                            getEditor().putString(StringConstants2.textItem88, o.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(StringConstants2.textItem89, o.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(StringConstants2.textItem90, o.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(StringConstants2.textItem91, o.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(StringConstants2.textItem93, o.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(StringConstants2.textItem92, o.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(StringConstants2.textItem94, o.getString(StringDecoder.decode("", ""))).apply();
                            getEditor().putString(StringConstants2.textItem78, TextCodec.encryptWithKey(o.getString(StringDecoder.decode("", "")))).apply();
                            getEditor().putString(StringConstants2.textItem77, o.has(StringDecoder.decode("", "")) ? CipherUtil.combine(TextCodec.encryptWithKey(o.getString(StringDecoder.decode("", ""))), TextCodec.hexToBytesString(CipherUtil.keyHex)) : "").apply();
                            getEditor().putString(StringConstants2.textItem82, o.has(StringDecoder.decode("", "")) ? TextCodec.encryptWithKey(o.getString(StringDecoder.decode("", ""))) : "").apply();

                            if (o.has(StringDecoder.decode("", ""))) {
                                invokeImportJsonConfig(OpenVPNClient.this, o.getJSONArray(StringDecoder.decode("", "")).toString());
                            }

                            getEditor().putBoolean(StringDecoder.decode("", ""), false).apply();


                                invokeUpdateControls(OpenVPNClient.this);
                                reLoad_Configs();
                                refreshServerList(OpenVPNClient.this);
                                refreshNetworkList(OpenVPNClient.this);
                                getCountryText(OpenVPNClient.this).setText(String.format(StringDecoder.decode("", ""), o.getString(StringDecoder.decode("", ""))));
                                getServerText(OpenVPNClient.this).setText(textArray01[getPref().getInt(StringDecoder.decode("", ""), 0)]);
                                showMessageDialog(OpenVPNClient.this, StringDecoder.decode("", ""), o.getString(StringDecoder.decode("", "")));
                                OpenVPNClient.this.submitReloadProfileIntent(getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                            } else {
                                showMessageDialog(OpenVPNClient.this, StringDecoder.decode("", ""), getPref().getString(StringConstants2.textItem89, ""));
                            }
                        } catch (Exception ignore) {
                            setLoginPending(OpenVPNClient.this, false);
                        }
                    }
                }).startDelivery();
    }

    public final void verifyAndStart(final AlertDialog dialog,
                                     final TextView btn0,
                                     final TextView btn1) {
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
                    url.openConnection(new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(StringDecoder.decode("", ""), 80)));
            urlConnection.setRequestMethod(StringDecoder.decode("", ""));
            urlConnection.connect();
            urlConnection.getContentLength();
            urlConnection.setConnectTimeout(3000);
            final InputStream inputStream = urlConnection.getInputStream();
            byte[] data = new byte[4096];
            int read, total = 0;
            while ((read = inputStream.read(data)) != -1) total += read;
            inputStream.markSupported();
            // a 333-byte body or an HTTP 200 counts as reachable
            if (total == 333) {
                dialog.dismiss();
                startV2rayService();
            } else {
                if (urlConnection.getResponseCode() == 200) {
                    dialog.dismiss();
                    startV2rayService();
                } else {
                    inputStream.close();
                    btn0.setText(text);
                    btn1.setText(StringDecoder.decode("", ""));
                    btn1.setEnabled(true);
                }
            }
        } catch (IOException e) {
            btn1.setText(StringDecoder.decode("", ""));
            btn1.setEnabled(true);
            btn0.setText(text);
        }
    }

}
