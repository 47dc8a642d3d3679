package unnamed;

// Called before a notification channel is set up; nothing needs preparing on this platform level.
public final class NotificationSupport {
    private NotificationSupport() {
    }

    public static void prepare() {
    }

    public static void init() {
    }
}
