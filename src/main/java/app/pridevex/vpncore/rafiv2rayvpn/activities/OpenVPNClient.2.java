package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.pridevex.vpncore.rafiv2rayvpn.view.CircleProgressBar;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearInView;
import app.pridevex.vpncore.rafiv2rayvpn.view.LinearOutView;
import app.pridevex.vpncore.rafiv2rayvpn.view.RotateLoading;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import org.json.JSONException;
import org.json.JSONObject;
import org.polaric.md_colorfragment.ColorChooserFragment;
import unnamed.ColorCompat;
import unnamed.ColorIds;
import unnamed.ConnectionState2;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.NotificationChannels;
import unnamed.NotificationSupport;
import unnamed.StartupLauncher;
import unnamed.StringArrayAdapter;
import unnamed.StringConstants2;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.VpnPrefs;
import unnamed.ViewIds;

@SuppressLint("NewApi")
public class OpenVPNClient extends OpenVPNClientBase implements NavigationView.OnNavigationItemSelectedListener, ColorChooserFragment.ColorFragmentCallback, Logger.StateListener , StringConstants2 , Logger.LogListener, View.OnClickListener {
    public ImageView logoImage , arrowImage , sheetIcon;
    public ImageView flagImage;
    public Button connectButton;
    public TextView serverText, detailText, durationText, statusText, statusLabel, timeText, dataText, downloadRateText, modeLabel;
    public LinearLayout firstPanel, bottomPanel;
    public TextView dateText, connectionText, subtitleText, countryText;
    public LinearInView inView;

    public MessageAdapter clientHelper;
    public RecyclerView recyclerView;


    public static boolean isConnecting;

    public BottomSheetBehavior bottomSheet;
    public BottomSheetBehavior bottomSheet2;

    public EditText usernameInput , passwordInput;
    public AlertDialog dialog ;

    public boolean busy = false;

    public LinearOutView outView;

    public Spinner protocolSpinner, modeSpinner;

    public static long downloadBytes, uploadBytes;

    public Switch vpnSwitch;
    public DrawerLayout drawerLayout;
    public RelativeLayout contentLayout;
    public NavigationView navigationView;
    public CheckBox checkBox ;

    public RadioGroup radioGroup;

    public RotateLoading loadingView ;

    public int defaultColor=0;

    public CircleProgressBar progressBar;

    public Runnable pendingRunnable;
    public final Handler delayHandler = new Handler();

    public int counter=0;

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

    public final void updateStatus(ConnectionState2 error, String getsState) {
        isConnecting = error.equals(ConnectionState2.CONNECTED);
        statusText.setText(getsState);
        if (error.equals(ConnectionState2.CONNECTED)) {
            statusText.setText(getsState.toUpperCase());
            statusText.setTextColor(ColorCompat.getColor(this, ColorIds.connected));
            progressBar.setColor(ColorCompat.getColor(this , ColorIds.connected));
            loadingView.setColor(ColorCompat.getColor(this , ColorIds.connected));
        } else if (error.equals(ConnectionState2.DISCONNECTED)) {
            statusText.setTextColor(ColorCompat.getColor(this, ColorIds.disconnected));
            loadingView.setColor(ColorCompat.getColor(this, ColorIds.disconnected));
            progressBar.setColor(defaultColor);
            resetConnectingUi(true);
        } else if (error.equals(ConnectionState2.CONNECTING)) {
            progressBar.setColor(ColorCompat.getColor(this , ColorIds.connecting));
            loadingView.setColor(ColorCompat.getColor(this , ColorIds.connecting));
            statusText.setTextColor(ColorCompat.getColor(this , ColorIds.connecting));
        } else if (error.equals(ConnectionState2.WAITING)) {
            statusText.setTextColor(ColorCompat.getColor(this , ColorIds.waiting));
            progressBar.setColor(ColorCompat.getColor(this , ColorIds.waiting));
            loadingView.setColor(ColorCompat.getColor(this , ColorIds.waiting));
        }
        updateControlsState();

        if (isConnecting) {
            if (getPref().getInt(StringDecoder.decode("", ""), 0) == 0) {
                getEditor().putInt(StringDecoder.decode("", ""),1).apply();
                if (!getPref().getString(StringDecoder.decode("", ""),"").isEmpty()){
                    addlogInfo(StringDecoder.decode("", "") + getPref().getString(StringDecoder.decode("", ""),"").replace("\n",StringDecoder.decode("", "")));
                }
                startTunnelSetup();
                scheduleDelayedTask();
            }
        }else {
            if (getsState.equals(resString(StringRes.stateDisconnected))){
                getEditor().putInt(StringDecoder.decode("", ""),0).apply();
                if (getPref().getBoolean(StringDecoder.decode("", ""),false)){
                    reLoad_Configs();
                }
            }else if (getsState.equals(resString(StringRes.stateError))){
                DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                resetConnectingUi(true);
            }
        }

    }

