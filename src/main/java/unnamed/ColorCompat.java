package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

// The app's name for androidx ContextCompat: colours and permission checks.
public final class ColorCompat {
    private ColorCompat() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
