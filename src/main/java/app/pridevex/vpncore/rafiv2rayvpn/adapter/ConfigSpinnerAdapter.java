/*
 * Activity screen that shows one of the JSON lists kept in shared preferences in a drag-to-reorder
 * list, with search, group tabs and an import menu; the list is picked by a numeric type string
 * from the launching intent. onCreate reads that type and builds ConfigItem rows through
 * buildItemList, which also refills the name/index table items, then hands the rows to a
 * V2rayConfigAdapter. Drag ends and adapter callbacks write the reordered JSON and the chosen
 * position back through saveSelectedPosition. The search text, the active group and several flags
 * live only in preferences, so updateViewState, updateTabColors and refreshList recompute the
 * filter, tab colours and scroll target from them. Selecting an item stores its position and
 * closes the activity.
 */
package app.pridevex.vpncore.rafiv2rayvpn.adapter;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;
import app.pridevex.vpncore.rafiv2rayvpn.view.swipe.V2rayConfigAdapter;

import java.util.ArrayList;
import java.util.Objects;

import com.woxthebox.draglistview.DragListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimationStyles;
import unnamed.ColorIds;
import unnamed.ConfigIndex;
import unnamed.ConfigItem;
import unnamed.DeviceUtils;
import unnamed.DrawableRes;
import unnamed.LayoutIds;
import unnamed.SettingKeys;
import unnamed.StringDecoder;
import unnamed.VpnPrefs;
import unnamed.ViewIds;

/**
 * onCreate must run before any other method here, since prefs, prefsEditor, settings and all view
 * fields are assigned there.
 */
public class ConfigSpinnerAdapter extends AppCompatActivity implements SettingKeys {
    /**
     * Rebuilt by each buildItemList call. onItemSelected searches it to turn a chosen name back
     * into a list position.
     */
    public final ArrayList<ConfigIndex> items = new ArrayList<>();
    public ImageView clearButton;
    public ImageView confirmButton;
    public DragListView dragListView;
    public View dragHintView;
    public EditText searchEdit;
    public LinearLayout leftTab, rightTab;
    public TextView leftTabText, rightTabText;
    public V2rayConfigAdapter listAdapter;
    public VpnPrefs settings;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Comes from the intent extras and decides which list is shown and which preference keys are
     * written. onCreate passes it through Integer.parseInt, so it must be numeric text.
     */
    public String spinnerType;