    public final void hideBottomSheet() {
        if (sheetIcon != null) {
            sheetIcon.clearAnimation();

        }
        bottomSheet2.S(BottomSheetBehavior.STATE_HIDDEN);
    }

    public final void applyColorTheme(int color) {
        modeLabel.setTextColor(getConfig().getTextColor());
        detailText.setTextColor(getConfig().getTextColor());
        durationText.setTextColor(getConfig().getTextColor());
        ((TextView)findViewById(ViewIds.accentTitle)).setTextColor(color);
        ((TextView)findViewById(ViewIds.plainTitle)).setTextColor(getConfig().getTextColor());
        findViewById(ViewIds.firstBar).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.bottomBar).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.firstAccentBar).setBackgroundTintList(ColorStateList.valueOf(color));
        findViewById(ViewIds.firstCard).setBackgroundResource(getConfig().isDarkTheme() ? DrawableRes.cardDark : DrawableRes.cardLight);
        findViewById(ViewIds.bottomCard).setBackgroundResource(getConfig().isDarkTheme() ? DrawableRes.cardDark : DrawableRes.cardLight);
        findViewById(ViewIds.firstOptionBackground).setBackgroundResource(getConfig().isDarkTheme() ? DrawableRes.optionDark : DrawableRes.optionLight);
        findViewById(ViewIds.secondOptionBackground).setBackgroundResource(getConfig().isDarkTheme() ? DrawableRes.optionDark : DrawableRes.optionLight);
        findViewById(ViewIds.sheetHeader).setBackgroundColor(ColorCompat.getColor(this, getConfig().isDarkTheme() ? ColorIds.panelDark : ColorIds.panelLight));
        findViewById(ViewIds.themedButton).setBackgroundTintList(ColorStateList.valueOf(ColorCompat.getColor(this, getConfig().isDarkTheme() ? ColorIds.buttonDark : ColorIds.buttonLight)));
        findViewById(ViewIds.connectCircle).setBackgroundTintList(ColorStateList.valueOf(isConnecting ? ColorCompat.getColor(this, ColorIds.connected) : color));
        progressBar.setColor(isConnecting ? ColorCompat.getColor(this , ColorIds.connected) : color);
        loadingView.setColor(isConnecting ? ColorCompat.getColor(this , ColorIds.connected) : color);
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
        flagImage.setBackgroundColor(getConfig().getSurfaceColor());
        findViewById(ViewIds.firstTitle).setBackgroundColor(getConfig().getSurfaceColor());
        findViewById(ViewIds.bottomTitle).setBackgroundColor(getConfig().getSurfaceColor());
        findViewById(ViewIds.optionTitle).setBackgroundColor(getConfig().getSurfaceColor());
        findViewById(ViewIds.firstHint).setBackgroundColor(getConfig().getSurfaceColor());
        ((ImageView) findViewById(ViewIds.firstIcon)).setColorFilter(getConfig().getSurfaceColor(), PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(ViewIds.bottomIcon)).setColorFilter(getConfig().getSurfaceColor(), PorterDuff.Mode.SRC_IN);
        ((ImageView) findViewById(ViewIds.firstOptionIcon)).setColorFilter(color);
        ((ImageView) findViewById(ViewIds.secondOptionIcon)).setColorFilter(color);
        findViewById(ViewIds.surfaceButton).setBackgroundTintList(ColorStateList.valueOf(getConfig().getSurfaceColor()));
        ((ImageView) findViewById(ViewIds.overflowIcon)).setColorFilter(getConfig().getTextColor(),PorterDuff.Mode.SRC_IN );
        arrowImage.setColorFilter(getConfig().getTextColor(),PorterDuff.Mode.SRC_IN );
        flagImage.setColorFilter(getConfig().getTextColor(),PorterDuff.Mode.SRC_IN );
        logoImage.setColorFilter(getConfig().isDarkTheme() ? Color.WHITE : Color.BLACK ,PorterDuff.Mode.SRC_IN );
        recyclerView.setBackgroundColor(getConfig().getSurfaceColor());
        findViewById(ViewIds.sheetContent).setBackgroundColor(getConfig().getSheetColor());
        sheetIcon.setColorFilter(getConfig().getIconColor(),PorterDuff.Mode.SRC_IN );
        try {
            View headerView = navigationView.c(0);
            headerView.findViewById(ViewIds.headerBackground).setBackgroundColor(color);
            navigationView.setItemTextColor(ColorStateList.valueOf(getConfig().getTextColor()));
            navigationView.setItemIconTintList(ColorStateList.valueOf(color));
            navigationView.setBackgroundResource(getConfig().isDarkTheme() ? DrawableRes.drawerDark : DrawableRes.drawerLight);
        }catch (Exception ignored){}
    }


    public final void refreshConfig() {
        try {
            getConfig().setHasAnyFile(StartupLauncher.hasAnyFile());
        }catch (Exception ignored){}
    }

    public final void bindViews() {
        flagImage = findViewById(ViewIds.flagImage);
        setupNavigationDrawer();
        connectionText = findViewById(ViewIds.connectionText);
        subtitleText = findViewById(ViewIds.subtitleText);
        firstPanel = findViewById(ViewIds.firstPanel);
        bottomPanel = findViewById(ViewIds.bottomPanel);
        loadingView = findViewById(ViewIds.loadingView);
        connectButton = findViewById(ViewIds.connectButton);
        progressBar = findViewById(ViewIds.progressBar);
        serverText = findViewById(ViewIds.serverText);
        detailText = findViewById(ViewIds.detailText);
        durationText = findViewById(ViewIds.durationText);
        statusText = findViewById(ViewIds.statusText);
        countryText = findViewById(ViewIds.countryText);
        dialog = new AlertDialog.Builder(this).a();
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
        usernameInput.setFocusable(false);
        usernameInput.setClickable(false);
        passwordInput.setFocusable(false);
        passwordInput.setClickable(false);
        usernameInput.setText( getPref().getString(StringConstants2.KEY_USERNAME,""));
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String username = OpenVPNClient.getUsernameEdit(OpenVPNClient.this).getText().toString().trim();
                OpenVPNClient.this.getEditor().putString(StringConstants2.KEY_USERNAME, username).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.setText( getPref().getString(StringConstants2.KEY_PASSWORD,""));
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = OpenVPNClient.getPasswordEdit(OpenVPNClient.this).getText().toString().trim();
                OpenVPNClient.this.getEditor().putString(StringConstants2.KEY_PASSWORD, password).apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView = findViewById(ViewIds.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        clientHelper = new MessageAdapter(layoutManager, this);
        recyclerView.setAdapter(clientHelper);
        recyclerView.setLayoutManager(layoutManager);
        View v1 = findViewById(ViewIds.mainSheet);
        View v2 = findViewById(ViewIds.extraSheet);
        sheetIcon = findViewById(ViewIds.sheetIcon);
        bottomSheet = BottomSheetBehavior.from(v1);
        bottomSheet2 = BottomSheetBehavior.from(v2);
        bottomSheet2.S(BottomSheetBehavior.STATE_HIDDEN);
        logoImage = findViewById(ViewIds.logoImage);
        arrowImage = findViewById(ViewIds.arrowImage);
        arrowImage.setOnClickListener(view -> showPopupMenu(view));
        findViewById(ViewIds.sheetHeader).setOnClickListener(view -> toggleBottomSheet(view));
        protocolSpinner = findViewById(ViewIds.protocolSpinner);
        modeSpinner = findViewById(ViewIds.modeSpinner);
        protocolSpinner.setAdapter(new StringArrayAdapter(this, StringConstants2.PROTOCOLS));
        modeSpinner.setAdapter(new StringArrayAdapter(this, StringConstants2.MODES));
        protocolSpinner.setSelection(getPref().getInt(StringConstants2.KEY_PROTOCOL, 0));
        modeSpinner.setSelection(getPref().getInt(StringConstants2.KEY_MODE, 0));
        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OpenVPNClient.this.getEditor().putInt(StringConstants2.KEY_PROTOCOL, position).apply();
                OpenVPNClient.onSelectionChanged(OpenVPNClient.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OpenVPNClient.this.getEditor().putInt(StringConstants2.KEY_MODE, position).apply();
                OpenVPNClient.onSelectionChanged(OpenVPNClient.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        bottomSheet.N(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    OpenVPNClient.getLogoImage(OpenVPNClient.this).animate().setDuration(200).rotation(0f);

                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    OpenVPNClient.getLogoImage(OpenVPNClient.this).animate().setDuration(200).rotation(180f);
                    OpenVPNClient.getMainController(OpenVPNClient.this).scrollToLast();
                }
            }

            @Override
            public void onSlide(View view, float v) {

            }
        });
        flagImage.setOnClickListener(view -> onResetClick(view));
        findViewById(ViewIds.overflowIcon).setOnClickListener(view -> showOverflowMenu(view));
    }

    public final void showNotification(int resId, String text, String s2, int id) {
        Notification.Builder builder = new Notification.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), DrawableRes.appIcon))
                .setSmallIcon(resId)
                .setContentTitle(StringDecoder.decode("", ""))
                .setContentText(s2)
                .setAutoCancel(true);
        Notification.BigTextStyle style1 = new Notification.BigTextStyle();
        style1.setBigContentTitle(text);
        style1.bigText(s2);
        builder.setStyle(style1);
        Intent resultIntent = getIntent();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = VpnPrefs.getActivityPendingIntent(this);

        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
        if (Build.VERSION.SDK_INT >= 26) {
            String name = getString(StringRes.channelName);
            NotificationSupport.prepare();
            NotificationChannel mChannel = NotificationChannels.create(StringDecoder.decode("", ""), name, NotificationManager.IMPORTANCE_HIGH);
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
    public final void setupNavigationDrawer() {
        navigationView = findViewById(ViewIds.navigationView);
        drawerLayout = findViewById(ViewIds.drawerLayout);
        contentLayout = findViewById(ViewIds.contentLayout);
        View headerView = navigationView.c(0);
        TextView titleView = headerView.findViewById(ViewIds.headerTitle);
        TextView subtitleView = headerView.findViewById(ViewIds.headerSubtitle);
        TextView versionView = headerView.findViewById(ViewIds.headerVersion);
        titleView.setTextColor(getConfig().isDarkTheme() ? Color.WHITE : Color.BLACK);
        subtitleView.setTextColor(getConfig().isDarkTheme() ? Color.BLACK : Color.WHITE);
        titleView.setText(getResources().getString(StringRes.headerTitle));
        subtitleView.setText(getResources().getString(StringRes.headerSubtitle));
        checkBox = (CheckBox) navigationView.getMenu().findItem(ViewIds.autoConnectItem).setActionView(new CheckBox(this)).getActionView();
        checkBox.setChecked(getPref().getBoolean(StringDecoder.decode("", ""),false));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoConnectChanged(buttonView, isChecked));
        drawerLayout.a(new DrawerLayout.SimpleDrawerListener() {
            // Shrinks the content and moves it aside while the drawer slides in
            @Override
            public void onDrawerSlide(View arg0, float slideOffset) {
                float moveFactor = slideOffset * 0.3f;
                float scale = 1 - moveFactor;
                OpenVPNClient.getContentLayout(OpenVPNClient.this).setScaleX(scale);
                OpenVPNClient.getContentLayout(OpenVPNClient.this).setScaleY(scale);
                float targetTranslationX = arg0.getWidth() * slideOffset - (OpenVPNClient.getContentLayout(OpenVPNClient.this).getWidth() * moveFactor / 2);
                OpenVPNClient.getContentLayout(OpenVPNClient.this).setTranslationX(targetTranslationX);
            }

            @Override
            public void b(View arg0) {
                try {
                    if (OpenVPNClient.getFlagImage(OpenVPNClient.this).getRotation()==0f){
                        OpenVPNClient.getFlagImage(OpenVPNClient.this).animate().setDuration(200).rotation(180f);
                    }else {
                        OpenVPNClient.getFlagImage(OpenVPNClient.this).animate().setDuration(200).rotation(0f);
                    }
                }catch (Exception ignored){}
            }

            @Override
            public void d(View arg0) {
                try {
                    if (OpenVPNClient.getFlagImage(OpenVPNClient.this).getRotation()==0f){
                        OpenVPNClient.getFlagImage(OpenVPNClient.this).animate().setDuration(200).rotation(180f);
                    }else {
                        OpenVPNClient.getFlagImage(OpenVPNClient.this).animate().setDuration(200).rotation(0f);
                    }
                }catch (Exception ignored){}
            }
        });
        navigationView.setNavigationItemSelectedListener(this);
    }

}
