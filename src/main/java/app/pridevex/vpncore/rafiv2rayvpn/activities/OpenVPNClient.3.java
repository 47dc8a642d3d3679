package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import org.json.JSONException;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AnimationStyles;
import unnamed.StringDecoder;
import unnamed.SubscriptionFetcher;
import unnamed.Logger;
import unnamed.DeviceUtils;
import unnamed.StringConstants2;
import unnamed.DrawableRes;
import unnamed.ViewIds;
import unnamed.MessageAdapter;
import unnamed.LayoutIds;
import unnamed.RemoteConfigFetcher;
import unnamed.StringRes;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements NavigationView.OnNavigationItemSelectedListener,
        ColorChooserFragment.ColorFragmentCallback, Logger.StatusListener, StringConstants2, Logger.LogListener, View.OnClickListener {

    public LinearOutView linearOutView;
    public MessageAdapter clientHelper;
    public ImageView drawerIcon;
    public AlertDialog dialog;
    public ImageView settingsIcon;
    public LinearLayout serverLayout, networkLayout;
    public RecyclerView recyclerView;
    public TextView serverNameText, networkNameText;
    public BottomSheetBehavior serverSheet, networkSheet;
    public PrefUtil prefUtil;
    public EditText inputEdit;
    public RotateLoading rotateLoading;
    public TextView timerText, uploadText, infoText, titleText;
    public RadioGroup typeGroup;
    public Button connectButton;
    public Switch modeSwitch;
    public static boolean forceFetch;
    public DrawerLayout drawerLayout;
    public final Handler mainHandler = new Handler();
    public boolean stateChanged = false, autoConnect = false, fetchPending = false;

    
    public final void fetchServerConfig() {
        var rf = new RemoteConfigFetcher(this, getConfig().m0(), forceFetch, getConfig());
        rf.setListener(new RemoteConfigFetcher.ResultListener() {
            @Override
            public void onResult(boolean ok, String html) {
                try {
                    if (ok) OpenVPNClient.deliverResult(OpenVPNClient.this, StringDecoder.decode("",""), html);
                } finally { rf.cancel();
                }
            }
            @Override public void onMessage(String msg) { rf.cancel(); }
        });
        if (DeviceUtils.isNetworkConnected(this))
            try { rf.start(); } catch (Exception ignored) {}
    }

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

            var statusText = (TextView) findViewById(ViewIds.conStatusTxt);
            var caption = (TextView) findViewById(ViewIds.caption);

            if (data.has(StringDecoder.decode("","")) && !data.getString(StringDecoder.decode("","")).isEmpty()) {
                caption.setText(data.getString(StringDecoder.decode("","")));
            } else {
                caption.setText(StringRes.loading);
            }

            var status = describeEvent(data);
            if (status.contains(StringDecoder.decode("","")))
                statusText.setText(StringDecoder.decode("",""));
            else
                statusText.setText(status);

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
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);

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
                case 0 -> typeGroup.check(ViewIds.typeL);
                case 1 -> typeGroup.check(ViewIds.type5);
                case 2 -> typeGroup.check(ViewIds.type4);
                default -> {
                    if (data.getInt(StringDecoder.decode("","")) != 2
                            && data.getInt(StringDecoder.decode("","")) != 3) {
                        typeGroup.check(ViewIds.typeS1);
                        sub.setText(StringDecoder.decode("",""));
                    } else {
                        typeGroup.check(ViewIds.typeS2);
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
            getEditor().putInt(textItem101,0).apply();
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateRemoteConfig() {
        var sf = new SubscriptionFetcher(this, getConfig().m0(), forceFetch, getConfig());
        this.fetchPending = true;
        sf.setListener(new SubscriptionFetcher.SubscriptionListener() {
            @Override
            public void onData(boolean ok, String msg,
                               String payload, String disp,
                               String url, boolean isProxy, String certUrl) {
                try {
                    OpenVPNClient.setDialogShown(OpenVPNClient.this, false);
                    getConfig().U0(isProxy);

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
                        OpenVPNClient.deliverResult(OpenVPNClient.this, StringDecoder.decode("",""), msg);
                    }
                } finally {
                    sf.cancelFetch();
                }
            }
            @Override
            public void onError(String err) {
                try { OpenVPNClient.setDialogShown(OpenVPNClient.this, false); }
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

    @SuppressLint("SetTextI18n")
    public final void refreshServerView() {
        try {
            var cfg = serverArrayDragaPosition()
                    .getJSONObject(getPref().getInt(textItem100, 0));

            serverNameText.setText(cfg.getString(StringDecoder.decode("","")));

            var txtDesc = (TextView) findViewById(ViewIds.locTxt);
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
            var i = getAssets().open(imgPath);
            var img = (ImageView) findViewById(ViewIds.connectImg);
            img.setImageDrawable(Drawable.createFromStream(i, null));

            serverNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,7);

            switch (cfg.getInt(StringDecoder.decode("",""))) {
                case 0 -> relMessage.setBackgroundResource(DrawableRes.round_border_green);
                case 1 -> relMessage.setBackgroundResource(DrawableRes.round_border_blue);
                case 2 -> relMessage.setBackgroundResource(DrawableRes.round_border_red);
            }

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
            i.close();

        } catch (Exception e) {
            serverLayout.setVisibility(View.VISIBLE);
            getEditor().putInt(textItem100, 0);
            updateSpinnerVisibility();
        }
    }

    public final void scheduleRepeatedChecks() {
        var h = new Handler();
        h.postDelayed(() -> scheduleVpnCheck(h), 10_000);
        h.postDelayed(() -> scheduleConnectCheck(h), 37_000);
    }

    public final void showBatteryOptimizationDialog() {
        var view = LayoutInflater.from(this)
                .inflate(LayoutIds.dialog_warning, null);
        var alert = new AlertDialog.Builder(this).create();

        var title       = (TextView) view.findViewById(ViewIds.dialogTitle);
        var message     = (TextView) view.findViewById(ViewIds.txtMessage);
        var btnCancel   = (TextView) view.findViewById(ViewIds.dialog_right_btn);
        var btnOk       = (TextView) view.findViewById(ViewIds.dialogBtnOk);
        var rlDialog    = (RelativeLayout) view.findViewById(ViewIds.dialog_rl_bg);

        view.findViewById(ViewIds.bg).setBackgroundColor(getConfig().q());
        rlDialog.setBackgroundTintList(ColorStateList.valueOf(getConfig().q()));
        message.setTextColor(getConfig().t0());
        message.setText(StringRes.battery_optimization_message);
        btnCancel.setTextColor(getConfig().q());
        btnOk.setTextColor(getConfig().n() ? Color.BLACK : Color.WHITE);
        title.setTextColor(Color.WHITE);
        title.setText(StringDecoder.decode("",""));
        btnOk.setText(StringDecoder.decode("",""));

        btnCancel.setOnClickListener(v -> alert.dismiss());
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    var pm = (PowerManager) getSystemService(StringDecoder.decode("",""));
                    if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                        var i = new Intent(StringDecoder.decode("",""));
                        i.setData(Uri.parse(StringDecoder.decode("","")+getPackageName()));
                        try {
                            startActivity(i);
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
            throw new RuntimeException(e);
        }
    }

    public final void showNoticeDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        var view = LayoutInflater.from(this).inflate(LayoutIds.dialog_warning, null);
        dialog = new AlertDialog.Builder(this).create();

        var rlDialog     = (RelativeLayout) view.findViewById(ViewIds.dialog_rl_bg);
        var titleTxt     = (TextView) view.findViewById(ViewIds.dialogTitle);
        var messageTxt   = (TextView) view.findViewById(ViewIds.txtMessage);
        var btnOk        = (TextView) view.findViewById(ViewIds.dialogBtnOk);
        var btnCap     = (TextView) view.findViewById(ViewIds.dialog_right_btn);

        messageTxt.setTextColor(getConfig().t0());
        btnCap.setTextColor(getConfig().q());

        view.findViewById(ViewIds.bg).setBackgroundColor(getConfig().q());
        rlDialog.setBackgroundTintList(ColorStateList.valueOf(getConfig().q()));

        titleTxt.setTextColor(getConfig().n() ? Color.BLACK
                : Color.WHITE);
        btnOk.setTextColor(getConfig().n() ? Color.BLACK
                : Color.WHITE);

        titleTxt.setText(StringDecoder.decode("",""));
        messageTxt.setText(StringDecoder.decode("",""));
        btnOk.setText(StringDecoder.decode("",""));
        btnCap.setText(StringDecoder.decode("",""));

        rlDialog.setOnClickListener(this::onClearDataClick);
        view.findViewById(ViewIds.dialog_right_lay).setOnClickListener(this::onDismissClick);

        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public final void logout(boolean powerClose) {
        getEditor().putBoolean(textItem56, powerClose);
        getEditor().putBoolean(textItem57, true);
        getConfig().X0(powerClose);
        getEditor().apply();
        DeviceUtils.showToast(StringDecoder.decode("",""),
                StringDecoder.decode("",""));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (OpenVPNClient.getDialog(OpenVPNClient.this) != null
                        && OpenVPNClient.getDialog(OpenVPNClient.this).isShowing()) {
                    OpenVPNClient.getDialog(OpenVPNClient.this).dismiss();
                }
                startActivity(new Intent(OpenVPNClient.this,
                        LoginActivity.class));
                finish();
            }
        }, 3000);
    }


    public final void showMessageDialog(String message) {
        var view = LayoutInflater.from(this).inflate(LayoutIds.dialog_warning, null);
        var dg = new AlertDialog.Builder(this).create();

        var titleTxt = (TextView) view.findViewById(ViewIds.dialogTitle);
        var messageTxt = (TextView) view.findViewById(ViewIds.txtMessage);
        var btnOk = (TextView) view.findViewById(ViewIds.dialogBtnOk);
        var rlDialog = (RelativeLayout) view.findViewById(ViewIds.dialog_rl_bg);

        messageTxt.setTextColor(getConfig().t0());
        view.findViewById(ViewIds.bg).setBackgroundColor(getConfig().q());
        rlDialog.setBackgroundTintList(ColorStateList.valueOf(getConfig().q()));
        btnOk.setTextColor(getConfig().n() ? Color.BLACK :Color.WHITE);
        titleTxt.setTextColor(getConfig().n() ? Color.BLACK :Color.WHITE);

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
}
