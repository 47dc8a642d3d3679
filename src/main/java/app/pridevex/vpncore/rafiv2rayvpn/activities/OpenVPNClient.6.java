package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.pridevex.vpncore.rafiv2rayvpn.service.PrideVexService;
import app.pridevex.vpncore.rafiv2rayvpn.view.CircleProgressBar;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearInView;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import java.util.Objects;
import org.polaric.md_colorfragment.ColorChooserFragment;

import unnamed.AnimationStyles;
import unnamed.StringDecoder;
import unnamed.ApiClient;
import unnamed.Logger;
import unnamed.DeviceUtils;
import unnamed.StringConstants2;
import unnamed.PopupMenuHelper;
import unnamed.DrawableRes;
import unnamed.ViewIds;
import unnamed.MessageAdapter;
import unnamed.LayoutIds;
import unnamed.CipherUtil;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, ColorChooserFragment.ColorFragmentCallback, Logger.StateListener, StringConstants2, Logger.ByteCountListener {
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());
    public LinearInView inView;
    public LinearOutView outView;
    public TextView dataText;
    public TextView statusText;
    public ImageView flagImage;
    public RadioGroup radioGroup;
    public Runnable runnable;
    public CheckBox checkBox;
    public Button connectButton;
    public ImageView sheetIcon;
    public LinearLayout bottomPanel;
    public BottomSheetBehavior bottomSheet2;
    public CircleProgressBar progressBar;
    public AlertDialog dialog;
    public RecyclerView recyclerView;
    public MessageAdapter clientHelper;
    public RotateLoading loadingView;
    public ImageView logoImage;
    public RelativeLayout contentLayout;
    public ApiClient api;
    public Animation loadingAnimation;
    public boolean busy = false;
    public boolean isReconnecting = false;
    public static long uplink, downlink;
    public final Handler delayHandler = new Handler();
    public boolean isDelaying = false;
    public int counter = 0;
    public static boolean isConnecting;

    /**
     * Update UI state based on connection status.
     */
    public final void updateUiState(boolean showToast) {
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
                if (showToast) {
                    if (!loadingView.isLoading()) {
                        loadingView.start();
                        connectButton.startAnimation(loadingAnimation);
                        progressBar.setProgressWithAnimation(0);
                    }
                    setBackgroundSafe(DrawableRes.buttonBackground);
                } else {
                    resetConnectingState(true);
                }
            }
        } else {

            connectButton.clearAnimation();
            boolean isLastConnected = isConnecting;
            setBackgroundSafe(DrawableRes.buttonBackground);
            if (loadingView.isLoading()) {
                loadingView.stop();
            }

            progressBar.setProgressWithAnimation(isLastConnected ? 100 : 0);

            if (loadingAnimation != null) {
                loadingAnimation.cancel();
            }
            resetConnectingState(!showToast);

        }
    }

    public final void onResetClick(View view) {
        hideBottomSheet();
        openDrawer();
    }

    public final void showInfoDialog(String title, String infoText) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        View dialogView = LayoutInflater.from(OpenVPNClient.this).inflate(LayoutIds.dialogLayout, null);
        dialog = new AlertDialog.Builder(OpenVPNClient.this).create();

        TextView infoTextView = dialogView.findViewById(ViewIds.dialogTitle);
        TextView titleTextView = dialogView.findViewById(ViewIds.dialogMessage);
        TextView okTextView = dialogView.findViewById(ViewIds.dialogSecondaryText);
        TextView cancelTextView = dialogView.findViewById(ViewIds.dialogPrimaryText);
        RelativeLayout linearLayout = dialogView.findViewById(ViewIds.dialogPrimaryButton);


        okTextView.setTextColor(getConfig().getPrimaryColor());
        dialogView.findViewById(ViewIds.dialogAccent).setBackgroundColor(getConfig().getPrimaryColor());
        linearLayout.setBackgroundTintList(ColorStateList.valueOf(getConfig().getPrimaryColor()));
        titleTextView.setTextColor(getConfig().getTextColor());

        infoTextView.setText(StringDecoder.decode("", ""));
        titleTextView.setText(title);
        okTextView.setText(StringDecoder.decode("", ""));
        cancelTextView.setText(StringDecoder.decode("", ""));
        dialogView.findViewById(ViewIds.dialogSecondaryButton).setOnClickListener(this::dismissInfoDialog);
        linearLayout.setOnClickListener(v -> openLink(infoText, v));
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        dialog.show();
    }

    public final boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(OpenVPNClient.this, webActivity.class).putExtra(StringDecoder.decode("", ""), getConfig().getWebUrl()));
                break;
            case 1:
                showNoticeDialog();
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

    public final void showDialogOnUiThread(final String title, final String message) {
        runOnUiThread(() -> showDialog(title, message));
    }

    public final void showOverflowMenu(View view) {
        PopupMenuHelper popupMenu = new PopupMenuHelper(OpenVPNClient.this, view);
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

    public final void refreshProfileInfo() {
        if (DeviceUtils.isNetworkConnected(OpenVPNClient.this)) {
            String app_url = getPref().getString(textItem77, "");
            String app_id = getPref().getString(textItem98, "");
            String app_pass = getPref().getString(textItem99, "");
            String deviceModel = Build.MODEL;
            String deviceUniqueId = deviceId();
            String androidID = getAndroidId();
            String version = getPref().getString(textItem83, "");

            getConfig().setDeviceInfo(app_id + StringDecoder.decode("", "") + deviceUniqueId + StringDecoder.decode("", "") + deviceModel + StringDecoder.decode("", "") + app_pass + StringDecoder.decode("", "")+ androidID + StringDecoder.decode("", "")+ version );

            dataText.setTextColor(getConfig().getPrimaryColor());
            if (!app_id.isEmpty() && !app_pass.isEmpty()) {
                dataText.setVisibility(View.VISIBLE);
                String postData = StringDecoder.decode("", "") + app_id + StringDecoder.decode("", "") + app_pass +StringDecoder.decode("", "") + deviceUniqueId + StringDecoder.decode("", "") + deviceModel;
                ApiClient.ClientCallback clientCallback = new ApiClient.ClientCallback() {
                    @Override
                    public void onReply(String result) {
                        try {
                            scheduleRefresh();
                        } finally {
                            invokeOmega(OpenVPNClient.this).stop();
                        }
                    }

                    @Override
                    public void onCommand(String command, String result) {
                        try {
                            if (Objects.equals(CipherUtil.decrypt(command), StringDecoder.decode("", ""))) {
                                setLastMessage(OpenVPNClient.this, StringDecoder.decode("", ""));
                                getEditor().putString(textItem69, getLastMessage(OpenVPNClient.this)).apply();

                                getConfig().setExpireDate(CipherUtil.decrypt(command));
                                invokeInstance(OpenVPNClient.this).setText(getLastMessage(OpenVPNClient.this));
                                getConfig().setSubscriptionEnd(CipherUtil.decrypt(command));

                                getConfig().setSubscriptionData(result);
                                invokeInstance(OpenVPNClient.this).setTextColor(getConfig().getPrimaryColor());

                            }
                            if (!Objects.equals(CipherUtil.decrypt(command), StringDecoder.decode("", ""))) {
                                setLastMessage(OpenVPNClient.this, StringDecoder.decode("", "") + reformatDate(CipherUtil.decrypt(command)) + StringDecoder.decode("", "") + invokeDaysUntil(OpenVPNClient.this, CipherUtil.decrypt(command)));
                                getEditor().putString(textItem69, getLastMessage(OpenVPNClient.this)).apply();
                                getConfig().setExpireDate(CipherUtil.decrypt(command));
                                invokeInstance(OpenVPNClient.this).setText(getLastMessage(OpenVPNClient.this));
                                getConfig().setSubscriptionData(result);
                                getConfig().setSubscriptionEnd(CipherUtil.decrypt(command));
                                invokeInstance(OpenVPNClient.this).setTextColor(getConfig().getPrimaryColor());
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            invokeOmega(OpenVPNClient.this).stop();
                        }
                    }

                    @Override
                    public void onStop() {

                           try {
                               getEditor().putString(textItem69, CipherUtil.decode(StringDecoder.decode("", ""))    ).apply();
                               invokeInstance(OpenVPNClient.this).setText(CipherUtil.decode(StringDecoder.decode("", "")));
                               invokeInstance(OpenVPNClient.this).setTextColor(Color.RED);
                               invokeErrorDialog(OpenVPNClient.this, CipherUtil.decode(StringDecoder.decode("", "")  ),  CipherUtil.decode( StringDecoder.decode("", ""))    );
                           } catch (Exception e) {
                               e.printStackTrace();
                           } finally {
                               invokeOmega(OpenVPNClient.this).stop();
                           }
                    }

                    @Override
                    public void onStart() {
                           try {
                               getEditor().putString(textItem69, CipherUtil.decode(StringDecoder.decode("", ""))    ).apply();
                               invokeInstance(OpenVPNClient.this).setText(CipherUtil.decode(StringDecoder.decode("", "")));
                               invokeInstance(OpenVPNClient.this).setTextColor(Color.RED);
                               invokeErrorDialog(OpenVPNClient.this, CipherUtil.decode(StringDecoder.decode("", "")  ),  CipherUtil.decode( StringDecoder.decode("", ""))    );
                           } catch (Exception e) {
                               e.printStackTrace();
                           } finally {
                               invokeOmega(OpenVPNClient.this).stop();
                           }
                    }
                };
                api = new ApiClient(app_url, postData, getConfig().getRequestKey(), isConnecting, clientCallback);
                api.start();
            }
        }
    }

    public final void onAutoConnectChanged(CompoundButton compoundButton, boolean b) {
        if (!Logger.isVpnActive()) {
            getEditor().putBoolean(StringDecoder.decode("", ""), b).apply();
        } else {
            this.checkBox.setChecked(getPref().getBoolean(StringDecoder.decode("", ""), false));
        }
    }

    public final void startLoadingAnimation() {
        ((TextView) this.findViewById(ViewIds.sheetStatusText)).setText(StringDecoder.decode("", ""));
        bottomSheet2.setState(BottomSheetBehavior.STATE_EXPANDED);
        final RotateAnimation animation = new RotateAnimation(0, 360.0f, 2, 0.37f, 2, 0.37f);
        animation.setDuration(2000L);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(1);
        sheetIcon.startAnimation(animation);
    }

    public final void onClearDataClick(View v) {
        try {
            ((ActivityManager) this.getSystemService(StringDecoder.decode("", ""))).clearApplicationUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }

    public final void showLoadingDialog() {
        String text;
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
        }
        View inflate = LayoutInflater.from(OpenVPNClient.this).inflate(LayoutIds.dialogLayout, null);
        this.dialog = new AlertDialog.Builder(this).create();
        RelativeLayout linearLayout = inflate.findViewById(ViewIds.dialogPrimaryButton);
        TextView textView = inflate.findViewById(ViewIds.dialogTitle);
        TextView secondText = inflate.findViewById(ViewIds.dialogMessage);
        TextView textView2 = inflate.findViewById(ViewIds.dialogPrimaryText);
        secondText.setTextColor(getConfig().getTextColor());
        inflate.findViewById(ViewIds.dialogAccent).setBackgroundColor(getConfig().getPrimaryColor());
        linearLayout.setBackgroundTintList(ColorStateList.valueOf(this.getConfig().getPrimaryColor()));
        textView2.setTextColor(getConfig().isLightTheme() ? 0xff000000 : -1);
        textView.setTextColor(getConfig().isLightTheme() ? 0xff000000 : -1);
        textView.setText(StringDecoder.decode("", ""));
        textView2.setText(StringDecoder.decode("", ""));
        inflate.findViewById(ViewIds.dialogSecondaryButton).setVisibility(8);
        linearLayout.setOnClickListener(this::openWebActivity);
        text = StringDecoder.decode("", "");
        final Handler mainHandler2 = new Handler();
        // The message text is filled in from a background thread through the handler
        new Thread(() -> OpenVPNClient.this.animateSecondText(text, mainHandler2, secondText)).start();
        this.dialog.setView(inflate);
        this.dialog.setCancelable(true);
        this.dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.dialogAnimation;
        this.dialog.show();
    }

    public final void onDismissClick(View view) {
        dialog.dismiss();
    }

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

        okTextView.setTextColor(getConfig().getPrimaryColor());
        dialogView.findViewById(ViewIds.dialogAccent).setBackgroundColor(getConfig().getPrimaryColor());
        linearLayout.setBackgroundTintList(ColorStateList.valueOf(getConfig().getPrimaryColor()));
        titleTextView.setTextColor(getConfig().getTextColor());
        infoTextView.setTextColor(!getConfig().isLightTheme() ? Color.WHITE : Color.BLACK);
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

}
