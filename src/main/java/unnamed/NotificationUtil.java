package unnamed;

import android.app.Notification;
import android.content.Context;

// Notification builder on a channel (the framework's Notification.Builder).
public final class NotificationUtil {
    private NotificationUtil() {
    }

    public static class Builder extends Notification.Builder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
