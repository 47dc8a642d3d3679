/*
 * Runs a DNS lookup screen. onCreate sets the layout, colors the status bar and toolbar from
 * getConfig and night mode, caches the result view, and then calls setupViews to wire up the
 * lookup button. A click checks that a domain and a record type were chosen, shows a toast, and
 * starts a DnsLookupTask with this activity as its callback. onResult writes whatever text the
 * task returns into the cached view.
 */
package app.pridevex.vpncore.rafiv2rayvpn.utils.dnsUtil;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.pridevex.vpncore.rafiv2rayvpn.activities.OpenVPNClientBase;

import com.google.android.material.textfield.TextInputLayout;

import unnamed.DeviceUtils;
import unnamed.DnsLookupTask;
import unnamed.DrawableRes;
import unnamed.LayoutIds;
import unnamed.DnsLookupCallback;
import unnamed.StringDecoder;
import unnamed.StringRes;
import unnamed.ViewIds;

public class dnsActivity extends OpenVPNClientBase implements DnsLookupCallback {
    /**
     * Assigned in onCreate, so onResult depends on onCreate having already run.
     */
    public TextView resultView;

    public final void setupViews() {
        EditText domainInput = findViewById(ViewIds.domainInput);
        final Spinner typeInput = findViewById(ViewIds.recordTypeSpinner);
        Button lookupButton = findViewById(ViewIds.lookupButton);

        final TextInputLayout domainInputLayout = findViewById(ViewIds.domainInputLayout);
        // The input outline and accent view share the toolbar's icon color, while the typed text
        // uses the inverse accent.
        domainInputLayout.setBoxStrokeColor(getConfig().getDefaultIconColor());
        findViewById(ViewIds.accentView)
                .setBackgroundTintList(ColorStateList.valueOf(getConfig().getDefaultIconColor()));
        domainInput.setTextColor(getConfig().getInverseAccentColor());

        // The lambda reads the fields only when clicked, so it always uses the current text and
        // spinner choice.
        lookupButton.setOnClickListener((view) -> runLookup(domainInput, typeInput, view));
    }

    public final void runLookup(EditText domainInput, Spinner typeInput, View view) {
        String domain = domainInput.getText().toString();

        // The first spinner entry counts as no choice, so an empty domain or position 0 only shows
        // a toast and starts no lookup.
        if (domain.isEmpty() || typeInput.getSelectedItemPosition() == 0) {
            DeviceUtils.showToast(
                    resString(StringRes.dnsTitle),
                    StringDecoder.decode("", "")
            );
        } else {
            Object recordType = typeInput.getSelectedItem();
            if (recordType != null) {
                // The parameter order is domain and then record type, the order in which
                // DnsLookupTask receives them through execute.
                String[] params = new String[]{domain, recordType.toString()};

                DeviceUtils.showToast(
                        resString(StringRes.dnsTitle),
                        StringDecoder.decode("", "")
                );
                // A new task starts on every valid click, and each result overwrites the same
                // view.
                new DnsLookupTask(this)
                        .execute(params);
            }
        }
    }

    @Override
    public void onResult(String result) {
        resultView.setText(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDns);

        getWindow().setStatusBarColor(getConfig().getDefaultIconColor());

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(resString(StringRes.dnsTitle));
        toolbar.setSubtitle(StringDecoder.decode("", ""));
        toolbar.setBackgroundColor(getConfig().getDefaultIconColor());

        // Title and subtitle use the same rule, black in night mode and white otherwise, and the
        // navigation icon follows suit.
        toolbar.setTitleTextColor(
                getConfig().isNightMode() ?
                        Color.BLACK :
                        Color.WHITE
        );

        toolbar.setSubtitleTextColor(
                getConfig().isNightMode() ?
                        Color.BLACK :
                        Color.WHITE
        );

        toolbar.setNavigationIcon(
                getConfig().isNightMode() ?
                        DrawableRes.navBackDark :
                        DrawableRes.navBackLight

        );

        setSupportActionBar(toolbar);
        // The back arrow closes the screen.
        toolbar.setNavigationOnClickListener(view -> finish());

        resultView = findViewById(ViewIds.resultText);

        // Runs last, after the toolbar is set up and resultView has been found.
        setupViews();
    }
}