    /**
     * Scans the stored network list and returns the index of the first entry whose name field
     * equals the remote id from settings, ignoring case. Example: names [a, B, c] with id "b" give
     * 1. Returns 0 when the id is null or empty, when nothing matches, or when the list fails to
     * parse.
     */
    public int getNetworkPosition() {
        try {
            JSONArray array = new JSONArray(prefs.getString(NETWORK_LIST, StringDecoder.decode("","")));
            String remoteId = settings.getMessageText();
            if (remoteId != null && !remoteId.isEmpty()) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String name = obj.optString(StringDecoder.decode("",""), "");
                    if (name.equalsIgnoreCase(remoteId)) {
                        return i;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Parses the stored network list and copies each element into a fresh array. getJSONObject
     * throws on any non-object element, so one bad entry fails the whole read. Failure shows a
     * toast and returns null, which buildItemList treats as an empty list.
     */
    public JSONArray readAllConfigs() {
        try {
            JSONArray array = new JSONArray();
            JSONArray configs = new JSONArray(prefs.getString(NETWORK_LIST, StringDecoder.decode("","")));
            for (int i = 0; i < configs.length(); i++) {
                array.put(configs.getJSONObject(i));
            }
            return array;
        } catch (JSONException e) {
            DeviceUtils.showToast(StringDecoder.decode("",""), e.getMessage());
            return null;
        }
    }

    /**
     * Keeps only the entries of a stored config array whose int type field equals the filter value
     * held in preferences. Values 0 to 4 are handled; any other value leaves the list empty. The
     * result also sets a stored flag telling whether at least two entries passed.
     */
    public JSONArray readFilteredConfigs() {
        JSONArray result;
        try {
            JSONArray list = new JSONArray();
            // Example: a filter of 2 over entries of type 0, 2 and 2 yields a two-entry list, and
            // the flag at the end is set to true.
            final int type = prefs.getInt(StringDecoder.decode("",""), 0);
            if (type == 0) {
                JSONArray configs = new JSONArray(prefs.getString(StringDecoder.decode("",""), StringDecoder.decode("","")));
                for (int i = 0; i < configs.length(); i++) {
                    JSONObject conf = configs.getJSONObject(i);
                    if (conf.getInt(StringDecoder.decode("","")) == 0) {
                        list.put(conf);
                    }
                }
            } else if (type == 1) {
                JSONArray configs = new JSONArray(prefs.getString(StringDecoder.decode("",""), StringDecoder.decode("","")));
                for (int i = 0; i < configs.length(); i++) {
                    JSONObject conf = configs.getJSONObject(i);
                    if (conf.getInt(StringDecoder.decode("","")) == 1) {
                        list.put(conf);
                    }
                }
            } else if (type == 2) {
                JSONArray configs = new JSONArray(prefs.getString(StringDecoder.decode("",""), StringDecoder.decode("","")));
                for (int i = 0; i < configs.length(); i++) {
                    JSONObject conf = configs.getJSONObject(i);
                    if (conf.getInt(StringDecoder.decode("","")) == 2) {
                        list.put(conf);
                    }
                }
            } else if (type == 3) {
                JSONArray configs = new JSONArray(prefs.getString(StringDecoder.decode("",""), StringDecoder.decode("","")));
                // Only configs that belong to the currently selected network
                JSONObject selectedConfig = readAllConfigs().getJSONObject(getNetworkPosition());
                // The entry used here sits at getNetworkPosition() in the network list, so the
                // list must hold at least that many entries. If the field is missing, getInt
                // throws JSONException, which the catch below turns into a null result.
                int subId = selectedConfig.getInt(StringDecoder.decode("",""));
                for (int i = 0; i < configs.length(); i++) {
                    JSONObject conf = configs.getJSONObject(i);
                    // has() is checked before getInt so that entries lacking the field are skipped
                    // instead of throwing and aborting the whole read.
                    if (conf.getInt(StringDecoder.decode("","")) == 3 &&
                            conf.has(StringDecoder.decode("","")) &&
                            conf.getInt(StringDecoder.decode("",""))== subId) {
                        list.put(conf);
                    }
                }
            } else if (type == 4) {
                JSONArray configs = new JSONArray(prefs.getString(StringDecoder.decode("",""), StringDecoder.decode("","")));
                for (int i = 0; i < configs.length(); i++) {
                    JSONObject conf = configs.getJSONObject(i);
                    if (conf.getInt(StringDecoder.decode("","")) == 4) {
                        list.put(conf);
                    }
                }
            }
            // True only when at least two entries survive the filter. Example: a single match
            // stores false.
            prefsEditor.putBoolean(StringDecoder.decode("",""), list.length() >= 2).apply();
            result = list;
        } catch (JSONException e) {
            // On a parse failure both flags are cleared before the toast, and null is returned so
            // the caller shows nothing.
            prefsEditor.putBoolean(StringDecoder.decode("",""), false).apply();
            prefsEditor.putBoolean(StringDecoder.decode("",""), false).apply();
            result = null;
            DeviceUtils.showToast(StringDecoder.decode("",""), e.getMessage());
        }
        return result;
    }

    /**
     * Hides the keyboard, then installs a new LinearLayoutManager and scrolls it to the saved
     * config position or the matched network index, depending on spinnerType. A fresh manager is
     * made each time, so the earlier scroll state is dropped.
     */
    private void scrollToSelection(View view) {
        ((InputMethodManager)
                getSystemService(StringDecoder.decode("",""))
        ).hideSoftInputFromWindow(view.getWindowToken(), 0);
        LinearLayoutManager manager =
                new LinearLayoutManager(this);
        dragListView.setLayoutManager(manager);
        manager.scrollToPosition(
                Objects.equals(spinnerType, StringDecoder.decode("",""))
                        ? prefs.getInt(CONFIG_POSITION, 0)
                        : getNetworkPosition()
        );
    }

    /**
     * Clears both the adapter filter and the stored group so that updateViewState later falls back
     * to the search text. The flags are written before updateTabColors because it reads
     * GROUP_FILTER_ACTIVE to pick the tab colours.
     */
    public final void selectRightTab(View view) {
        listAdapter.filter("");
        prefsEditor.putString(SELECTED_GROUP,"").apply();
        prefsEditor.putBoolean(GROUP_FILTER_ACTIVE, false).apply();

        updateTabColors();
        scrollToSelection(view);
    }

    /**
     * With an empty group the filter is cleared, but the stored group and flag keep their old
     * values. Only a non-empty group is saved and marks the group filter as active.
     */
    public final void selectLeftTab(String customGroup,View view) {

        if (TextUtils.isEmpty(customGroup)) {
            listAdapter.filter("");
        } else {
            listAdapter.filter(customGroup);
            prefsEditor.putString(SELECTED_GROUP,customGroup).apply();
            prefsEditor.putBoolean(GROUP_FILTER_ACTIVE, true).apply();
        }
        updateTabColors();
        scrollToSelection(view);
    }

    /**
     * Builds the popup from the drag-hint flag and the network mode; item ids 0 to 3 are what
     * onMenuItemSelected dispatches on. Items 0, 1 and 3 are added in every case. Item 2 is added
     * only in the final else branch, and only for one spinner type. Titles depend on spinnerType.
     */
    public final void showPopupMenu(View view) {
        boolean checked = prefs.getBoolean(SHOW_DRAG_HINT,false);
        PopupMenu menu = new PopupMenu(this,view);
        menu.getMenu().add(0, 0, 0,
                StringDecoder.decode(checked ? "":"",checked ? "":""));
        if (settings.getNetworkMode().equals(StringDecoder.decode("",""))){
            menu.getMenu().add(1, 1, 1,
                    StringDecoder.decode(Objects.equals(spinnerType, StringDecoder.decode("","")) ?
                            "":"",Objects.equals(spinnerType, StringDecoder.decode("","")) ?
                            "":""));
        }else if (prefs.getInt(StringDecoder.decode("",""), 0) != 0 && !settings.getNetworkMode().equals(StringDecoder.decode("",""))) {
            menu.getMenu().add(1, 1, 1,
                    StringDecoder.decode(Objects.equals(spinnerType, StringDecoder.decode("","")) ?
                            "":"",Objects.equals(spinnerType, StringDecoder.decode("","")) ?
                            "":""));
        }else{
            menu.getMenu().add(1, 1, 1,
                    StringDecoder.decode(Objects.equals(spinnerType, StringDecoder.decode("","")) ?
                            "":"",Objects.equals(spinnerType, StringDecoder.decode("","")) ?
                            "":""));
            if (Objects.equals(spinnerType, StringDecoder.decode("",""))) {
                menu.getMenu().add(2, 2, 2,
                        StringDecoder.decode("",""));
            }
        }

        menu.getMenu().add(3, 3, 3, StringDecoder.decode("",""));
        // checked is captured when the menu opens, so item 0 toggles relative to that value.
        menu.setOnMenuItemClickListener(item -> onMenuItemSelected(checked, menu, item));
        menu.show();
    }

    /**
     * Id 0 flips the drag-hint preference and rebuilds the list so the hint view follows. Id 1
     * imports from the clipboard or the scanner, depending on what toggleMode() returns. Id 2
     * imports from a file and id 3 from a shared link. Import ids do nothing while the adapter is
     * null. The menu is dismissed and false is returned in every case.
     */
    public final boolean onMenuItemSelected(boolean checked, PopupMenu menu, MenuItem item) {
        if (item.getItemId() == 0) {

            if (checked) {
                prefsEditor.putBoolean(SHOW_DRAG_HINT, false).apply();
                refreshList(dragListView, listAdapter);
            } else {
                prefsEditor.putBoolean(SHOW_DRAG_HINT, true).apply();
                refreshList(dragListView, listAdapter);
            }

        } else if (item.getItemId() == 1) {
            if (listAdapter != null) {
                if (listAdapter.toggleMode()) {
                    listAdapter.importViaClipboard();
                } else {
                    listAdapter.importViaScanner();
                }
            }
        } else if (item.getItemId() == 2) {
            if (listAdapter != null) {
                listAdapter.importViaFile();
            }
        }else if (item.getItemId() == 3) {
            if (listAdapter != null) {
                listAdapter.importSharedLink();
            }
        }
        menu.dismiss();
        return false;
    }

    /**
     * Persists the adapter's serialized list together with an index. For one spinner type the
     * index goes to CONFIG_POSITION, and the JSON goes under a key chosen by the current int
     * filter; a value outside 0 to 4 keeps the initial key. For the other type both go to the
     * network keys. Any exception is swallowed here.
     */
    public final void saveSelectedPosition(String saved, int index) {
        try {
            if (Objects.equals(spinnerType, StringDecoder.decode("",""))) {
                String type = StringDecoder.decode("","");
                prefsEditor.putInt(CONFIG_POSITION, index).apply();
                // Filter values are tested in the order 0, 4, 1, 2, 3. Example: a value of 4
                // matches the second test, and the putString after the chain stores the JSON under
                // that key.
                if (prefs.getInt(StringDecoder.decode("",""), 0) == 0) {
                    type=StringDecoder.decode("","");
                } else if (prefs.getInt(StringDecoder.decode("",""), 0) == 4) {
                    type = StringDecoder.decode("","");
                } else if (prefs.getInt(StringDecoder.decode("",""), 0) == 1) {
                    type = StringDecoder.decode("","");
                } else if (prefs.getInt(StringDecoder.decode("","") , 0) == 2) {
                    type = StringDecoder.decode("","");
                } else if (prefs.getInt(StringDecoder.decode("",""), 0) == 3) {
                    type = StringDecoder.decode("","");
                }
                prefsEditor.putString(type, saved).apply();
            } else if (Objects.equals(spinnerType, StringDecoder.decode("",""))) {
                prefsEditor.putInt(NETWORK_POSITION, index).apply();
                prefsEditor.putString(NETWORK_LIST, saved).apply();
            }
        } catch (Exception ignore) {
        }
    }
    /**
     * For one spinner type the whole tab bar is hidden. For the other, the tabs swap between the
     * accent and default icon tints, the text colours swap with them, and the menu button hides
     * while the group filter is on. Any other spinnerType leaves the views as they are.
     */
    public final void updateTabColors() {
        if (StringDecoder.decode("","").equals(spinnerType))
            findViewById(ViewIds.tab_bar).setVisibility(View.GONE);
        else if (StringDecoder.decode("","").equals(spinnerType)) {
            boolean selected = prefs.getBoolean(GROUP_FILTER_ACTIVE, false);
            // Example: with the group filter active, the left tab is tinted with the default icon
            // colour and the right tab with the accent colour.
            leftTab.setBackgroundTintList(ColorStateList.valueOf(selected ? settings.getDefaultIconColor() : settings.getAccentColor()));
            rightTab.setBackgroundTintList(ColorStateList.valueOf(selected ? settings.getAccentColor() : settings.getDefaultIconColor()));
            findViewById(ViewIds.tab_bar).setBackgroundTintList(ColorStateList.valueOf(settings.getDefaultIconColor()));
            leftTabText.setTextColor(selected ? ContextCompat.getColor(this, ColorIds.tab_text_default) : settings.getDefaultIconColor());
            rightTabText.setTextColor(selected ? settings.getDefaultIconColor() : ContextCompat.getColor(this, ColorIds.tab_text_default));
            findViewById(ViewIds.menu_button).setVisibility(selected ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = VpnPrefs.getInstance(this);
        prefs = PrideVexApplication.getPrefs();
        prefsEditor = prefs.edit();
        // The theme is set before setContentView so that the inflated views pick it up.
        setTheme(settings.isNightMode() ? AnimationStyles.theme_dark : AnimationStyles.theme_light);
        setContentView(LayoutIds.activity_config_spinner);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no spinner type, so the activity closes before any view lookup.
        if (bundle == null) {
            finish();
            return;
        }
        searchEdit = findViewById(ViewIds.search_edit);
        dragListView = findViewById(ViewIds.drag_list_view);
        TextView titleView = findViewById(ViewIds.title_text);
        View btnOk = findViewById(ViewIds.ok_button);

        dragHintView = findViewById(ViewIds.drag_hint);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        titleView.setTextColor(settings.isNightMode() ? Color.BLACK : Color.WHITE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.spinnerType = bundle.getString(StringDecoder.decode("",""));
        if (Objects.equals(this.spinnerType, StringDecoder.decode("","")))
        {
            titleView.setText(StringDecoder.decode("",""));
            btnOk.setVisibility(View.VISIBLE);
        }
        else if (Objects.equals(this.spinnerType, StringDecoder.decode("","")))
        {
            titleView.setText(StringDecoder.decode("",""));
            btnOk.setVisibility(View.GONE);
        }
        dragListView.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) findViewById(ViewIds.header_text)).setTextColor(settings.isNightMode() ? Color.BLACK : Color.WHITE);
        ((TextView) findViewById(ViewIds.subtitle_text)).setTextColor(settings.getInverseAccentColor());
        ((TextView) findViewById(ViewIds.label_text_start)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0F);
        ((TextView) findViewById(ViewIds.label_text_end)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0F);
        findViewById(ViewIds.header_divider).setBackgroundColor(settings.getDefaultIconColor());

        findViewById(ViewIds.root_layout).setBackgroundColor(settings.isNightMode() ? ContextCompat.getColor(this, ColorIds.background_dark) : Color.WHITE);

        dragHintView.setVisibility(prefs.getBoolean(SHOW_DRAG_HINT,false) ? View.VISIBLE : View.GONE);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(false);
        dragListView.setLayoutManager(manager);
        // buildItemList also refills items here, which onItemSelected relies on. The parsed
        // spinnerType is passed to the adapter as its mode.
        this.listAdapter = new V2rayConfigAdapter(this, buildItemList(this.spinnerType), LayoutIds.item_config, ViewIds.item_drag_handle, Integer.parseInt(this.spinnerType));
        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCanDragVertically(true);
        // After each drag, the reordered list and the drop index are written back so the new order
        // persists.
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                saveSelectedPosition(listAdapter.getItemsJson(), toPosition);

            }
        });

        clearButton = findViewById(ViewIds.clear_button);
        confirmButton = findViewById(ViewIds.search_button);
        RelativeLayout cancelLayout = findViewById(ViewIds.cancel_layout);
        RelativeLayout secondaryLayout = findViewById(ViewIds.secondary_layout);
        // The query is stored per spinner type by appending the type to the key. It is set before
        // the TextWatcher is added, so restoring it does not trigger filtering or a write.
        searchEdit.setText(prefs.getString(StringDecoder.decode("","") + this.spinnerType, ""));
        // bindTabs calls refreshList, so listAdapter and dragListView must already be assigned at
        // this point.
        bindTabs();
        listAdapter.setListener(new V2rayConfigAdapter.OnConfigActionListener() {
            @Override
            public void onItemSelected(String saved) {
                buildItemList(spinnerType);
                int position = 0;
                for (ConfigIndex findItem : items) {
                    String title = findItem.getName();
                    int index = findItem.getIndex();
                    if (title.equals(saved)) {
                        position = index;
                    }
                }
                if (Objects.equals(spinnerType, StringDecoder.decode("",""))) {
                    prefsEditor.putInt(CONFIG_POSITION, position).apply();
                    prefsEditor.putBoolean(StringDecoder.decode("",""), false).apply();
                } else if (Objects.equals(spinnerType, StringDecoder.decode("",""))) {
                    settings.setRemoteId(saved);
                    prefsEditor.putInt(NETWORK_POSITION, position).apply();
                }
                finish();
            }

            @Override
            public void onItemChanged(int position) {
                saveSelectedPosition(listAdapter.getItemsJson(), position);
                dragListView.getRecyclerView().scrollToPosition(position);
                onPrefChanged(Objects.equals(spinnerType, StringDecoder.decode("","")),
                        prefs.getString(StringDecoder.decode("",""),StringDecoder.decode("","")));
            }
        });


        // Applies the trimmed query and saves it per type, rebuilds the list, re-evaluates the OK
        // button and hides the keyboard. Returning false leaves the default editor-action handling
        // in place.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            String query = searchEdit.getText().toString().trim();
            prefsEditor.putString(StringDecoder.decode("","") + this.spinnerType, query).apply();
            if (TextUtils.isEmpty(query)) {
                listAdapter.filter("");
            } else {
                listAdapter.filter(query);
            }
            refreshList(dragListView, listAdapter);
            // OK shows only when the stored flag is set, the spinner type matches and at least two
            // items remain after filtering. Example: a search that leaves one match hides it.
            btnOk.setVisibility(
                    prefs.getBoolean(StringDecoder.decode("",""), false) && Objects.equals(spinnerType, StringDecoder.decode("","")) && listAdapter
                            .getItemList().size() >= 2 ? View.VISIBLE : View.GONE
            );
            ((InputMethodManager)
                    getSystemService(StringDecoder.decode("",""))
            ).hideSoftInputFromWindow(v.getWindowToken(), 0);
            return false;
        });


