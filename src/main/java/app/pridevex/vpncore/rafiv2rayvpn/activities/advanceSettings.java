/*
 * Builds an advanced-settings screen whose widgets mirror and edit values held by getConfig().
 * onCreate finds rows, checkboxes, text fields and input layouts by id and stores them in fixed
 * arrays, installs listeners, and then fills the widgets from the config. Edits flow straight
 * back: each text watcher passes its trimmed field to a config setter on every keystroke, and row
 * or checkbox clicks store the checkbox state. Whether the VPN is active is read once in onCreate
 * and captured by every listener as the lock flag. The credential labels are read from getPref()
 * at start and read again by PrefRefreshListener when the dialog reports reset or confirm.
 */
package app.pridevex.vpncore.rafiv2rayvpn.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import unnamed.CredentialsDialog;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.ViewIds;

/**
 * Extends OpenVPNClientBase, which supplies the getConfig(), getPref() and resString() calls used
 * throughout.
 */
public class advanceSettings extends OpenVPNClientBase 
{
    /**
     * The four index fields serve only as loop counters in onCreate. The lambdas capture isLocked,
     * not these indices, so after setup they simply hold their final values: 11, 9, 9 and 9.
     */
    public int viewIndex = 0;
    public int checkBoxIndex = 0;
    public int editIndex = 0;
    public int layoutIndex = 0;
    /**
     * onCreate fills slots 0 to 8 only, so slot 9 stays null. Only slots 1 to 7 are read or
     * written against the config.
     */
    public final CheckBox[] checkBoxes = new CheckBox[10];
    /**
     * onCreate fills slots 0 to 10. Slots 11 and 12 are never assigned here.
     */
    public final View[] rowViews = new View[13];
    /**
     * Slot 1 and slot 2 together form the heartbeat value. Slot 3 gets no watcher and no initial
     * text. The other filled slots each map to one config setter through their watcher.
     */
    public final EditText[] editTexts = new EditText[9];
    public final TextInputLayout[] inputLayouts = new TextInputLayout[9];

    public final boolean negate(boolean value) {
        return !value;
    }

