package unnamed;

import android.app.NotificationChannel;

// Notification channels (API 26+).
public final class NotificationChannels {
    private NotificationChannels() {
    }

    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