        // Filters on every keystroke, so the list follows typing without the action key. The clear
        // and confirm buttons show only while the box has text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = searchEdit.getText().toString().trim();
                prefsEditor.putString(StringDecoder.decode("","") + spinnerType, query).apply();
                clearButton.setVisibility(searchEdit.length() > 0 ? View.VISIBLE : View.GONE);
                confirmButton.setVisibility(searchEdit.length() > 0 ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(query)) {
                    listAdapter.filter("");
                } else {
                    listAdapter.filter(query);
                }
                refreshList(dragListView, listAdapter);
                btnOk.setVisibility(
                        prefs.getBoolean(StringDecoder.decode("",""), false) && Objects.equals(spinnerType, StringDecoder.decode("","")) && listAdapter
                                .getItemList().size() >= 2 ? View.VISIBLE : View.GONE
                );
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(view -> onClearClicked(manager, view));


        confirmButton.setOnClickListener(v -> onSearchConfirmed(v));

        // The button background reflects the stored flag as read at creation and is not updated
        // afterwards in this class.
        btnOk.setBackgroundResource(prefs.getBoolean(StringDecoder.decode("",""), false) ?
                DrawableRes.button_active : DrawableRes.button_inactive);
        btnOk.setOnClickListener(view -> onApplyClicked(view));

