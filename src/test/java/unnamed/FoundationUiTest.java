package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

@RunWith(RobolectricTestRunner.class)
public class FoundationUiTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new AppUtils(activity);
        new DeviceUtils(activity);
        AppUtils.settings.setCountryCode("k3y");
    }

    @Test
    public void logEntryReachesTheLogList() {
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        MessageAdapter adapter = new MessageAdapter(layoutManager, activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        try {
            Logger.log("tunnel up");
            ShadowLooper.idleMainLooper();
            assertEquals("tunnel up", adapter.visibleMessages.lastElement().getString(activity));
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.getChildAt(list.getChildCount() - 1);
            assertEquals("tunnel up", ((TextView) row.findViewById(ViewIds.message)).getText().toString());
            // clearing the log empties the list
            Logger.clearLog();
            ShadowLooper.idleMainLooper();
            assertEquals(0, adapter.getItemCount());
        } finally {
            Logger.removeLogListener(adapter);
        }
    }

    @Test
    public void logListDropsTheOldestFiftyPastAThousand() {
        MessageAdapter adapter = new MessageAdapter(new LinearLayoutManager(activity), activity);
        Logger.removeLogListener(adapter);
        adapter.messages.clear();
        adapter.visibleMessages.clear();
        for (int i = 0; i <= 1000; i++) {
            adapter.addMessage(new LogMessage(LogMessage.Level.INFO, "m" + i));
        }
        assertEquals(951, adapter.getItemCount());
        assertEquals("m50", adapter.visibleMessages.firstElement().getString(activity));
    }

    private ServerFormDialog openForm(List<JSONObject> results) {
        ServerFormDialog form = new ServerFormDialog(activity);
        form.initForm();
        form.bindActions(results::add);
        form.show();
        return form;
    }

    @Test
    public void serverFormSavesThroughItsCallback() throws Exception {
        List<JSONObject> results = new ArrayList<>();
        ServerFormDialog form = openForm(results);
        form.nameInput.setText("home");
        form.addressInput.setText("10.0.0.1");
        form.tlsCheckBox.performClick();
        assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.tls_layout).getVisibility());
        form.rootView.findViewById(R.id.share_dialog_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertFalse(form.dialog.isShowing());
        // the 25 hidden keys are one empty key: it holds the last value written, the entry flag
        assertTrue(results.get(0).getBoolean(StringDecoder.decode("", "")));

        // reopened from the saved entry, the flags it holds come back
        ServerFormDialog again = new ServerFormDialog(activity);
        again.loadFromJson(results.get(0));
        assertTrue(again.hasExtra);
        assertTrue(again.tlsCheckBox.isChecked());
    }

    @Test
    public void reopenedFormShowsTheStoredAddress() throws Exception {
        JSONObject entry = new JSONObject().put(StringDecoder.decode("", ""), AppUtils.encryptStored("10.0.0.1"));
        ServerFormDialog form = new ServerFormDialog(activity);
        form.loadFromJson(entry);
        assertEquals("10.0.0.1", form.addressInput.getText().toString());
        assertEquals("10.0.0.1", form.uuidInput.getText().toString());
    }

    @Test
    public void serverFormWithNoConfigFileShowsTheErrorAndStaysOpen() {
        List<JSONObject> results = new ArrayList<>();
        ServerFormDialog form = openForm(results);
        form.configSpinner.setAdapter(null);
        form.rootView.findViewById(R.id.share_dialog_save).performClick();
        assertTrue(results.isEmpty());
        assertTrue(form.dialog.isShowing());
        form.rootView.findViewById(R.id.share_dialog_cancel).performClick();
        assertFalse(form.dialog.isShowing());
    }

    @Test
    public void expiryDateIsShownWhenPickedAndHiddenOnUncheck() {
        ServerFormDialog form = openForm(new ArrayList<>());
        form.expireCheckBox.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // a past date is refused
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0L, form.expiryMillis);
        form.expireCheckBox.performClick();
        form.expireCheckBox.performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(form.expiryMillis > System.currentTimeMillis());
        assertEquals(View.VISIBLE, form.dateText.getVisibility());
        form.expireCheckBox.performClick();
        assertEquals(0L, form.expiryMillis);
        assertEquals(View.GONE, form.dateText.getVisibility());
        assertEquals(View.GONE, form.dateLayout.getVisibility());
    }

    @Test
    public void credentialsAreStoredAndReset() {
        List<String> calls = new ArrayList<>();
        CredentialsDialog credentials = new CredentialsDialog(activity);
        credentials.setListener(new CredentialsDialog.Listener() {
            public void onConfirm() {
                calls.add("confirm");
            }

            public void onReset() {
                calls.add("reset");
            }
        });
        credentials.show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((TextInputLayout) fields.getChildAt(0)).getEditText().setText("user");
        ((TextInputLayout) fields.getChildAt(1)).getEditText().setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = PrideVexApplication.getPrefs();
        // user name and password keys are both hidden (one empty key): the password is written last
        assertEquals("secret", prefs.getString(StringDecoder.decode("", ""), null));

        // as the settings screen does, each opening is a new dialog; it shows the stored value
        fields = reopen(credentials.listener, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("secret", ((TextInputLayout) fields.getChildAt(0)).getEditText().getText().toString());
        assertEquals("secret", prefs.getString(StringDecoder.decode("", ""), null));
        reopen(credentials.listener, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", prefs.getString(StringDecoder.decode("", ""), null));
        assertEquals(List.of("confirm", "reset"), calls);
    }

    private ViewGroup reopen(CredentialsDialog.Listener listener, int button) {
        CredentialsDialog credentials = new CredentialsDialog(activity);
        credentials.setListener(listener);
        credentials.show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    @Test
    public void saltIsCreatedOnceAndReplacedOnReset() {
        SharedPreferences prefs = activity.getSharedPreferences("keys", 0);
        new PrefsKeyManager(prefs);
        String salt = prefs.getString(StringDecoder.decode("", ""), null);
        assertNotNull(salt);
        assertEquals(16, android.util.Base64.decode(salt, 0).length);
        PrefsKeyManager again = new PrefsKeyManager(prefs);
        assertEquals(salt, prefs.getString(StringDecoder.decode("", ""), null));
        again.initKey(true);
        assertFalse(salt.equals(prefs.getString(StringDecoder.decode("", ""), null)));
    }
}
