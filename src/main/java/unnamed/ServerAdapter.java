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

/**
 * An adapter showing asset entries with an icon and a name
 */
public class ServerAdapter extends BaseAdapter {

    // The context used to inflate views and open assets
    public Context context;

    // The list of asset names which should be displayed by this adapter
    public ArrayList items;

    public VpnPrefs preferences;

    public ImageView imageView;
    public TextView textView;

    public ServerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.preferences = VpnPrefs.getInstance(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.listItem, parent, false);
        imageView = view.findViewById(ViewIds.itemIcon);
        textView = view.findViewById(ViewIds.itemName);

        textView.setTextColor(this.preferences.getInverseAccentColor());

        try {
            String name = ((String) this.items.get(position))
                    .replace(StringDecoder.decode("", ""), "")
                    .replace(StringDecoder.decode("", ""), "")
                    .replace(StringDecoder.decode("", ""), " ");
            textView.setText(name);
            InputStream stream = context.getAssets().open(StringDecoder.decode("", "") + this.items.get(position).toString());
            Drawable icon = Drawable.createFromStream(stream, null);
            imageView.setImageDrawable(icon);
            if (stream != null)
                stream.close();
        } catch (Exception e) {
            textView.setText(e.getMessage());
        }

        return view;
    }
}