        cancelLayout.setBackgroundTintList(ColorStateList.valueOf(settings.getDefaultIconColor()));
        secondaryLayout.setBackgroundTintList(ColorStateList.valueOf(settings.getDefaultIconColor()));
        findViewById(ViewIds.menu_button).setBackgroundResource(settings.isNightMode() ?
                DrawableRes.menu_background_dark : DrawableRes.menu_background_light);
        ((TextView) findViewById(ViewIds.cancel_text)).setTextColor(settings.getDefaultIconColor());

        cancelLayout.setOnClickListener(view -> onCancelClicked(view));
        bindMenuButton();
        // Scrolls to the saved position only when updateViewState reports that neither a search
        // nor a group filter is active.
        if (updateViewState())
            manager.scrollToPosition(Objects.equals(this.spinnerType, StringDecoder.decode("",""))
                    ? prefs.getInt(CONFIG_POSITION, 0) : getNetworkPosition());



        // Final OK visibility uses the same rule as the search listeners: flag set, matching type,
        // and two or more items.
        if (
                prefs.getBoolean(StringDecoder.decode("",""), false) && Objects
                        .equals(spinnerType, StringDecoder.decode("",""))
        ) {
            int visibility;
            if (listAdapter.getItemList().size() >= 2) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            btnOk.setVisibility(visibility);
        } else {
            btnOk.setVisibility(View.GONE);
        }

    }

    public final void bindMenuButton() {
        findViewById(ViewIds.menu_button).setOnClickListener(this::showPopupMenu);
    }

    /**
     * Looks up the tab views, then refreshes the list and the tab colours. The default group is
     * read once here, so the left tab keeps using that value until the next bind.
     */
    public final void bindTabs() {
        String defaultGroup = prefs.getString(DEFAULT_GROUP, "");
        leftTab = findViewById(ViewIds.left_tab);
        rightTab = findViewById(ViewIds.right_tab);
        leftTabText = findViewById(ViewIds.left_tab_text);
        rightTabText = findViewById(ViewIds.right_tab_text);
        leftTabText.setText(StringDecoder.decode("",""));
        refreshList(dragListView, listAdapter);
        updateTabColors();
        leftTab.setOnClickListener(view -> selectLeftTab(defaultGroup,view));
        rightTab.setOnClickListener(view -> selectRightTab(view));
    }

    public final void onCancelClicked(View view) {
        finish();
    }

    /**
     * Sets a stored flag before finishing so that it is saved when the screen closes.
     */
    public final void onApplyClicked(View view) {
        prefsEditor.putBoolean(StringDecoder.decode("",""), true).apply();
        finish();
    }

    /**
     * Applies and saves the query like the editor action does, but leaves the OK button's
     * visibility unchanged.
     */
    private void onSearchConfirmed(View view) {
        String query = searchEdit.getText().toString().trim();
        prefsEditor.putString(StringDecoder.decode("","") + spinnerType, query).apply();
        if (TextUtils.isEmpty(query)) {
            listAdapter.filter("");
        } else {
            listAdapter.filter(query);
        }
        refreshList(dragListView, listAdapter);
        ((InputMethodManager)
                getSystemService(StringDecoder.decode("",""))
        ).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Clearing the text fires the TextWatcher, which already resets the filter and the stored
     * query. updateViewState then reapplies any active group filter.
     */
    public final void onClearClicked(LinearLayoutManager manager, View view) {
        searchEdit.getText().clear();
        prefsEditor.putString(StringDecoder.decode("","") + spinnerType, "").apply();
        if (updateViewState())
            manager.scrollToPosition(Objects.equals(spinnerType, StringDecoder.decode("", ""))
                    ? prefs.getInt(CONFIG_POSITION, 0) : getNetworkPosition());
    }

    // Applies the group or search filter; returns true when neither is active
    public final boolean updateViewState() {
        String query = searchEdit.getText().toString().trim();
        String groupName = prefs.getString(SELECTED_GROUP, "");

        clearButton.setVisibility(!query.isEmpty() ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(!query.isEmpty() ? View.VISIBLE : View.GONE);

        // For the matching spinner type, an active group filter wins over the search text.
        // Example: with the group active and the query "x", the list is filtered by the group
        // name.
        if (prefs.getBoolean(GROUP_FILTER_ACTIVE, false) && StringDecoder.decode("","").equals(spinnerType)) {
            listAdapter.filter(groupName);
        } else if (!TextUtils.isEmpty(query)) {
            listAdapter.filter(query);
        } else {
            listAdapter.filter("");
        }

        updateTabColors();
        // Example: an empty query with the group flag off returns true, so callers scroll back to
        // the saved position.
        return TextUtils.isEmpty(query) && !prefs.getBoolean(GROUP_FILTER_ACTIVE, false);
    }

    /**
     * Picks the data source from the type, then records each entry's name and index in items and
     * wraps its JSON as a ConfigItem with the index as a long id. An unmatched type or a null
     * source returns an empty list. Any exception, such as a missing name field, returns the rows
     * built so far, and items keeps its matching entries.
     */
    public final ArrayList<ConfigItem> buildItemList(String type) {
        JSONArray configs = null;
        ArrayList<ConfigItem> result = new ArrayList<>();
        items.clear();
        try {

            if (Objects.equals(type, StringDecoder.decode("",""))) {
                configs = readFilteredConfigs();
            } else if (Objects.equals(type, StringDecoder.decode("",""))) {
                configs = readAllConfigs();
            }
            if (configs == null) {
                return result;
            }

            for (int i = 0; i < configs.length(); i++) {
                String configName = configs.getJSONObject(i).getString(StringDecoder.decode("",""));
                ConfigIndex item = new ConfigIndex(configName, i);
                items.add(item);
                result.add(new ConfigItem((long) i, configs.getJSONObject(i).toString()));
            }
            return result;

        } catch (Exception e) {
            return result;
        }
    }

    public final void onPrefChanged(boolean b, String vmess) {
    }

    /**
     * Reattaches the adapter with a new layout manager so the drag-hint view and the filtered rows
     * are redrawn. It then scrolls to the saved config position or the matched network index,
     * depending on spinnerType.
     */
    public final void refreshList(DragListView list, V2rayConfigAdapter adapter) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        boolean dragLock = prefs.getBoolean(SHOW_DRAG_HINT, false);
        dragHintView.setVisibility(dragLock ? View.VISIBLE : View.GONE);
        list.setLayoutManager(manager);
        list.setAdapter(adapter, true);
        list.setCanDragHorizontally(false);
        list.setCanDragVertically(true);
        manager.scrollToPosition(Objects.equals(spinnerType, StringDecoder.decode("",""))
                ? prefs.getInt(CONFIG_POSITION, 0) : getNetworkPosition());
    }

}