    // A row click toggles its checkbox (unless locked) and stores the checkbox state
    public final void onRowClicked(boolean locked, View view)
    {
        // Only rows 1 to 5 have a branch, so clicks on the other rows do nothing. When locked, the
        // checkbox is not flipped but its current state is stored again. For example, with locked
        // false and box 1 unchecked, the box becomes checked and setReconnectEnabled(true) is
        // called.
        if (view.getId() == ViewIds.optionRow1)
        {
            if (!locked)
            {
                checkBoxes[1].setChecked(negate(checkBoxes[1].isChecked()));
            }
            getConfig().setReconnectEnabled(checkBoxes[1].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionRow2)
        {
            if (!locked)
            {
                checkBoxes[2].setChecked(negate(checkBoxes[2].isChecked()));
            }
            getConfig().setStatsFlag(checkBoxes[2].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionRow3)
        {
            if (!locked)
            {
                checkBoxes[3].setChecked(negate(checkBoxes[3].isChecked()));
            }
            getConfig().setTracing(checkBoxes[3].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionRow4)
        {
            if (!locked)
            {
                checkBoxes[4].setChecked(negate(checkBoxes[4].isChecked()));
            }
            getConfig().setAllowLan(checkBoxes[4].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionRow5)
        {
            if (!locked)
            {
                checkBoxes[5].setChecked(negate(checkBoxes[5].isChecked()));
            }
            getConfig().setProxyBypassed(checkBoxes[5].isChecked());
            return;
        }
    }

    /**
     * A CheckBox flips its own checked state before its click listener runs, so each branch reads
     * the new state. Boxes 0 and 8 have no branch. Disabled boxes (locked) receive no clicks, so
     * this only runs when unlocked.
     */
    public final void onCheckBoxClicked(View view)
    {
        if (view.getId() == ViewIds.optionCheckBox1)
        {
            getConfig().setReconnectEnabled(checkBoxes[1].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionCheckBox2)
        {
            getConfig().setStatsFlag(checkBoxes[2].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionCheckBox3)
        {
            getConfig().setTracing(checkBoxes[3].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionCheckBox4)
        {
            getConfig().setAllowLan(checkBoxes[4].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionCheckBox5)
        {
            getConfig().setProxyBypassed(checkBoxes[5].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionCheckBox6)
        {
            getConfig().setRoutingEnabled(checkBoxes[6].isChecked());
            return;
        }

        if (view.getId() == ViewIds.optionCheckBox7)
        {
            getConfig().setRootAccess(checkBoxes[7].isChecked());
            return;
        }
    }

    /**
     * The listener is built and attached in both cases, but the dialog is shown only when the VPN
     * is not active. When locked, the click has no visible effect.
     */
    public final void showPrefDialog(TextView userNameView, TextView passwordView, boolean locked, View view)
    {
        PrefRefreshListener prefRefreshListener = new PrefRefreshListener(this, userNameView, passwordView);
        CredentialsDialog credentialsDialog = new CredentialsDialog(this);

        credentialsDialog.setListener(prefRefreshListener);
        if (!locked)
        {
            credentialsDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP brings an existing OpenVPNClient to the front instead of
        // stacking a new one, and NO_ANIMATION suppresses the transition. This activity is then
        // finished.
        final Intent intent = new Intent(this, OpenVPNClient.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // The same config color tints the status bar, toolbar, input-box strokes, checkboxes and
        // section title. Night mode switches the toolbar text to black and uses the dark back
        // icon.
        getWindow().setStatusBarColor(getConfig().getDefaultIconColor());
        setContentView(LayoutIds.activityAdvanceSettings);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(resString(StringRes.advanceSettingsTitle));
        toolbar.setSubtitle(StringDecoder.decode("", ""));
        toolbar.setBackgroundColor(getConfig().getDefaultIconColor());
        toolbar.setTitleTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        toolbar.setSubtitleTextColor(getConfig().isNightMode() ? Color.BLACK : Color.WHITE);
        toolbar.setNavigationIcon(getConfig().isNightMode() ? DrawableRes.navBackDark : DrawableRes.navBackLight);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow calls finish() directly, so unlike onBackPressed it starts no
        // OpenVPNClient intent.
        toolbar.setNavigationOnClickListener(view -> finish());

        // Any exception thrown during setup, such as a NullPointerException from an id missing in
        // the layout, skips the rest of the setup and shows a toast with its message. Widgets
        // bound before the failure keep their listeners.
        try 
        {
            //  Rows
            int[] rowIds = {ViewIds.optionRow0, ViewIds.optionRow1, ViewIds.optionRow2, ViewIds.optionRow3, ViewIds.optionRow4, ViewIds.optionRow5, ViewIds.optionRow6, ViewIds.optionRow7, ViewIds.optionRow8, ViewIds.optionRow9, ViewIds.optionRow10};
            // The checkbox id list holds 9 entries, matching the checkbox loop bound of 9 and not
            // the array length of 10.
            int[] checkBoxIds = {ViewIds.optionCheckBox0, ViewIds.optionCheckBox1, ViewIds.optionCheckBox2, ViewIds.optionCheckBox3, ViewIds.optionCheckBox4, ViewIds.optionCheckBox5, ViewIds.optionCheckBox6, ViewIds.optionCheckBox7, ViewIds.optionCheckBox8};
            //  Texts Input Layout
            int[] newInputIds = {ViewIds.inputLayout0, ViewIds.inputLayout1, ViewIds.inputLayout2, ViewIds.inputLayout3, ViewIds.inputLayout4, ViewIds.inputLayout5, ViewIds.inputLayout6, ViewIds.inputLayout7, ViewIds.inputLayout8};
            int[] newEditIds = {ViewIds.inputEdit0, ViewIds.inputEdit1, ViewIds.inputEdit2, ViewIds.inputEdit3, ViewIds.inputEdit4, ViewIds.inputEdit5, ViewIds.inputEdit6, ViewIds.inputEdit7, ViewIds.inputEdit8};

            // Read only once. If the VPN starts or stops while this screen is open, the enabled
            // states and the lock flag captured by the listeners do not change.
            boolean isLocked = Logger.isVpnActive();

            for (editIndex = 0; editIndex < editTexts.length; editIndex++) {
                editTexts[editIndex] = findViewById(newEditIds[editIndex]);
                editTexts[editIndex].setEnabled(!isLocked);
                // Every field uses a fixed 9dp text size, independent of the user's font scale.
                editTexts[editIndex].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            }

            for (layoutIndex = 0; layoutIndex < inputLayouts.length; layoutIndex++) {
                inputLayouts[layoutIndex] = findViewById(newInputIds[layoutIndex]);
                inputLayouts[layoutIndex].setBoxStrokeColor(getConfig().getDefaultIconColor());

            }

            //  Changes Edittext Listeners
            editTexts[0].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher reads the field itself instead of the CharSequence argument.
                    // Each keystroke writes the trimmed text immediately, including intermediate
                    // and empty values.
                    String value = editTexts[0].getText().toString().trim();
                    getConfig().setLogLevel(value);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editTexts[1].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both heartbeat watchers build the same string: field 1, then a decoded
                    // separator, then field 2. Editing either field therefore rewrites the whole
                    // combined value.
                    String value = editTexts[1].getText().toString().trim();
                    String value1 = editTexts[2].getText().toString().trim();
                    String finalHost = value + StringDecoder.decode("", "") + value1;
                    getConfig().setHeartbeat(finalHost);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editTexts[2].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = editTexts[1].getText().toString().trim();
                    String value1 = editTexts[2].getText().toString().trim();
                    String finalHost = value + StringDecoder.decode("", "") + value1;
                    getConfig().setHeartbeat(finalHost);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editTexts[4].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = editTexts[4].getText().toString().trim();
                    getConfig().setTunnelHost(value);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editTexts[5].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = editTexts[5].getText().toString().trim();
                    // An empty field is replaced by a decoded fallback before parsing. Text that
                    // does not parse, such as "12a", "-" or a number beyond int range like
                    // "99999999999", throws NumberFormatException. That exception is swallowed, so
                    // the setter is skipped and the config keeps its last accepted number.
                    if (value.isEmpty()) {
                        value = StringDecoder.decode("", "");
                    }
                    try {
                        getConfig().setRetryCount(Integer.parseInt(value));
                    } catch (NumberFormatException notANumberYet) {
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editTexts[6].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = editTexts[6].getText().toString().trim();
                    getConfig().setDnsServer(value);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editTexts[7].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = editTexts[7].getText().toString().trim();
                    getConfig().setApiKey(value);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editTexts[8].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String value = editTexts[8].getText().toString().trim();
                    // Follows the same fallback-then-parse rule as the retry-count watcher. A
                    // non-numeric or overflowing entry leaves the ping interval as it was.
                    if (value.isEmpty()) {
                        value = StringDecoder.decode("", "");
                    }
                    try {
                        getConfig().setPingInterval(Integer.parseInt(value));
                    } catch (NumberFormatException notANumberYet) {
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            //  Rows Listeners
            for (viewIndex = 0; viewIndex < 11; viewIndex++) {
                // All 11 rows get a listener, but onRowClicked acts on rows 1 to 5 only. Rows stay
                // clickable while locked, so a locked click re-stores the current checkbox state
                // without toggling it.
                rowViews[viewIndex] = findViewById(rowIds[viewIndex]);
                rowViews[viewIndex].setOnClickListener(e -> onRowClicked(isLocked, e));
            }

            //  Checkbox Listeners
            for (checkBoxIndex = 0; checkBoxIndex < 9; checkBoxIndex++) {
                checkBoxes[checkBoxIndex] = findViewById(checkBoxIds[checkBoxIndex]);
                checkBoxes[checkBoxIndex].setOnClickListener(e -> onCheckBoxClicked(e));
                // Disabling the box blocks direct clicks while the VPN is active. The row click
                // path stays open and is handled by its locked branch.
                checkBoxes[checkBoxIndex].setEnabled(!isLocked);
                checkBoxes[checkBoxIndex].setButtonTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
            }

            TextView userNameTextView = findViewById(ViewIds.userNameText);
            TextView passwordTextView = findViewById(ViewIds.passwordText);
            // Each label is a decoded prefix followed by the preference read under a decoded key,
            // with a decoded default if the key is absent. PrefRefreshListener rebuilds the same
            // text later.
            userNameTextView.setText(StringDecoder.decode("", "") + getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            passwordTextView.setText(StringDecoder.decode("", "") + getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));

            findViewById(ViewIds.credentialsButton).setOnClickListener(e -> showPrefDialog(userNameTextView, passwordTextView, isLocked, e));
            // getServerParts() must return at least two elements. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into a toast.
            String[] remoteBreakdown = getConfig().getServerParts();
            // The watchers are already registered, so each setText here fires its watcher and
            // writes the trimmed text back through that watcher's setter. Setting field 1 stores a
            // heartbeat built with field 2's layout text. Setting field 2 next rebuilds it from
            // both server parts.
            editTexts[0].setText(getConfig().getCertificate());
            editTexts[1].setText(remoteBreakdown[0]);
            editTexts[2].setText(remoteBreakdown[1]);
            editTexts[4].setText(getConfig().getStatusMessage());
            // The int is turned into text, and the watcher then parses it back into setRetryCount,
            // so a valid stored number round-trips unchanged.
            editTexts[5].setText(String.valueOf(getConfig().getStatusCode()));
            editTexts[6].setText(getConfig().getDnsSetting());
            editTexts[7].setText(getConfig().getSecondaryKey());
            editTexts[8].setText(String.valueOf(getConfig().getMaxRetries()));

            //  Check Status
            checkBoxes[1].setChecked(getConfig().isReconnectEnabled());
            // setChecked called from code does not fire click listeners, so loading these states
            // writes nothing back to the config. Boxes 0 and 8 are left at their layout defaults.
            checkBoxes[2].setChecked(getConfig().isStatsEnabled());
            checkBoxes[3].setChecked(getConfig().isAutoStartEnabled());
            checkBoxes[4].setChecked(getConfig().isNotificationEnabled());
            checkBoxes[5].setChecked(getConfig().isProxyBypassed());
            checkBoxes[6].setChecked(getConfig().isAdsEnabled());
            checkBoxes[7].setChecked(getConfig().isAlwaysOnEnabled());
            ((TextView) findViewById(ViewIds.sectionTitle)).setTextColor(getConfig().getDefaultIconColor());

        } catch (Exception ex) {
            // The toast shows ex.getMessage(), which may be null for some exceptions.
            DeviceUtils.showToast(StringDecoder.decode("", ""), ex.getMessage());
        }
    }

    /**
     * Static nested listener that holds explicit references to the activity and both labels. It
     * needs no outer instance and refreshes the labels when the credentials dialog calls back.
     */
    public static class PrefRefreshListener implements CredentialsDialog.Listener
    {
        public final advanceSettings settings;
        public final TextView userNameView;
        public final TextView passwordView;

        public PrefRefreshListener(advanceSettings settings, TextView userNameView, TextView passwordView)
        {
            this.settings = settings;
            this.userNameView = userNameView;
            this.passwordView = passwordView;
        }

        @Override
        public void onReset() {
            // Re-reads both preferences so the labels show whatever the dialog stored or cleared.
            // onConfirm below builds the same text.
            userNameView.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            passwordView.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        }

        @Override
        public void onConfirm() {
            // Uses the same keys, defaults and prefixes as onReset and onCreate, so all three
            // paths display identical text for the same stored preferences.
            userNameView.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            passwordView.setText(StringDecoder.decode("", "") + settings.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        }
    }
}
