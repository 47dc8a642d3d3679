package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(data, StringDecoder.decode("", ""));
        sendBroadcastIntent(context, StringDecoder.decode("", ""), statusCode, data);
    }

    public final void sendResultBroadcast(Context context, int statusCode, Serializable data) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(data, StringDecoder.decode("", ""));
        sendBroadcastIntent(context, StringDecoder.decode("", ""), statusCode, data);
    }
}
