package unnamed;

import android.content.Context;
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

    public StringArrayAdapter(Context context2, String[] items2) {
        this.context = context2;
        this.items = items2;
        theme = VpnPrefs.getInstance(context2);
    }

    public int getCount() {
        return this.items.length;
    }

    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflated = LayoutInflater.from(this.context).inflate(LayoutIds.spinnerItem, viewGroup, false);
        this.textView = inflated.findViewById(ViewIds.spinnerItemText);
        this.textView.setTextColor(theme.getSmallIconAlt());
        this.textView.setText(this.items[i].equals(StringDecoder.decode("", "")) ? StringDecoder.decode("", "") : StringDecoder.decode("", "") + this.items[i]);
        this.textView.setTextSize(1, 9.0f);
        return inflated;
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        View inflated = LayoutInflater.from(this.context).inflate(LayoutIds.spinnerDropdownItem, viewGroup, false);
        this.textView = inflated.findViewById(ViewIds.dropdownItemText);
        this.textView.setTextColor(theme.getSmallIconAlt());
        this.textView.setText(this.items[i]);
        return inflated;
    }
}
