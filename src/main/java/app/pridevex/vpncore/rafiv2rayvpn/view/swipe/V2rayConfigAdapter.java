/*
 * Backs a drag-reorderable list of stored connection entries, each a ConfigItem holding one JSON
 * object as text, and draws them in one of two layouts chosen by mode. Adds, edits and deletes
 * share one path: getItemsJson serializes the entries into a fresh JSONArray, the array is
 * changed, allItems and the adapter list are emptied, new ConfigItems are built with their array
 * index as id, and notifyDataSetChanged redraws before the listener is told the affected index.
 * filter narrows visibleItems from allItems, and the searching flag it sets changes both what
 * getItemsJson serializes and whether row menus show. Form results arrive through callbacks after
 * the dialog closes, so setListener must have run before any of them fire.
 */
package app.pridevex.vpncore.rafiv2rayvpn.view.swipe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.pridevex.vpncore.rafiv2rayvpn.PrideVexApplication;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.woxthebox.draglistview.DragItemAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;
import unnamed.AppUtils;
import unnamed.NetworkEntryDialog;
import unnamed.ServerFormDialog;
import unnamed.EntryFormDialog;
import unnamed.DeviceUtils;
import unnamed.AnimationResources;
import unnamed.SettingKeys;
import unnamed.VpnPrefs;
import unnamed.DrawableRes;
import unnamed.ViewIds;
import unnamed.ConfigItem;

/**
 * The drag base class owns the shown list (mItemList); the methods here replace that list as a
 * whole with setItemList after each change instead of editing single rows.
 */
public class V2rayConfigAdapter extends DragItemAdapter<ConfigItem, V2rayConfigAdapter.SwipeItemHolder> implements SettingKeys {
    public final Context context;
    /**
     * Every entry in the order of the last rebuild; filter reads from it, and getItemsJson
     * serializes it instead of the shown list while searching.
     */
    public final ArrayList<ConfigItem> allItems;
    /**
     * The list the caller passed in; filter clears and refills it with the matching entries, so
     * the caller's list object changes in place.
     */
    public final ArrayList<ConfigItem> visibleItems;
    /**
     * 0 selects the layout with remark, expiry and blink handling and the CONFIG_POSITION
     * highlight; any other value selects the status layout, where only 1 gets the getSelectedIndex
     * highlight.
     */
    public final int mode;
    /**
     * Always false, so every holder starts a drag from the grab handle view given by grabHandleId.
     */
    public final boolean dragOnLongPress;
    public final int layoutRes;
    public final int grabHandleId;
    public final SharedPreferences prefs;
    /**
     * A single editor shared by all writes in toggleMode, each of which ends with apply.
     */
    public final SharedPreferences.Editor prefsEditor;
    public final VpnPrefs settings;
    /**
     * True while a non-empty query is active; it hides the row menus in bindItem and switches
     * getItemsJson to allItems.
     */
    public boolean searching = false;
    /**
     * Called after every rebuild and on row clicks; it stays null until setListener, and those
     * paths call it without a null check.
     */
    public OnConfigActionListener listener;

    /**
     * allItems is created before the caller's list is copied into it, so both lists start with the
     * same entries but are separate objects.
     */
    public V2rayConfigAdapter(Context context, ArrayList<ConfigItem> items, int layoutId, int grabHandleId, int mode) {
        this.context = context;
        this.prefs = PrideVexApplication.getPrefs();
        this.prefsEditor = prefs.edit();
        this.settings = VpnPrefs.getInstance(context);
        
        // Store all items for search functionality
        allItems = new ArrayList<>();
        this.mode = mode;
        this.layoutRes = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = false;
        this.visibleItems = items;
        this.allItems.addAll(visibleItems);
        // The caller's list becomes the adapter's current list, so clearItems will empty it until
        // another list is set.
        setItemList(visibleItems);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Ids come from the index each ConfigItem was built with; every rebuild numbers entries 0
        // to n-1, so ids are distinct within one list but shift after a delete.
        return mItemList.get(position).id;
    }

    /**
     * Clears the current list object itself; while that object is visibleItems, visibleItems is
     * emptied as well.
     */
    public void clearItems() {
        if (mItemList != null) mItemList.clear();
    }

