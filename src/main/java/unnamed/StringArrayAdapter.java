/*
 * Spinner adapter over a string array. The collapsed view shows a small, adjusted label and the
 * dropdown shows the raw string. Both inflate a new view on each call and color the text with the
 * theme's inverse accent color.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StringArrayAdapter extends BaseAdapter {
    public VpnPrefs theme;
    public Context context;
    public String[] items;
    public TextView textView;

    public StringArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        theme = VpnPrefs.getInstance(context);
    }

    public int getCount() {
        return this.items.length;
    }

    public Object getItem(int position) {
        // Autoboxes the position, and getItemId returns 0 for all rows, so neither identifies the
        // underlying string.
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View inflated = LayoutInflater.from(this.context).inflate(LayoutIds.spinnerItem, parent, false);
        this.textView = inflated.findViewById(ViewIds.spinnerItemText);
        this.textView.setTextColor(theme.getInverseAccentColor());
        // An item equal to the decoded marker is replaced by a fixed decoded label; any other item
        // is shown after a decoded prefix.
        this.textView.setText(this.items[position].equals(StringDecoder.decode("", "")) ? StringDecoder.decode("", "") : StringDecoder.decode("", "") + this.items[position]);
        // The 9dp size applies only to the collapsed spinner view; dropdown rows keep the layout's
        // own text size.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f);
        return inflated;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View inflated = LayoutInflater.from(this.context).inflate(LayoutIds.spinnerDropdownItem, parent, false);
        this.textView = inflated.findViewById(ViewIds.dropdownItemText);
        this.textView.setTextColor(theme.getInverseAccentColor());
        this.textView.setText(this.items[position]);
        return inflated;
    }
}
