package app.pridevex.vpncore.rafiv2rayvpn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.pridevex.vpncore.rafiv2rayvpn.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphViewsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void trafficGraphKeepsItsLastValuesAndItsRange() {
        LinearOutView auto = new LinearOutView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scaleMode, "1").addAttribute(R.attr.valueCount, "3").build());
        for (float value : new float[]{5f, 7f, 9f, 11f}) auto.addValue(value);
        assertEquals(Arrays.asList(7f, 9f, 11f), auto.currentValues);

        LinearInView fixed = new LinearInView(context);
        fixed.addValue(0.5f);
        assertThrows(IllegalArgumentException.class, () -> fixed.addValue(2f));
        assertThrows(IllegalArgumentException.class, () -> new LinearInView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.valueCount, "2").build()));
    }

    @Test
    public void ringReadsItsAttributes() {
        CircleProgressBar ring = new CircleProgressBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "200").addAttribute(R.attr.progress, "50")
                .addAttribute(R.attr.color, "#ff00ff00").build());
        assertEquals(200, ring.getMax());
        assertEquals(50f, ring.getProgress(), 0f);
        assertEquals(0xff00ff00, ring.getColor());
    }
}
