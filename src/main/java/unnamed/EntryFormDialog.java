package unnamed;

import android.content.Context;

// Form for a network entry of types 3-5: the keys that V2rayConfigAdapter.mergeShortItem writes back.
public class EntryFormDialog extends NetworkEntryDialog {
    public static final String[] KEYS = {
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

    public EntryFormDialog(Context context) {
        super(context, KEYS);
    }
}
