/*
 * Shows a themed form dialog that the user cannot cancel. It gathers connection settings and hands
 * them to a ResultCallback as one JSONObject, starting either blank or prefilled from an earlier
 * JSONObject. Callers construct it, then call initForm for a new entry or loadFromJson to edit
 * one. Either method inflates the layout into rootView, themes it, wires the checkboxes and sets
 * the dialog's view, so bindActions must come next and show last. A protocol spinner listener
 * switches which fields are visible, and a date picker writes the shared expiryMillis that
 * onSaveClick stores with every other widget value under decoded keys.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Widget references are kept as fields because the listeners, the save step and the date-picker
 * callbacks all share them after inflation.
 */
public class ServerFormDialog implements SettingKeys {
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Supplies the accent color, the night-mode flag that picks black or white label text, and the
     * dialog theme resource.
     */
    public final VpnPrefs theme;
    public final AlertDialog dialog;
    /**
     * Null until initForm or loadFromJson inflates the layout; every lookup in the listeners and
     * in bindActions depends on it.
     */
    public View rootView;
    public CheckBox tlsCheckBox;
    public CheckBox dateCheckBox;
    public CheckBox expireCheckBox;
    public TextInputLayout dateLayout;
    public EditText nameInput;
    public Spinner protocolSpinner;
    public Spinner securitySpinner;
    public Spinner networkSpinner;
    public Spinner configSpinner;
    public EditText addressInput;
    public EditText remarksInput;
    public EditText pathInput;
    public EditText uuidInput;
    public EditText portInput;
    public EditText serverInput;
    public EditText remoteInput;
    public EditText altIdInput;
    public EditText hostInput;
    public EditText sniInput;
    public EditText grpcPathInput;
    public EditText grpcServiceInput;
    public EditText noteInput;
    public TextView dateText;
    /**
     * Chosen expiry as epoch milliseconds, where 0 means none; the uncheck, negative-button and
     * cancel paths all reset it to 0.
     */
    public long expiryMillis = 0L;

    /**
     * Matches none of the modes 0, 1 or 2 that formatCurrentTime tests, so each call made with it
     * falls through to the context's system time format.
     */
    public final int formatMode = -100;

    /**
     * initForm sets this to true, and loadFromJson sets it to whether a decoded key is present;
     * when it is true, onSaveClick adds a true flag under a decoded key.
     */
    public boolean hasExtra = false;
    /**
     * Bound only in loadFromJson, so it stays null for a form built with initForm.
     */
    public EditText extraInput;

    public ServerFormDialog(Context context) {
        this.context = context;
        this.theme = VpnPrefs.getInstance(context);
        this.prefs = PrideVexApplication.getPrefs();
        // The builder takes the theme's dialog style and adds no buttons, because save and cancel
        // are views in the inflated layout that bindActions wires.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme.getDialogThemeRes());
        dialog = builder.create();
        // With cancel disabled, the back key and outside touches leave the form open; only
        // onCancelClick or a successful save dismisses it.
        dialog.setCancelable(false);
    }

    /**
     * Returns the current time as text, which is appended to the expiry label and to the stored
     * expiry value. Mode 0 gives an empty string, mode 2 a decoded pattern in the default locale,
     * mode 1 a decoded pattern with SimpleDateFormat's default locale, and any other mode the
     * context's system time format, which follows the device's 12- or 24-hour setting.
     */
    public final String formatCurrentTime(int mode) {
        if (mode == 0) return "";
        Date now = new Date(System.currentTimeMillis());
        DateFormat sdf;
        if (mode == 2) {
            String pattern = StringDecoder.decode("", "");
            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        } else if (mode == 1) {
            String pattern = StringDecoder.decode("", "");
            sdf = new SimpleDateFormat(pattern);
        } else {
            sdf = android.text.format.DateFormat.getTimeFormat(context);
        }
        return sdf.format(now);
    }

    /**
     * Builds a blank form. It inflates the layout, caches the widgets, applies the theme colors,
     * fills the config spinner from an asset folder, restores the protocol and network positions
     * saved in prefs, and installs the listeners before handing rootView to the dialog. Calling it
     * again replaces rootView and every widget field.
     */
    public void initForm() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog becomes the owner once setView runs.
        rootView = inflater.inflate(R.layout.config_form, null);

