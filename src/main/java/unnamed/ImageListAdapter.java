/*
 * List adapter that shows one row per file name, with a title cut down from the name and an image
 * loaded from app assets. Every call inflates a new row and ignores convertView. The imageView and
 * titleView fields therefore point only at the most recently built row.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {
    public VpnPrefs theme;
    public Context context;
    public ArrayList fileNames;
    public ImageView imageView;
    public TextView titleView;

    public ImageListAdapter(Context context, ArrayList files) {
        this.context = context;
        this.fileNames = files;
        theme = VpnPrefs.getInstance(context);
    }

    public int getCount() {
        return this.fileNames.size();
    }

    public Object getItem(int position) {
        // The item is the boxed position itself, and getItemId returns 0 for every row, so ids
        // cannot tell rows apart.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View inflated = LayoutInflater.from(this.context).inflate(LayoutIds.imageListItem, parent, false);
        this.titleView = inflated.findViewById(ViewIds.imageItemTitle);
        this.imageView = inflated.findViewById(ViewIds.imageItemIcon);
        this.titleView.setTextColor(theme.getInverseAccentColor());
        try {
            // Elements are cast to String, and the title is the name with two decoded substrings
            // removed.
            this.titleView.setText(((String) this.fileNames.get(position)).replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), ""));
            // The asset path is two decoded prefixes, then the name, then a decoded suffix, joined
            // in that order.
            InputStream in = this.context.getAssets().open(new StringBuffer().append(StringDecoder.decode("", "")).append(StringDecoder.decode("", "")).append(this.fileNames.get(position).toString()).append(StringDecoder.decode("", "")).toString());
            this.imageView.setImageDrawable(Drawable.createFromStream(in, null));
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset or a non-String element, shows the exception
            // message as the title instead of breaking the list.
            this.titleView.setText(e.getMessage());
        }
        return inflated;
    }
}