    public void importViaScanner() {
        // Filled only inside the callback, once the dialog hands back a result.
        ArrayList<ConfigItem> newItems = new ArrayList<>();

        NetworkEntryDialog dialog = new NetworkEntryDialog(context);
        dialog.initForm();
        // The result is appended as the newest entry, so the listener gets index length-1, the
        // slot it landed in. Example: with three entries stored, the new one gets id 3 and
        // onItemChanged(3).
        dialog.setResultListener((res) -> {
            try {
                // Serializes the entries as they stand when the result arrives, not when the
                // dialog opened.
                JSONArray configArray = new JSONArray(getItemsJson());
                configArray.put(res);
                // Both lists are emptied before the rebuild; the loop below refills them from
                // configArray.
                allItems.clear();
                clearItems();
                
                // Every entry gets a fresh id equal to its index in configArray.
                for (int i = 0; i < configArray.length(); i++) {
                    newItems.add(new ConfigItem(Long.valueOf(i), configArray.getJSONObject(i).toString()));
                }
                allItems.addAll(newItems);
                setItemList(newItems);
                notifyDataSetChanged();
                // The listener must already be set, since this is called directly.
                listener.onItemChanged(configArray.length() - 1);
            } catch (JSONException e) {
                // JSON errors end the rebuild and are shown as a toast with the exception message.
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        });
        dialog.show();
    }

    /**
     * Same add path as importViaScanner, with the new entry coming from an EntryFormDialog result.
     */
    public void importViaFile() {
        ArrayList<ConfigItem> newItems = new ArrayList<>();
        
        EntryFormDialog form = new EntryFormDialog(context);
        form.initForm();
        form.setResultListener((json) -> {
            try {
                JSONArray configArray = new JSONArray(getItemsJson());
                configArray.put(json);
                allItems.clear();
                clearItems();
                for (int i = 0; i < configArray.length(); i++) {
                    newItems.add(new ConfigItem(Long.valueOf(i), configArray.getJSONObject(i).toString()));
                }
                allItems.addAll(newItems);
                setItemList(newItems);
                notifyDataSetChanged();
                listener.onItemChanged(configArray.length() - 1);
            } catch (JSONException e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        });
        form.show();
    }

    /**
     * Same add path with a ServerFormDialog result; here the catch takes every Exception, not only
     * JSONException.
     */
    public void importViaClipboard() {
        ArrayList<ConfigItem> newItems = new ArrayList<>();
        
        ServerFormDialog form = new ServerFormDialog(context);
        form.initForm();
        form.bindActions((res) -> {
            try {
                JSONArray configArray = new JSONArray(getItemsJson());
                configArray.put(res);
                allItems.clear();
                clearItems();
                for (int i = 0; i < configArray.length(); i++) {
                    newItems.add(new ConfigItem(Long.valueOf(i), configArray.getJSONObject(i).toString()));
                }
                allItems.addAll(newItems);
                setItemList(newItems);
                notifyDataSetChanged();
                listener.onItemChanged(configArray.length() - 1);
            } catch (Exception e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        });
        form.show();
    }

    /**
     * Rebuilds visibleItems from allItems on each call, so a new query never narrows an already
     * filtered list. Example: query "De" becomes "de" and keeps an entry whose name, address or
     * remark contains "de" in any case.
     */
    public void filter(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            visibleItems.clear();
            clearItems();
            // An empty query restores every entry and clears searching, which brings the row menus
            // back.
            if (query.isEmpty()) {
                searching = false;
                visibleItems.addAll(allItems);
            } else {
                searching = true;
                for (ConfigItem item : allItems) {
                    String name, addr, remark;
                    // The name field is required: if an entry lacks it, getString throws, the
                    // catch shows a toast and setItemList is not reached on that call. The other
                    // two fields fall back to an empty string, which never contains a non-empty
                    // query.
                    name = new JSONObject(item.json).getString(StringDecoder.decode("", ""));
                    addr = new JSONObject(item.json).has(StringDecoder.decode("", "")) ? new JSONObject(item.json).getString(StringDecoder.decode("", "")) : "";
                    remark = new JSONObject(item.json).has(StringDecoder.decode("", "")) ? new JSONObject(item.json).getString(StringDecoder.decode("", "")) : "";
                    if (name.toLowerCase(Locale.getDefault()).contains(query)
                            || remark.toLowerCase(Locale.getDefault()).contains(query)
                            || addr.toLowerCase(Locale.getDefault()).contains(query)) {
                        visibleItems.add(item);
                    }
                }
            }
            // The refilled visibleItems becomes the adapter's list again, even if an import had
            // set another list before.
            setItemList(visibleItems);
            notifyDataSetChanged();
        } catch (Exception e) {
            DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
    }


    /**
     * Draws one row from the JSON of the entry at position; any exception, such as a missing field
     * or asset, stops binding and shows the exception message in the name text instead.
     */
    public void bindItem(SwipeItemHolder holder, int position) {
        // The base bind runs first, before any view here is changed.
        super.onBindViewHolder(holder, position);
        try {
            JSONObject json = new JSONObject(mItemList.get(position).json);

            // The menu button shows only when the entry has a certain field and the SHOW_DRAG_HINT
            // setting is true; if either test fails it is hidden.
            if (!json.has(StringDecoder.decode("", "")) || !prefs.getBoolean(SettingKeys.SHOW_DRAG_HINT, false))
                holder.itemView.findViewById(ViewIds.menuButton).setVisibility(View.GONE);
            else holder.itemView.findViewById(ViewIds.menuButton).setVisibility(View.VISIBLE);

            holder.nameText.setText(json.getString(StringDecoder.decode("", "")));
            // The row view carries its ConfigItem as a tag.
            holder.itemView.setTag(mItemList.get(position));

            InputStream inputStream;
            // In mode 0 the tint is reset to the default icon colour on every bind, so a recycled
            // row starts from that tint before expiry handling may override it.
            if (mode == 0) {
                holder.tintLayout.setBackgroundTintList(ColorStateList.valueOf(settings.getDefaultIconColor()));
                if (json.has(StringDecoder.decode("", "")) && !json.getString(StringDecoder.decode("", "")).isEmpty()) {
                    holder.remarkText.setText(json.getString(StringDecoder.decode("", "")));
                    holder.remarkText.setVisibility(View.VISIBLE);
                } else holder.remarkText.setVisibility(View.GONE);

                // Expired entries get red expiry text, fixed labels, a fixed tint and a blinking
                // row; other entries show the computed expiry text, and clearAnimation stops any
                // blink left on a recycled row.
                if (json.has(StringDecoder.decode("", ""))) {
                    Animation animBlink = AnimationUtils.loadAnimation(context.getApplicationContext(), AnimationResources.blinkAnimation);
                    String expText = getExpiryText(json);

                    // Hidden when getExpiryText returns an empty string, which happens when the
                    // stored date part is 0.
                    holder.expireText.setVisibility(expText.isEmpty() ? View.GONE : View.VISIBLE);
                    if (isExpired(json)) {
                        holder.expireText.setTextColor(Color.RED);
                        holder.typeText.setText(StringDecoder.decode("", ""));
                        holder.expireText.setText(StringDecoder.decode("", ""));
                        holder.tintLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(StringDecoder.decode("", ""))));
                        holder.itemLayout.startAnimation(animBlink);
                    } else {
                        animBlink.cancel();
                        holder.expireText.setTextColor(Color.parseColor(settings.isNightMode() ? StringDecoder.decode("", "") : StringDecoder.decode("", "")));
                        holder.typeText.setText(detailText(json));
                        holder.expireText.setText(expText);
                        holder.itemLayout.clearAnimation();
                    }
                } else {
                    holder.typeText.setText(detailText(json));
                    holder.expireText.setVisibility(View.GONE);
                }
                // The asset path is a fixed prefix, a field of the entry and a fixed suffix; a
                // missing field or asset throws into the catch below.
                inputStream = context.getAssets().open(StringDecoder.decode("", "") + json.getString(StringDecoder.decode("", "")) + StringDecoder.decode("", ""));
            } else {
                // Outside mode 0 the type text comes from statusText instead of detailText.
                holder.typeText.setText(statusText(json));
                if (json.has(StringDecoder.decode("", "")) && !json.getString(StringDecoder.decode("", "")).isEmpty()) {
                    holder.remarkText.setText(json.getString(StringDecoder.decode("", "")));
                    holder.remarkText.setVisibility(View.VISIBLE);
                } else holder.remarkText.setVisibility(View.GONE);

                inputStream = context.getAssets().open(StringDecoder.decode("", "") + json.getString(StringDecoder.decode("", "")) + StringDecoder.decode("", ""));

                // All three branches make the tint layout visible; only when the network mode
                // equals neither compared value is the default icon tint applied too.
                if (settings.getNetworkMode().equals(StringDecoder.decode("", "")))
                    holder.tintLayout.setVisibility(View.VISIBLE);
                else if (settings.getNetworkMode().equals(StringDecoder.decode("", "")))
                    holder.tintLayout.setVisibility(View.VISIBLE);
                else {
                    holder.tintLayout.setVisibility(View.VISIBLE);
                    holder.tintLayout.setBackgroundTintList(ColorStateList.valueOf(settings.getDefaultIconColor()));
                }
            }

            // Row menus are hidden while a filter is active.
            holder.menuLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
            // In mode 0 the row at the stored CONFIG_POSITION (default 0) gets the highlight
            // unless a stored boolean is true, in which case it stays plain; in mode 1 the row at
            // getSelectedIndex is highlighted; all other rows get the default background.
            if (position == prefs.getInt(SettingKeys.CONFIG_POSITION, 0) && mode == 0)
                holder.itemLayout.setBackgroundResource(prefs.getBoolean(StringDecoder.decode("", ""), false) ? DrawableRes.defaultBackground : DrawableRes.highlightBackground);
            else if (position == getSelectedIndex() && mode == 1)
                holder.itemLayout.setBackgroundResource(DrawableRes.highlightBackground);
            else
                holder.itemLayout.setBackgroundResource(DrawableRes.defaultBackground);
            // The drawable is decoded before the stream is closed.
            holder.iconImage.setImageDrawable(Drawable.createFromStream(inputStream, null));
            inputStream.close();
        } catch (Exception e) {
            holder.nameText.setText(e.getMessage());
        }
    }

    /**
     * Returns null instead of throwing when the position is out of range or the entry lacks the
     * name field; onItemClicked passes that null on.
     */
    public String getItemName(int position) {
        try {
            return new JSONObject(mItemList.get(position).json).getString(StringDecoder.decode("", ""));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the index in the stored NETWORK_LIST array whose field equals
     * settings.getMessageText(), ignoring case. A null or empty text, no match, or a list that
     * fails to parse all give 0, the same as a match at index 0. Example: with three stored
     * entries and a match at index 2 the result is 2; with no match it is 0.
     */
    public int getSelectedIndex() {
        try {
            JSONArray array = new JSONArray(prefs.getString(SettingKeys.NETWORK_LIST, StringDecoder.decode("", "")));
            String item = settings.getMessageText();
            if (item == null || item.isEmpty()) return 0;
            for (int pos = 0; pos < array.length(); pos++) {
                if (array.getJSONObject(pos).optString(StringDecoder.decode("", ""), "").equalsIgnoreCase(item)) return pos;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds a fresh JSONArray from each item's text, so callers may change the result without
     * touching the adapter's items; an unparsable entry gives a toast and null.
     */
    public String getItemsJson() {
        try {
            JSONArray array = new JSONArray();
            // While searching, every entry is serialized, not only the matches on screen.
            for (ConfigItem item : searching ? allItems : getItemList())
                array.put(new JSONObject(item.json));
            return array.toString();
        } catch (Exception e) {
            DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            return null;
        }
    }

    /**
     * Reads an integer setting and writes an integer setting according to it, returning true only
     * in mode 0. In mode 0 each value 0 to 4 is written back as read; otherwise 0 and 1 give 0, 4
     * gives 1, 2 gives 2 and 3 gives 3. For 3, both modes also copy one stored integer into
     * another; values outside 0 to 4 write nothing.
     */
    public boolean toggleMode() {
        if (mode == 0) {
            if (prefs.getInt(StringDecoder.decode("", ""), 0) == 0)
                prefsEditor.putInt(StringDecoder.decode("", ""), 0).apply();
            else if (prefs.getInt(StringDecoder.decode("", ""), 0) == 4)
                prefsEditor.putInt(StringDecoder.decode("", ""), 4).apply();
            else if (prefs.getInt(StringDecoder.decode("", ""), 0) == 1)
                prefsEditor.putInt(StringDecoder.decode("", ""), 1).apply();
            else if (prefs.getInt(StringDecoder.decode("", ""), 0) == 2)
                prefsEditor.putInt(StringDecoder.decode("", ""), 2).apply();
            else if (prefs.getInt(StringDecoder.decode("", ""), 0) == 3) {
                prefsEditor.putInt(StringDecoder.decode("", ""), 3).apply();
                prefsEditor.putInt(StringDecoder.decode("", ""), prefs.getInt(StringDecoder.decode("", ""), 0)).apply();
            }
            return true;
        } else {
            if (prefs.getInt(StringDecoder.decode("", ""), 0) == 0 || prefs.getInt(StringDecoder.decode("", ""), 0) == 1)
                prefsEditor.putInt(StringDecoder.decode("", ""), 0).apply();
            else if (prefs.getInt(StringDecoder.decode("", ""), 0) == 4)
                prefsEditor.putInt(StringDecoder.decode("", ""), 1).apply();
            else if (prefs.getInt(StringDecoder.decode("", ""), 0) == 2)
                prefsEditor.putInt(StringDecoder.decode("", ""), 2).apply();
            else if (prefs.getInt(StringDecoder.decode("", ""), 0) == 3) {
                prefsEditor.putInt(StringDecoder.decode("", ""), 3).apply();
                prefsEditor.putInt(StringDecoder.decode("", ""), prefs.getInt(StringDecoder.decode("", ""), 0)).apply();
            }
            return false;
        }
    }

    @Override
    public SwipeItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates the layout id from the constructor without attaching it, leaving placement to
        // the list.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new SwipeItemHolder(v);
    }

    @Override
    public void onBindViewHolder(SwipeItemHolder holder, int position) {
        // All binding lives in bindItem.
        bindItem(holder, position);
    }

    /**
     * Picks a status label from integer fields of the entry; the tests run in order and the first
     * that holds decides. A missing field throws JSONException, which bindItem catches.
     */
    private String statusText(JSONObject json) throws JSONException {
        if (json.getInt(StringDecoder.decode("", "")) == 1)
            return StringDecoder.decode("", "");
        else if (json.getInt(StringDecoder.decode("", "")) == 2)
            return StringDecoder.decode("", "");
        else if (json.getInt(StringDecoder.decode("", "")) == 6) 
            return StringDecoder.decode("", "");
        else if (json.getInt(StringDecoder.decode("", "")) != 2 &&
                json.getInt(StringDecoder.decode("", "")) != 3)
            return StringDecoder.decode("", "");
        else return StringDecoder.decode("", "");
    }

    /**
     * Picks the mode 0 type label by testing an integer field against 0, 1 and 2 in turn; any
     * other value gets the last label.
     */
    private String detailText(JSONObject json) throws JSONException {
        if (json.getInt(StringDecoder.decode("", "")) == 0)
            return StringDecoder.decode("", "");
        else if (json.getInt(StringDecoder.decode("", "")) == 1)
            return StringDecoder.decode("", "");
        else if (json.getInt(StringDecoder.decode("", "")) == 2)
            return StringDecoder.decode("", "");
        else return StringDecoder.decode("", "");
    }

    /**
     * The stored value is split and its first part read as epoch milliseconds; only a positive
     * value can count as expired. Any parse or split error returns false, so such an entry is
     * drawn as not expired.
     */
    private boolean isExpired(JSONObject json) {
        long expiryTime = 0;
        try {
            if (json.has(StringDecoder.decode("", ""))) {
                expiryTime = Long.parseLong(json.getString(StringDecoder.decode("", "")).split(StringDecoder.decode("", ""))[0]);
                if (expiryTime > 0) {
                    return isTimeReached(expiryTime);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Compares with the device clock; the moment itself counts as reached, so an expireTime equal
     * to now returns true.
     */
    private boolean isTimeReached(long expireTime) {
        if (expireTime == 0) return false;
        long currentTime = Calendar.getInstance().getTime().getTime();
        return currentTime >= expireTime;
    }

    /**
     * Builds the expiry label from the same stored value: part one is epoch milliseconds, part two
     * a unit text appended to the result. The day count is truncated toward zero: 129,600,000 ms
     * ahead is 129,600 s, 1.5 days, shown as 1, and past dates give 0 or negative counts. A date
     * part of 0 gives an empty string; unlike isExpired, a malformed value throws here, into
     * bindItem's catch.
     */
    public final String getExpiryText(JSONObject json) throws JSONException {
        String expireFormatted = "";
        String expireUnit;
        long expireTime;
        if (json.has(StringDecoder.decode("", ""))) {
            expireTime = Long.parseLong(json.getString(StringDecoder.decode("", "")).split(StringDecoder.decode("", ""))[0]);
            expireUnit = json.getString(StringDecoder.decode("", "")).split(StringDecoder.decode("", ""))[1];
            if (expireTime != 0) {
                Calendar calendar = Calendar.getInstance();
                long calendarTime = calendar.getTimeInMillis();
                calendar.setTimeInMillis(calendarTime + TimeUnit.DAYS.toMillis(1));
                Format dateFormat = DateFormat.getDateInstance();
                long expiryDays = TimeUnit.MILLISECONDS.toSeconds(expireTime - calendarTime) / 60 / 60 / 24;
                // This first result is only tested for its opening text, and that test picks which
                // of two formats builds the final label from the day count and formatted date.
                String expiryTime = String.format(StringDecoder.decode("", ""), expiryDays, dateFormat.format(expireTime));
                if (expiryTime.startsWith(StringDecoder.decode("", "")))
                    expireFormatted = String.format(StringDecoder.decode("", ""), expiryDays, dateFormat.format(expireTime)) + expireUnit;
                else
                    expireFormatted = String.format(StringDecoder.decode("", ""), expiryDays, dateFormat.format(expireTime)) + expireUnit;

            }
        }
        return expireFormatted;

    }

    /**
     * Must be called before any import, edit, delete or row click reaches the listener.
     */
    public void setListener(OnConfigActionListener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected gets the clicked entry's name, possibly null; onItemChanged gets the index of
     * the entry added or edited, or 0 after a delete.
     */
    public interface OnConfigActionListener {
        void onItemSelected(String name);
        void onItemChanged(int pos);
    }

    /**
     * Adds one entry from the clipboard. Only text that starts with a fixed prefix is accepted;
     * every occurrence of that prefix text is removed, the rest goes through
     * AppUtils.encryptWithKey, and the output is parsed as one JSON object and appended at the
     * end. Other text gives a toast and changes nothing; any exception is shown with its message
     * appended.
     */
    public void importSharedLink() {
        try {
            String clipboardText = AppUtils.readClipboard(context);
            if (clipboardText != null && clipboardText.startsWith(StringDecoder.decode("", ""))) {
                String link = clipboardText.replace(StringDecoder.decode("", ""), "").trim();
                String jsonText = AppUtils.encryptWithKey(link);
                JSONObject json = new JSONObject(jsonText);
                JSONArray array = new JSONArray(getItemsJson());
                array.put(json);
                ArrayList<ConfigItem> newItems = new ArrayList<>();
                allItems.clear();
                clearItems();
                for (int i = 0; i < array.length(); i++) {
                    newItems.add(new ConfigItem(Long.valueOf(i), array.getJSONObject(i).toString()));
                }
                allItems.addAll(newItems);
                setItemList(newItems);
                notifyDataSetChanged();
                listener.onItemChanged(array.length() - 1);
                DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            } else {
                DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", "") + e.getMessage());
        }
    }

    /**
     * Holds the row views and runs the per-row menu actions; as an inner class it reads the
     * adapter's lists, mode, prefs and listener directly.
     */
    public class SwipeItemHolder extends DragItemAdapter.ViewHolder {
        public LinearLayout itemLayout;
        public RelativeLayout tintLayout;
        public TextView nameText, expireText, typeText, remarkText;
        public ImageView iconImage;
        public RelativeLayout menuLayout;
        public SwipeItemHolder(View itemView) {
            // grabHandleId and dragOnLongPress come from the adapter, so every row shares one drag
            // setup.
            super(itemView, grabHandleId, dragOnLongPress);
            itemLayout = itemView.findViewById(ViewIds.itemLayout);
            tintLayout = itemView.findViewById(ViewIds.tintLayout);
            nameText = itemView.findViewById(ViewIds.nameText);
            expireText = itemView.findViewById(ViewIds.expireText);
            typeText = itemView.findViewById(ViewIds.typeText);
            remarkText = itemView.findViewById(ViewIds.remarkText);
            iconImage = itemView.findViewById(ViewIds.iconImage);
            menuLayout = itemView.findViewById(ViewIds.menuLayout);

            // These colours are read from settings only when the holder is built, so existing rows
            // keep them until new holders are created.
            nameText.setTextColor(settings.getInverseAccentColor());
            typeText.setTextColor(settings.isNightMode() ? Color.BLACK : Color.WHITE);
            remarkText.setTextColor(settings.getDefaultIconColor());

            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            expireText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f);
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f);

            // The button opens showItemMenu for whichever entry the holder is bound to at the
            // moment of the tap.
            itemView.findViewById(ViewIds.menuButton).setOnClickListener(this::showItemMenu);
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long press, so it does nothing further here.
            return true;
        }

        @Override
        public void onItemClicked(View view) {
            // The position is read at click time, so a recycled holder reports the entry it
            // currently shows.
            listener.onItemSelected(getItemName(getBindingAdapterPosition()));
        }

        /**
         * Menu item ids drive onMenuItemSelected: 0 edits, 1 deletes, 2 copies to the clipboard.
         * When the connListening setting is true, edit and delete are left out, and edit also
         * needs a boolean field of the entry to be true. An entry without the tested field gets an
         * empty menu.
         */
        public final void showItemMenu(View v) {
            PopupMenu popup = new PopupMenu(context, v);
            try {
                JSONArray array = new JSONArray(getItemsJson());
                int position = getBindingAdapterPosition();
                // Checks the position against a freshly serialized array; -1 from an unbound
                // holder, or any index past the end, gives a toast and no menu.
                if (position < 0 || position >= array.length()) {
                    DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    return;
                }
                JSONObject json = array.getJSONObject(position);
                if (json.has(StringDecoder.decode("", ""))) {
                    boolean locked = prefs.getBoolean(SettingKeys.connListening, false);
                    if (json.getBoolean(StringDecoder.decode("", "")) && !locked)
                        popup.getMenu().add(0, 0, 0, StringDecoder.decode("", ""));
                    if (!locked) popup.getMenu().add(1, 1, 1, StringDecoder.decode("", ""));
                    popup.getMenu().add(2, 2, 2, StringDecoder.decode("", ""));
                }
                // The lambda captures this array and position, so the chosen action works on the
                // snapshot taken when the menu opened.
                popup.setOnMenuItemClickListener((item) -> this.onMenuItemSelected(json, array, position, item));
                popup.show();
            } catch (Exception e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
        }

        /**
         * Always returns true, marking every click handled, including ids with no case.
         */
        public final boolean onMenuItemSelected(JSONObject json, JSONArray array, int position, MenuItem item) {
            switch (item.getItemId()) {
                // Edit picks a form: mode 0 uses editViaClipboard; other modes read an integer
                // type field (default 0), sending 3, 4 and 5 to editViaFile and every other type
                // to editViaScanner. Each choice also needs its own field present, and exceptions
                // are dropped without a message.
                case 0 :
                    try {
                        if (json.has(StringDecoder.decode("", ""))) {
                            if (mode == 0) {
                                if (json.has(StringDecoder.decode("", "")))
                                    editViaClipboard();
                            } else {
                                int type = json.optInt(StringDecoder.decode("", ""), 0);
                                if (type != 3 && type != 4 && type != 5) {
                                    if (json.has(StringDecoder.decode("", "")))
                                        editViaScanner();
                                } else if (json.has(StringDecoder.decode("", ""))) {
                                    editViaFile();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Works only on the copy parsed for the menu: one string field is written from
                // another with a suffix added unless the source already ends with it, a flag is
                // set to false, and the result goes to the clipboard behind a fixed prefix after
                // AppUtils.encryptStored. The adapter's entries stay as they were.
                case 2 :
                    if (json.has(StringDecoder.decode("", ""))) {
                        try {
                            if (json.getString(StringDecoder.decode("", "")).endsWith(StringDecoder.decode("", ""))) {
                                json.put(StringDecoder.decode("", ""), json.getString(StringDecoder.decode("", "")));
                            } else {
                                json.put(StringDecoder.decode("", ""), json.getString(StringDecoder.decode("", "")) + StringDecoder.decode("", ""));
                            }
                            json.put(StringDecoder.decode("", ""), false);
                            AppUtils.copyToClipboard(context, StringDecoder.decode("", "") + AppUtils.encryptStored(json.toString()));
                            DeviceUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        } catch (Exception e) {
                            DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
                        }
                    }
                    break;
                // Delete copies every entry except position into a new array, numbers ids from 0
                // and reports index 0. Example: deleting index 1 of [a, b, c] leaves a with id 0
                // and c with id 1.
                case 1 :
                    try {
                        JSONArray remaining = new JSONArray();
                        for (int l = 0; l < array.length(); l++) {
                            if (l != position) remaining.put(array.getJSONObject(l));
                        }
                        ArrayList<ConfigItem> newItems = new ArrayList<>();
                        allItems.clear();
                        clearItems();
                        for (int j = 0; j < remaining.length(); j++) {
                            newItems.add(new ConfigItem(Long.valueOf(j), remaining.getJSONObject(j).toString()));
                        }
                        allItems.addAll(newItems);
                        setItemList(newItems);
                        notifyDataSetChanged();
                        listener.onItemChanged(0);
                    } catch (Exception e) {
                        DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
                    }
            }
            return true;
        }

        // Replaces the edited entry's fields with the values returned by the form
        public final void mergeShortItem(JSONArray array, int itemIndex, ArrayList<ConfigItem> newItems, JSONObject json) {
            try {
                // Both lists are emptied first and only the rebuild at the end refills them, so a
                // JSONException in between leaves them empty until the next rebuild.
                allItems.clear();
                clearItems();
                // Thirteen keys by default; when the entry's tested boolean is true, the
                // fourteen-key list below replaces them.
                String[] keyset = {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                };
                if (array.getJSONObject(itemIndex).getBoolean(StringDecoder.decode("", ""))) {
                    keyset = new String[] {
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                }
                // Every listed key is removed first, so a key the form result leaves out is
                // dropped instead of keeping its old value.
                for (String key : keyset) array.getJSONObject(itemIndex).remove(key);
                // Keys are copied by position: the result's size n decides how many keyset entries
                // are taken, so it must hold keyset[0] to keyset[n-1], and a missing one throws
                // JSONException. Example: a 13-key result copies keyset[0] through keyset[12],
                // each stored as a string through getString.
                for (int j = 0; j < json.length(); j++) {
                    array.getJSONObject(itemIndex).put(keyset[j], json.getString(keyset[j]));
                }
                for (int j = 0; j < array.length(); j++) {
                    newItems.add(new ConfigItem(Long.valueOf(j), array.getJSONObject(j).toString()));
                }
                allItems.addAll(newItems);
                setItemList(newItems);
                notifyDataSetChanged();
                // Reports the edited index, which keeps its place since the array order is
                // unchanged.
                listener.onItemChanged(itemIndex);
            } catch (JSONException e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        }

        /**
         * Same merge as mergeShortItem, with 25 keys, or 26 when the entry's tested boolean is
         * true; editViaClipboard sends its results here.
         */
        public final void mergeExtendedItem(JSONArray array, int itemIndex, ArrayList<ConfigItem> newItems, JSONObject json) {
            try {
                allItems.clear();
                clearItems();
                String[] keyset = {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                };
                if (array.getJSONObject(itemIndex).getBoolean(StringDecoder.decode("", ""))) {
                    keyset = new String[] {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                };
                }
                for (String key : keyset) {
                    array.getJSONObject(itemIndex).remove(key);
                }
                for (int j = 0; j < json.length(); j++) {
                    array.getJSONObject(itemIndex).put(keyset[j], json.getString(keyset[j]));
                }
                for (int j = 0; j < array.length(); j++) {
                    newItems.add(new ConfigItem(Long.valueOf(j), array.getJSONObject(j).toString()));
                }
                allItems.addAll(newItems);
                setItemList(newItems);
                notifyDataSetChanged();
                listener.onItemChanged(itemIndex);
            } catch (JSONException e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        }

        /**
         * Same merge again, with 16 keys, or 17 when the entry's tested boolean is true;
         * editViaScanner sends its results here.
         */
        public final void mergeStandardItem(JSONArray array, int itemIndex, ArrayList<ConfigItem> newItems, JSONObject json) {
            try {
                allItems.clear();
                clearItems();
                String[] keyset = {
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                };
                if (array.getJSONObject(itemIndex).getBoolean(StringDecoder.decode("", ""))) {
                    keyset = new String[] {
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                }
                for (String key : keyset) array.getJSONObject(itemIndex).remove(key);
                for (int j = 0; j < json.length(); j++) {
                    array.getJSONObject(itemIndex).put(keyset[j], json.getString(keyset[j]));
                }
                for (int j = 0; j < array.length(); j++) {
                    newItems.add(new ConfigItem(Long.valueOf(j), array.getJSONObject(j).toString()));
                }
                allItems.addAll(newItems);
                setItemList(newItems);
                notifyDataSetChanged();
                listener.onItemChanged(itemIndex);
            } catch (JSONException e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        }

        /**
         * Edits the bound entry with an EntryFormDialog, prefilled only when a boolean field of
         * the entry is true; the result goes to mergeShortItem together with the array read here.
         */
        public final void editViaFile() {
            ArrayList<ConfigItem> newItems = new ArrayList<>();
            // The position is read before the dialog opens and captured with the array, so the
            // merge targets the slot bound at that moment.
            int position = getBindingAdapterPosition();
            EntryFormDialog form = new EntryFormDialog(context);
            try {
                JSONArray array = new JSONArray(getItemsJson());
                if (array.getJSONObject(position).getBoolean(StringDecoder.decode("", ""))) {
                    form.fillFrom(array.getJSONObject(position));
                }
                form.setResultListener((json) -> {
                    this.mergeShortItem(array, position, newItems, json);
                });
                form.show();
            } catch (JSONException e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        }

        /**
         * Same edit flow with a ServerFormDialog, prefilled through loadFromJson, and results
         * merged by mergeExtendedItem.
         */
        public final void editViaClipboard() {
            ArrayList<ConfigItem> newItems = new ArrayList<>();
            int position = getBindingAdapterPosition();
            ServerFormDialog form = new ServerFormDialog(context);
            try {
                JSONArray array = new JSONArray(getItemsJson());
                if (array.getJSONObject(position).getBoolean(StringDecoder.decode("", ""))) {
                    form.loadFromJson(array.getJSONObject(position));
                }
                form.bindActions((json) -> {
                    this.mergeExtendedItem(array, position, newItems, json);
                });
                form.show();
            } catch (JSONException e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        }

        /**
         * Same edit flow with a NetworkEntryDialog, prefilled through fillFrom, and results merged
         * by mergeStandardItem.
         */
        public final void editViaScanner() {
            ArrayList<ConfigItem> newItems = new ArrayList<>();
            int position = getBindingAdapterPosition();
            NetworkEntryDialog dialog = new NetworkEntryDialog(context);
            try {
                JSONArray array = new JSONArray(getItemsJson());
                if (array.getJSONObject(position).getBoolean(StringDecoder.decode("", ""))) {
                    dialog.fillFrom(array.getJSONObject(position));
                }
                dialog.setResultListener((json) -> {
                    this.mergeStandardItem(array, position, newItems, json);
                });
                dialog.show();
            } catch (JSONException e) {
                DeviceUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
            }
        }
    }
}
