package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public final class BroadcastSender {
    public static final BroadcastSender INSTANCE = new BroadcastSender();

    public final void sendBroadcastIntent(Context context, String action, int statusCode, Serializable data) {
        try {
            Intent msgIntent = new Intent();
            msgIntent.setAction(action);
            msgIntent.setPackage(StringDecoder.decode("", ""));
            msgIntent.putExtra(StringDecoder.decode("", ""), statusCode);
            msgIntent.putExtra(StringDecoder.decode("", ""), data);
            context.sendBroadcast(msgIntent);
        } catch (Exception ignored) {
        }
    }

    public final void sendStatusBroadcast(Context context, int statusCode, Serializable data) {
        Checks.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Checks.checkNotNullParameter(data, StringDecoder.decode("", ""));
        sendBroadcastIntent(context, StringDecoder.decode("", ""), statusCode, data);
    }

    public final void sendResultBroadcast(Context context, int statusCode, Serializable data) {
        Checks.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Checks.checkNotNullParameter(data, StringDecoder.decode("", ""));
        sendBroadcastIntent(context, StringDecoder.decode("", ""), statusCode, data);
    }
}
