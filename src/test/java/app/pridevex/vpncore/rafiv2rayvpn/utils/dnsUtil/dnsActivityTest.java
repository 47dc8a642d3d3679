package app.pridevex.vpncore.rafiv2rayvpn.utils.dnsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.DeviceUtils;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class dnsActivityTest {

    @Test
    public void looksUpTheNameAndShowsTheResult() {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        new DeviceUtils(RuntimeEnvironment.getApplication());
        dnsActivity screen = Robolectric.buildActivity(dnsActivity.class).setup().get();
        EditText name = screen.findViewById(ViewIds.domainInput);
        Spinner type = screen.findViewById(ViewIds.recordTypeSpinner);

        // empty name, then no type: the toast, and no lookup
        type.setSelection(1);
        screen.findViewById(ViewIds.lookupButton).performClick();
        name.setText("example.org");
        type.setSelection(0);
        screen.findViewById(ViewIds.lookupButton).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(tasks.isEmpty());

        // a type the resolver has no record class for is answered without a query
        type.setSelection(((ArrayAdapter<CharSequence>) type.getAdapter()).getPosition("ANY"));
        screen.findViewById(ViewIds.lookupButton).performClick();
        assertEquals(1, tasks.size());
        tasks.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ANY", ((TextView) screen.findViewById(ViewIds.resultText)).getText().toString());
    }
}
