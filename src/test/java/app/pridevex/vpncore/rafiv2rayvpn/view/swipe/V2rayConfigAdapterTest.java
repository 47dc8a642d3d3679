package app.pridevex.vpncore.rafiv2rayvpn.view.swipe;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pridevex.vpncore.rafiv2rayvpn.adapter.ConfigSpinnerAdapter;
import app.pridevex.vpncore.rafiv2rayvpn.adapter.ConfigSpinnerAdapterTest;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.ConfigItem;
import unnamed.LayoutIds;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class V2rayConfigAdapterTest {

    @Test
    public void filtersPicksAndDeletesRowsOfTheDragList() throws Exception {
        ConfigSpinnerAdapter screen = ConfigSpinnerAdapterTest.open("1");
        ArrayList<ConfigItem> rows = new ArrayList<>();
        for (String name : new String[]{"alpha", "beta", "alpine"}) {
            rows.add(new ConfigItem((long) rows.size(), "{\"\":\"" + name + "\"}"));
        }
        // as the chooser builds its list (ConfigSpinnerAdapter.onCreate)
        V2rayConfigAdapter adapter = new V2rayConfigAdapter(screen, rows, LayoutIds.item_config, ViewIds.item_drag_handle, 1);
        List<String> picked = new ArrayList<>();
        List<Integer> changed = new ArrayList<>();
        adapter.setListener(new V2rayConfigAdapter.OnConfigActionListener() {
            public void onItemSelected(String name) { picked.add(name); }
            public void onItemChanged(int pos) { changed.add(pos); }
        });
        DragListView dragList = screen.findViewById(ViewIds.drag_list_view);
        dragList.setAdapter(adapter, true);

        adapter.filter("alp");
        assertEquals(2, adapter.getItemCount());
        row(dragList, 1).itemView.performClick();
        assertEquals(Arrays.asList("alpine"), picked);

        adapter.filter("");
        JSONArray all = new JSONArray(adapter.getItemsJson());
        row(dragList, 0).onMenuItemSelected(all.getJSONObject(0), all, 0, new RoboMenuItem(1));
        assertEquals(Arrays.asList(0), changed);
        assertEquals("[{\"\":\"beta\"},{\"\":\"alpine\"}]", adapter.getItemsJson());
    }

    @Test
    public void aRowReboundToAnEntryWithoutRemarkHidesTheOldRemark() throws Exception {
        ConfigSpinnerAdapter screen = ConfigSpinnerAdapterTest.open("0");
        ArrayList<ConfigItem> rows = new ArrayList<>();
        rows.add(new ConfigItem(0L, "{\"\":\"alpha\"}"));
        rows.add(new ConfigItem(1L, "{\"\":\"\"}"));
        V2rayConfigAdapter adapter = new V2rayConfigAdapter(screen, rows, LayoutIds.item_config, ViewIds.item_drag_handle, 0);
        adapter.setListener(screen.listAdapter.listener);
        DragListView dragList = screen.findViewById(ViewIds.drag_list_view);
        dragList.setAdapter(adapter, true);
        assertEquals(View.VISIBLE, row(dragList, 0).remarkText.getVisibility());

        // deleting the first entry binds the second one to the first row
        JSONArray all = new JSONArray(adapter.getItemsJson());
        row(dragList, 0).onMenuItemSelected(all.getJSONObject(0), all, 0, new RoboMenuItem(1));
        assertEquals(View.GONE, row(dragList, 0).remarkText.getVisibility());
    }

    static V2rayConfigAdapter.SwipeItemHolder row(DragListView dragList, int position) {
        RecyclerView list = dragList.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (V2rayConfigAdapter.SwipeItemHolder) list.findViewHolderForAdapterPosition(position);
    }
}