        // Set themes for UI elements
        rootView.findViewById(R.id.config_dialog_container).setBackgroundColor(theme.getDefaultIconColor());
        ((TextView) rootView.findViewById(R.id.share_dialog_title)).setTextColor(theme.getDefaultIconColor());
        rootView.findViewById(R.id.share_dialog_save).setBackgroundTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));

        nameInput = rootView.findViewById(R.id.public_name_input);
        pathInput = rootView.findViewById(R.id.ws_path_input);
        configSpinner = rootView.findViewById(R.id.config_spinner);
        securitySpinner = rootView.findViewById(R.id.public_security_spinner);
        networkSpinner = rootView.findViewById(R.id.public_transport_spinner);
        addressInput = rootView.findViewById(R.id.public_address_input);
        remarksInput = rootView.findViewById(R.id.public_remarks_input);
        uuidInput = rootView.findViewById(R.id.user_input);
        portInput = rootView.findViewById(R.id.public_port_input);
        serverInput = rootView.findViewById(R.id.id_input);
        remoteInput = rootView.findViewById(R.id.remote_id_input);
        altIdInput = rootView.findViewById(R.id.alt_id_input);
        hostInput = rootView.findViewById(R.id.host_input);
        sniInput = rootView.findViewById(R.id.sni_input);
        grpcPathInput = rootView.findViewById(R.id.grpc_path_input);
        grpcServiceInput = rootView.findViewById(R.id.grpc_service_input);
        tlsCheckBox = rootView.findViewById(R.id.tls_checkbox);
        dateCheckBox = rootView.findViewById(R.id.sub_checkbox);
        expireCheckBox = rootView.findViewById(R.id.expire_checkbox);
        noteInput = rootView.findViewById(R.id.note_input);
        dateLayout = rootView.findViewById(R.id.date_input);
        dateText = rootView.findViewById(R.id.date_text);

        // Set themes for UI elements
        dateLayout.setBoxStrokeColor(theme.getDefaultIconColor());
        tlsCheckBox.setTextColor(theme.getDefaultIconColor());
        dateCheckBox.setTextColor(theme.getDefaultIconColor());
        expireCheckBox.setTextColor(theme.getDefaultIconColor());
        tlsCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        dateCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        expireCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        dateText.setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
        ((TextView) rootView.findViewById(R.id.remark_text)).setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
        ((TextView) rootView.findViewById(R.id.text_reality_id)).setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
        tlsCheckBox.setButtonTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));
        dateCheckBox.setButtonTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));
        expireCheckBox.setButtonTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));

        // For each id, label and parent are looked up by the same id and so are the same view,
        // which ends up with both the contrast text color and the accent background.
        int[] labels = {R.id.text_link, R.id.text_port, R.id.text_target, R.id.text_host, R.id.text_grpc_service};
        for (int labelId : labels) {
            TextView label = rootView.findViewById(labelId);
            label.setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
            View parent = rootView.findViewById(labelId);
            parent.setBackgroundColor(theme.getDefaultIconColor());
        }

        // Every box outline in the form gets the accent color; each id must name a
        // TextInputLayout, since the loop casts without checking.
        int[] inputLayouts = {
                R.id.public_remarks_layout,
                R.id.password_layout,
                R.id.custom_dns_layout,
                R.id.domain_layout,
                R.id.config_layout,
                R.id.user_layout,
                R.id.sni_layout,
                R.id.alterId_layout,
                R.id.public_name_layout,
                R.id.ws_path_layout,
                R.id.ws_host_layout,
                R.id.public_port_layout,
                R.id.public_address_layout,
                R.id.grpc_service_layout
        };
        for (int layoutId : inputLayouts) {
            ((TextInputLayout) rootView.findViewById(layoutId)).setBoxStrokeColor(theme.getDefaultIconColor());
        }

        // Fill the config spinner from the asset list
        try {
            // The spinner entries follow the order in which AssetManager lists this folder.
            // onSaveClick indexes the same listing by spinner position, so both must read the same
            // folder. If listing fails, a toast shows the error and the spinner is left without an
            // adapter.
            String path = StringDecoder.decode("", "");
            String[] assets = context.getAssets().list(path);
            ArrayList<String> items = new ArrayList<>();
            Collections.addAll(items, assets);
            ServerAdapter adapter = new ServerAdapter(context, items);
            configSpinner.setAdapter(adapter);
        } catch (Exception e) {
            String title = StringDecoder.decode("", "");
            DeviceUtils.showToast(title, e.getMessage());
        }
        // Start positions come from prefs and default to 0.
        int protocolDefault = prefs.getInt(StringDecoder.decode("", ""), 0);
        protocolSpinner = rootView.findViewById(R.id.protocol_spinner);
        protocolSpinner.setSelection(protocolDefault);
        // The network spinner is disabled, so in this form its position comes only from prefs.
        networkSpinner.setEnabled(false);
        int networkDefault = prefs.getInt(StringDecoder.decode("", ""), 0);
        networkSpinner.setSelection(networkDefault);

        // Protocol spinner listener
        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // First resets six views to a base state: the target label, SNI, remote id and config
            // layout are shown, and the date checkbox and host layout are hidden. Each branch for
            // positions 0 to 4 then changes hints and shows or hides sections. Views a branch
            // leaves alone keep their earlier state; for example, choosing 4 hides
            // advanced_section, and choosing 2 afterwards leaves it hidden. Positions above 4 get
            // only the base state.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rootView.findViewById(R.id.text_target).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.sni_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.remote_id_input).setVisibility(View.VISIBLE);
                dateCheckBox.setVisibility(View.GONE);
                rootView.findViewById(R.id.config_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ws_host_layout).setVisibility(View.GONE);

                // Positions 0 and 1 share one layout and differ only in the SNI hint. Only
                // position 0 offers the date checkbox, and the host layout then follows its
                // checked state, matching what onDateCheckClick would show.
                if (position == 0 || position == 1) {
                    ((TextInputLayout) rootView.findViewById(R.id.sni_layout)).setHint(position == 0 ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.config_layout)).setHint(StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    rootView.findViewById(R.id.transport_section).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.text_target).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.sni_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.alterId_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.advanced_section).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_port_layout).setVisibility(View.GONE);
                    if (position == 0) {
                        dateCheckBox.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ws_host_layout).setVisibility(dateCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                    }
                } else if (position == 2) {
                    ((TextInputLayout) rootView.findViewById(R.id.config_layout)).setHint(StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    // Position 2 relabels the config and user fields and drops the transport,
                    // extra, address and gRPC service blocks.
                    rootView.findViewById(R.id.transport_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                } else if (position == 3) {
                    // Position 3 hides the config field entirely, yet onSaveClick still saves the
                    // config spinner's value.
                    rootView.findViewById(R.id.config_layout).setVisibility(View.GONE);
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    rootView.findViewById(R.id.transport_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_port_layout).setVisibility(View.GONE);
                } else if (position == 4) {
                    ((TextInputLayout) rootView.findViewById(R.id.config_layout)).setHint(StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    // Position 4 keeps the transport section but hides target, SNI, alterId,
                    // advanced, extra, address, gRPC service and port.
                    rootView.findViewById(R.id.transport_section).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.text_target).setVisibility(View.GONE);
                    rootView.findViewById(R.id.sni_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.alterId_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.advanced_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_port_layout).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // setOnClickListener fires only on user taps, so the setChecked calls in the date-dialog
        // handlers do not reopen the picker.
        dateCheckBox.setOnClickListener(view -> onDateCheckClick(view));
        tlsCheckBox.setOnClickListener(view -> onTlsCheckClick(view));
        expireCheckBox.setOnClickListener(view -> onExpireCheckClick(view));
        // A new entry always carries the extra flag when saved.
        hasExtra = true;
        dialog.setView(rootView);
    }

    /**
     * Shows the host layout only while the date checkbox is checked, the same rule the protocol
     * listener applies for position 0.
     */
    private void onDateCheckClick(View view) {
        if (dateCheckBox.isChecked()) {

            rootView.findViewById(R.id.ws_host_layout).setVisibility(View.VISIBLE);

        } else {

            rootView.findViewById(R.id.ws_host_layout).setVisibility(View.GONE);

        }
    }

    /**
     * Switches the TLS section. onSaveClick also reads this box to decide whether the gRPC path
     * and service are saved or replaced by empty strings.
     */
    public final void onTlsCheckClick(View view) {
        if (tlsCheckBox.isChecked()) {

            rootView.findViewById(R.id.tls_layout).setVisibility(View.VISIBLE);

        } else {

            rootView.findViewById(R.id.tls_layout).setVisibility(View.GONE);

        }
    }

    /**
     * Checking opens the date picker, which proposes tomorrow; unchecking clears expiryMillis so 0
     * is saved.
     */
    private void onExpireCheckClick(View view) {
        if (expireCheckBox.isChecked()) {

            dateLayout.setVisibility(View.VISIBLE);
            showDatePicker(context);

        } else {

            dateText.setVisibility(View.GONE); // on uncheck the date text goes too, as in onExpireCheckToggled
            dateLayout.setVisibility(View.GONE);
            expiryMillis = 0L;

        }
    }

    /**
     * Collects every widget into a JSONObject under decoded keys, hands it to the callback, then
     * dismisses. The config entry is read from a fresh asset listing at the spinner's position;
     * with nothing selected that position is -1 and the array access throws. Any exception,
     * including one from the callback, is caught and shown in a toast, and the dialog stays open
     * because dismiss is skipped.
     */
    public final void onSaveClick(ResultCallback callback, View view) {

        JSONObject res = new JSONObject();
        try {
            int cfgPos = configSpinner.getSelectedItemPosition();
            String path = StringDecoder.decode("", "");
            String[] files = context.getAssets().list(path);
            // auto is true only for protocol position 0 with the date checkbox checked. For any
            // other protocol the checkbox is ignored and the alt id is saved as an empty string.
            boolean auto = (protocolSpinner.getSelectedItemPosition() == 0)
                    ? dateCheckBox.isChecked()
                    : false;

            res.put(StringDecoder.decode("", ""), nameInput.getText().toString());
            res.put(StringDecoder.decode("", ""), protocolSpinner.getSelectedItemPosition());
            // The stored config name is the asset file name with two decoded substrings removed;
            // loadFromJson strips the same two before comparing, so both places must stay in step.
            res.put(StringDecoder.decode("", ""), files[cfgPos].replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), ""));
            res.put(StringDecoder.decode("", ""), securitySpinner.getSelectedItemPosition());
            res.put(StringDecoder.decode("", ""), networkSpinner.getSelectedItemPosition());
            // Address and path pass through transformJ, then transformK2, then encryptStored.
            // Remarks, uuid, port and host go only through encryptStored, while name, server,
            // remote id, SNI and note are stored as typed.
            res.put(StringDecoder.decode("", ""), AppUtils.encryptStored(AppUtils.transformK2(AppUtils.transformJ(addressInput.getText().toString()))));
            res.put(StringDecoder.decode("", ""), AppUtils.encryptStored(AppUtils.transformK2(AppUtils.transformJ(addressInput.getText().toString()))));
            res.put(StringDecoder.decode("", ""), "");
            res.put(StringDecoder.decode("", ""), AppUtils.encryptStored(remarksInput.getText().toString()));
            res.put(StringDecoder.decode("", ""), AppUtils.encryptStored(AppUtils.transformK2(AppUtils.transformJ(pathInput.getText().toString()))));
            res.put(StringDecoder.decode("", ""), AppUtils.encryptStored(uuidInput.getText().toString()));
            res.put(StringDecoder.decode("", ""), AppUtils.encryptStored(portInput.getText().toString()));
            res.put(StringDecoder.decode("", ""), serverInput.getText().toString());
            res.put(StringDecoder.decode("", ""), remoteInput.getText().toString());
            res.put(StringDecoder.decode("", ""), AppUtils.encryptStored(hostInput.getText().toString()));
            res.put(StringDecoder.decode("", ""), sniInput.getText().toString());
            // Saved as a boolean, and the same check decides whether the gRPC path and service
            // below hold values or empty strings.
            res.put(StringDecoder.decode("", ""), tlsCheckBox.isChecked());
            res.put(StringDecoder.decode("", ""), false);
            res.put(StringDecoder.decode("", ""), tlsCheckBox.isChecked() ? AppUtils.encryptStored(grpcPathInput.getText().toString()) : "");
            res.put(StringDecoder.decode("", ""), tlsCheckBox.isChecked() ? AppUtils.encryptStored(grpcServiceInput.getText().toString()) : "");
            res.put(StringDecoder.decode("", ""), auto);
            res.put(StringDecoder.decode("", ""), auto ? AppUtils.encryptStored(altIdInput.getText().toString()) : "");
            res.put(StringDecoder.decode("", ""), expireCheckBox.isChecked());
            // The stored expiry is the millisecond value, then a decoded separator, then the
            // current time text. With no date chosen it begins with 0 (0 + separator + time),
            // which loadFromJson reads back as no date.
            res.put(StringDecoder.decode("", ""), expiryMillis + StringDecoder.decode("", "") + formatCurrentTime(formatMode));
            res.put(StringDecoder.decode("", ""), noteInput.getText().toString());
            if (hasExtra)
                res.put(StringDecoder.decode("", ""), true);
            // The callback runs before dismiss, so if it throws, the form stays open with the
            // user's input intact.
            callback.onResult(res);
            dialog.dismiss();
        } catch (Exception ex) {
            String title = StringDecoder.decode("", "");
            DeviceUtils.showToast(title, ex.getMessage());
        }
    }

    /**
     * Rebuilds the form as initForm does, then fills it from json for editing. Field filling runs
     * in one try block: the first missing key or wrong type from getString, getBoolean or getInt
     * throws, and every later field keeps its layout default. The view is still attached
     * afterwards.
     */
    public void loadFromJson(JSONObject json) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.config_form, null);

        rootView.findViewById(R.id.config_dialog_container).setBackgroundColor(theme.getDefaultIconColor());

        ((TextView) rootView.findViewById(R.id.share_dialog_title)).setTextColor(theme.getDefaultIconColor());
        rootView.findViewById(R.id.share_dialog_save).setBackgroundTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));

        nameInput = rootView.findViewById(R.id.public_name_input);
        pathInput = rootView.findViewById(R.id.ws_path_input);
        configSpinner = rootView.findViewById(R.id.config_spinner);
        securitySpinner = rootView.findViewById(R.id.public_security_spinner);
        networkSpinner = rootView.findViewById(R.id.public_transport_spinner);
        addressInput = rootView.findViewById(R.id.public_address_input);
        extraInput = rootView.findViewById(R.id.extra_info_input);
        remarksInput = rootView.findViewById(R.id.public_remarks_input);
        uuidInput = rootView.findViewById(R.id.user_input);
        portInput = rootView.findViewById(R.id.public_port_input);
        serverInput = rootView.findViewById(R.id.id_input);
        remoteInput = rootView.findViewById(R.id.remote_id_input);
        altIdInput = rootView.findViewById(R.id.alt_id_input);
        hostInput = rootView.findViewById(R.id.host_input);
        sniInput = rootView.findViewById(R.id.sni_input);
        grpcPathInput = rootView.findViewById(R.id.grpc_path_input);
        grpcServiceInput = rootView.findViewById(R.id.grpc_service_input);
        tlsCheckBox = rootView.findViewById(R.id.tls_checkbox);
        dateCheckBox = rootView.findViewById(R.id.sub_checkbox);
        expireCheckBox = rootView.findViewById(R.id.expire_checkbox);
        dateLayout = rootView.findViewById(R.id.date_input);
        noteInput = rootView.findViewById(R.id.note_input);
        dateText = rootView.findViewById(R.id.date_text);

        dateLayout.setBoxStrokeColor(theme.getDefaultIconColor());
        tlsCheckBox.setTextColor(theme.getDefaultIconColor());
        dateCheckBox.setTextColor(theme.getDefaultIconColor());
        expireCheckBox.setTextColor(theme.getDefaultIconColor());
        tlsCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        dateCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        expireCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        ((TextView) rootView.findViewById(R.id.text_reality_id)).setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
        ((TextView) rootView.findViewById(R.id.remark_text)).setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
        dateText.setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);

        tlsCheckBox.setButtonTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));
        dateCheckBox.setButtonTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));
        expireCheckBox.setButtonTintList(ColorStateList.valueOf(theme.getDefaultIconColor()));

        int[] labels = {R.id.text_link, R.id.text_port, R.id.text_target, R.id.text_host, R.id.text_grpc_service};
        for (int labelId : labels) {
            TextView label = rootView.findViewById(labelId);
            label.setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
            View parent = rootView.findViewById(labelId);
            parent.setBackgroundColor(theme.getDefaultIconColor());
        }

        int[] inputLayouts = {
                R.id.public_remarks_layout,
                R.id.password_layout,
                R.id.custom_dns_layout,
                R.id.domain_layout,
                R.id.config_layout,
                R.id.user_layout,
                R.id.sni_layout,
                R.id.alterId_layout,
                R.id.public_name_layout,
                R.id.ws_path_layout,
                R.id.ws_host_layout,
                R.id.public_port_layout,
                R.id.public_address_layout,
                R.id.grpc_service_layout
        };
        for (int layoutId : inputLayouts) {
            ((TextInputLayout) rootView.findViewById(layoutId)).setBoxStrokeColor(theme.getDefaultIconColor());
        }

        try {
            // Reads the same asset folder as initForm, so spinner positions line up with the index
            // search further down.
            String[] names = context.getAssets().list(StringDecoder.decode("", ""));
            ArrayList<String> files = new ArrayList<>();
            for (String name : names) {
                files.add(name);
            }
            ServerAdapter adapter = new ServerAdapter(context, files);
            configSpinner.setAdapter(adapter);
        } catch (Exception e) {
            DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
        protocolSpinner = rootView.findViewById(R.id.protocol_spinner);
        // Disabled here, unlike in initForm, so an entry being edited keeps the protocol restored
        // from json.
        protocolSpinner.setEnabled(false);
        protocolSpinner.setSelection(prefs.getInt(StringDecoder.decode("", ""), 0));
        networkSpinner.setEnabled(false);
        networkSpinner.setSelection(prefs.getInt(StringDecoder.decode("", ""), 0));
        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Applies the same visibility rules as initForm's listener, except that position 2
            // also hides the port field and position 3 sets a hint on the address layout before
            // hiding it.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rootView.findViewById(R.id.text_target).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.sni_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.remote_id_input).setVisibility(View.VISIBLE);
                dateCheckBox.setVisibility(View.GONE);
                rootView.findViewById(R.id.config_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ws_host_layout).setVisibility(View.GONE);

                if (position == 0 || position == 1) {
                    ((TextInputLayout) rootView.findViewById(R.id.sni_layout)).setHint(position == 0 ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.config_layout)).setHint(StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    rootView.findViewById(R.id.transport_section).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.text_target).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.sni_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.alterId_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.advanced_section).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_port_layout).setVisibility(View.GONE);

                    if (position == 0) {
                        dateCheckBox.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ws_host_layout).setVisibility(dateCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                    }
                } else if (position == 2) {
                    ((TextInputLayout) rootView.findViewById(R.id.config_layout)).setHint(StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    rootView.findViewById(R.id.transport_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_port_layout).setVisibility(View.GONE);
                } else if (position == 3) {
                    rootView.findViewById(R.id.config_layout).setVisibility(View.GONE);
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.public_address_layout)).setHint(StringDecoder.decode("", ""));
                    rootView.findViewById(R.id.transport_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_port_layout).setVisibility(View.GONE);
                } else if (position == 4) {
                    ((TextInputLayout) rootView.findViewById(R.id.config_layout)).setHint(StringDecoder.decode("", ""));
                    ((TextInputLayout) rootView.findViewById(R.id.user_layout)).setHint(StringDecoder.decode("", ""));
                    rootView.findViewById(R.id.transport_section).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.text_target).setVisibility(View.GONE);
                    rootView.findViewById(R.id.sni_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.alterId_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.advanced_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.extra_section).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_address_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.grpc_service_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.public_port_layout).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These handlers behave the same way as the ones initForm installs.
        dateCheckBox.setOnClickListener(view -> onDateCheckToggled(view));
        tlsCheckBox.setOnClickListener(view -> onTlsCheckToggled(view));
        expireCheckBox.setOnClickListener(view -> onExpireCheckToggled(view));
        try {
            // The extra flag follows the loaded entry, so an entry without that key is saved again
            // without it.
            hasExtra = json.has(StringDecoder.decode("", ""));
            nameInput.setText(json.getString(StringDecoder.decode("", "")));
            // the address, path, uuid and gRPC fields are filled too, so that editing then saving keeps them
            addressInput.setText(AppUtils.encryptWithKey(json.optString(StringDecoder.decode("", ""))));
            pathInput.setText(AppUtils.encryptWithKey(json.optString(StringDecoder.decode("", ""))));
            uuidInput.setText(AppUtils.encryptWithKey(json.optString(StringDecoder.decode("", ""))));
            grpcPathInput.setText(AppUtils.encryptWithKey(json.optString(StringDecoder.decode("", ""))));
            grpcServiceInput.setText(AppUtils.encryptWithKey(json.optString(StringDecoder.decode("", ""))));
            // Remarks and port are shown only when a decoded boolean flag in json is true, and
            // otherwise left empty; getBoolean throws if that flag is missing.
            remarksInput.setText(json.getBoolean(StringDecoder.decode("", ""))
                    ? AppUtils.encryptWithKey(json.getString(StringDecoder.decode("", "")))
                    : "");
            portInput.setText(json.getBoolean(StringDecoder.decode("", ""))
                    ? AppUtils.encryptWithKey(json.getString(StringDecoder.decode("", "")))
                    : "");
            serverInput.setText(json.getString(StringDecoder.decode("", "")));
            remoteInput.setText(json.getString(StringDecoder.decode("", "")));
            // Host and alt id need both the key present and its flag true; a missing key gives an
            // empty field instead of an exception.
            hostInput.setText(json.has(StringDecoder.decode("", ""))
                    ? (json.getBoolean(StringDecoder.decode("", ""))
                    ? AppUtils.encryptWithKey(json.getString(StringDecoder.decode("", "")))
                    : "")
                    : "");
            sniInput.setText(json.has(StringDecoder.decode("", ""))
                    ? json.getString(StringDecoder.decode("", ""))
                    : "");
            altIdInput.setText(json.has(StringDecoder.decode("", ""))
                    ? (json.getBoolean(StringDecoder.decode("", ""))
                    ? AppUtils.encryptWithKey(json.getString(StringDecoder.decode("", "")))
                    : "")
                    : "");
            // The date checkbox defaults to unchecked when its key is absent.
            dateCheckBox.setChecked(json.has(StringDecoder.decode("", ""))
                    ? json.getBoolean(StringDecoder.decode("", ""))
                    : false);
            tlsCheckBox.setChecked(json.getBoolean(StringDecoder.decode("", "")));

            // Each asset name is stripped the way onSaveClick stripped it, then compared with the
            // stored name. Every match calls setSelection, so the last matching index wins; with
            // no match the spinner keeps its earlier position.
            String[] files = context.getAssets().list(StringDecoder.decode("", ""));
            for (int i = 0; i < files.length; i++) {
                String name = files[i].replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "");
                if (name.equals(json.getString(StringDecoder.decode("", "")))) {
                    configSpinner.setSelection(i);
                }
            }

            noteInput.setText(json.has(StringDecoder.decode("", ""))
                    ? json.getString(StringDecoder.decode("", ""))
                    : "");
            // These getInt reads have no default, so a missing key stops the fill at this point.
            protocolSpinner.setSelection(json.getInt(StringDecoder.decode("", "")));
            securitySpinner.setSelection(json.getInt(StringDecoder.decode("", "")));
            networkSpinner.setSelection(json.getInt(StringDecoder.decode("", "")));
            // The TLS section is shown straight from the stored flag, because setChecked fires no
            // click listener.
            rootView.findViewById(R.id.tls_layout).setVisibility(json.getBoolean(StringDecoder.decode("", ""))
                    ? View.VISIBLE
                    : View.GONE);

            // For protocol 0 with a stored date flag, the host layout follows that flag, as
            // onDateCheckToggled would.
            if (json.getInt(StringDecoder.decode("", "")) == 0 && json.has(StringDecoder.decode("", ""))) {
                rootView.findViewById(R.id.ws_host_layout).setVisibility(json.getBoolean(StringDecoder.decode("", ""))
                        ? View.VISIBLE
                        : View.GONE);
            }

            // The stored expiry text is split on a decoded separator, which String.split treats as
            // a regular expression. Part 0 is the epoch milliseconds and part 1 the time text
            // appended to the label. A value of 0 leaves the label, the date layout and
            // expiryMillis unchanged.
            if (json.has(StringDecoder.decode("", ""))) {
                expireCheckBox.setChecked(json.getBoolean(StringDecoder.decode("", "")));
                long parsedTime = Long.parseLong(json.getString(StringDecoder.decode("", ""))
                        .split(StringDecoder.decode("", ""))[0]);
                if (parsedTime != 0) {
                    expiryMillis = Long.parseLong(json.getString(StringDecoder.decode("", ""))
                            .split(StringDecoder.decode("", ""))[0]);
                    String timeZone = json.getString(StringDecoder.decode("", ""))
                            .split(StringDecoder.decode("", ""))[1];
                    long nowMillis = Calendar.getInstance().getTimeInMillis();
                    DateFormat df = DateFormat.getDateInstance();
                    // Integer division truncates toward zero. An expiry 3 days 5 hours ahead is
                    // 277,200,000 ms and gives 3; one 36 hours in the past gives -1.
                    long days = (expiryMillis - nowMillis) / 1000L / 60L / 60L / 24L;
                    dateText.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.VISIBLE);
                    // The first format result is tested against a decoded prefix, and that test
                    // picks which of two decoded formats fills the label with the day count and
                    // date.
                    String msg = String.format(StringDecoder.decode("", ""), days, df.format(expiryMillis));
                    if (msg.startsWith(StringDecoder.decode("", ""))) {
                        dateText.setText(String.format(StringDecoder.decode("", ""), days, df.format(expiryMillis)) + timeZone);
                    } else {
                        dateText.setText(String.format(StringDecoder.decode("", ""), days, df.format(expiryMillis)) + timeZone);
                    }
                }
            } else {
                // Without a stored expiry the form starts cleared: no date, box unchecked, label
                // and date layout hidden.
                expiryMillis = 0L;
                expireCheckBox.setChecked(false);
                dateText.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }

        dialog.setView(rootView);
    }

    /**
     * Must follow initForm or loadFromJson, since the dialog has no view until one of them calls
     * setView.
     */
    public void show() {
        dialog.show();
    }

    private void onDateCheckToggled(View view) {
        if (dateCheckBox.isChecked()) {

            rootView.findViewById(R.id.ws_host_layout).setVisibility(View.VISIBLE);

        } else {

            rootView.findViewById(R.id.ws_host_layout).setVisibility(View.GONE);

        }
    }

    public final void onTlsCheckToggled(View view) {
        if (tlsCheckBox.isChecked()) {

            rootView.findViewById(R.id.tls_layout).setVisibility(View.VISIBLE);

        } else {

            rootView.findViewById(R.id.tls_layout).setVisibility(View.GONE);

        }
    }

    /**
     * Same behaviour as onExpireCheckClick: the date layout is shown before the picker opens, and
     * unchecking hides the label and layout and zeroes the expiry.
     */
    public final void onExpireCheckToggled(View view) {
        if (expireCheckBox.isChecked()) {

            dateLayout.setVisibility(View.VISIBLE);
            showDatePicker(context);

        } else {

            dateText.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            expiryMillis = 0L;

        }
    }

    /**
     * Stores the picked day but keeps the current time of day, because Calendar.set(year, month,
     * day) leaves the hour, minute, second and millisecond taken from getInstance.
     */
    public final void onDateSet(DatePicker view, int year, int month, int day) {

        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        expiryMillis = cal.getTimeInMillis();

    }

    /**
     * Opens a date picker preset to tomorrow. minTime is captured now and later passed to
     * onDatePositive as the earliest allowed moment. expiryMillis is set to tomorrow up front, and
     * the negative and cancel paths reset it to 0.
     */
    public final void showDatePicker(Context context) {

        // An earlier label stays visible while the picker is open; an empty one stays hidden.
        dateText.setVisibility(dateText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        Calendar cal = Calendar.getInstance();
        final long minTime = cal.getTimeInMillis();
        // 86,400,000 ms is one day; opening the picker at 10:00 presets 10:00 tomorrow.
        cal.setTimeInMillis(minTime + 86400000L);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        expiryMillis = cal.getTimeInMillis();

        DatePickerDialog dialog = new DatePickerDialog(context,
                (datePicker, year1, month1, day1) ->
                        onDateSet(datePicker, year1, month1, day1),
                year, month, day);

        // The positive button is replaced with one that passes the picker dialog and minTime to
        // onDatePositive, which reads the picker's fields itself.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decode("", ""),
                (dialog1, which) -> onDatePositive(dialog, minTime, context, dialog1, which));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decode("", ""),
                (dialog2, which) -> onDateDialogNegative(dialog2, which));

        // Cancelling with the back key or an outside tap takes the same clearing path as the
        // negative button.
        dialog.setOnCancelListener(dialog3 -> onDateDialogCancel(dialog3));
        dialog.show();
    }

    /**
     * Reads the picked date, keeping the current time of day. A date before minTime is rejected
     * with a toast and expiryMillis reset to 0, while the checkbox stays checked. Otherwise the
     * label shows the whole days since minTime and the date, followed by the current time text.
     * Picking today gives a time at or after minTime, so it is accepted with 0 days.
     */
    public final void onDatePositive(DatePickerDialog dialog, long minTime, Context context,
                                     DialogInterface d, int which) {

        DateFormat df = DateFormat.getDateInstance();
        DatePicker picker = dialog.getDatePicker();
        Calendar cal = Calendar.getInstance();
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        long chosenTime = cal.getTimeInMillis();
        expiryMillis = chosenTime;
        if (expiryMillis < minTime) {
            expiryMillis = 0;
            Toast.makeText(context,
                            StringDecoder.decode("", ""),
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // A date 5 days ahead differs from minTime by 5 days plus the few milliseconds since
        // minTime was taken, which truncates to 5.
        long days = (chosenTime - minTime) / 1000L / 60L / 60L / 24L;
        dateText.setVisibility(View.VISIBLE);
        String msg = String.format(StringDecoder.decode("", ""), days, df.format(expiryMillis));
        if (msg.startsWith(StringDecoder.decode("", ""))) {
            dateText.setText(String.format(StringDecoder.decode("", ""), days, df.format(expiryMillis))
                    + formatCurrentTime(formatMode));
        } else {
            dateText.setText(String.format(StringDecoder.decode("", ""), days, df.format(expiryMillis))
                    + formatCurrentTime(formatMode));
        }
    }

    /**
     * Clears the date and unchecks the box; setChecked does not fire the click listener, so the
     * picker is not reopened.
     */
    public final void onDateDialogNegative(DialogInterface dialog, int which) {
        dateText.setVisibility(View.GONE);
        expiryMillis = 0;
        expireCheckBox.setChecked(false);
        dateLayout.setVisibility(View.GONE);
    }

    /**
     * Performs the same reset as the negative button.
     */
    public final void onDateDialogCancel(DialogInterface dialog) {
        dateText.setVisibility(View.GONE);
        expiryMillis = 0;
        dateLayout.setVisibility(View.GONE);
        expireCheckBox.setChecked(false);
    }

    public final void onCancelClick(View view) {
        dialog.dismiss();
    }

    /**
     * Needs rootView from initForm or loadFromJson, otherwise the lookups fail on null. The
     * callback given here is the one onSaveClick later calls.
     */
    public void bindActions(ResultCallback callback) {
        rootView.findViewById(R.id.share_dialog_cancel).setOnClickListener(view -> onCancelClick(view));
        rootView.findViewById(R.id.share_dialog_save).setOnClickListener(view -> onSaveClick(callback, view));
    }

}
