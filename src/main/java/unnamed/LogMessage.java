package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

// One entry of the app's log.
public class LogMessage implements Parcelable {
    public enum Level {
        ERROR(1),
        INFO(2);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String text;
    private final Level level;
    private final long timestamp;

    public LogMessage(Level level, String text) {
        this(level, text, System.currentTimeMillis());
    }

    private LogMessage(Level level, String text, long timestamp) {
        this.level = level;
        this.text = text;
        this.timestamp = timestamp;
    }

    public Level getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getString(Context context) {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level.ordinal());
        dest.writeString(text);
        dest.writeLong(timestamp);
    }

    public static final Creator<LogMessage> CREATOR = new Creator<LogMessage>() {
        @Override
        public LogMessage createFromParcel(Parcel in) {
            return new LogMessage(Level.values()[in.readInt()], in.readString(), in.readLong());
        }

        @Override
        public LogMessage[] newArray(int size) {
            return new LogMessage[size];
        }
    };
}
