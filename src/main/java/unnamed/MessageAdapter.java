/*
 * Shows the app's log in a RecyclerView, filtered by level. The full log is kept in messages, and
 * the filtered subset in visibleMessages is the list the adapter actually serves. Logger reports
 * through onNewLog and onLogChanged, which only post to a Handler. handleMessage then changes the
 * lists and notifies the recorded observers on the Handler's thread. Long-pressing a row copies
 * its time and text to the clipboard.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class MessageAdapter extends RecyclerView.Adapter implements Logger.LogListener, Handler.Callback, View.OnTouchListener {
    public final Context context;
    public final LinearLayoutManager layoutManager;
    /**
     * Full log. It is replaced by a new, trimmed Vector when it grows past the limit, so a
     * reference to an old instance goes stale.
     */
    public Vector<LogMessage> messages = new Vector<>();
    /**
     * Subset of messages whose level value is at most visibleLevel; item positions and the item
     * count come from this list.
     */
    public final Vector<LogMessage> visibleMessages = new Vector<>();
    public Handler handler;
    /**
     * Local copy of the registered observers, used to call onChanged on each of them directly.
     */
    public final Vector<RecyclerView.AdapterDataObserver> observers = new Vector<>();
    /**
     * -100 matches none of the explicit modes in formatTime, so times are shown in the context's
     * system time format.
     */
    public final int formatMode = -100;
    public final boolean autoScroll = false;
    /**
     * Entries whose level value is above this are hidden; for example, a level value of 3 is
     * filtered out while 2 is shown.
     */
    public int visibleLevel = 2;

    public MessageAdapter(LinearLayoutManager linearLayoutManager, Context context) {
        this.context = context;
        this.layoutManager = linearLayoutManager;
        reloadMessages();
        if (this.handler == null) {
            // The Handler is bound to the looper of the thread running the constructor, which is
            // where handleMessage later runs.
            this.handler = new Handler(this);
        }
        // Registering as a listener last means any log event that arrives finds the lists already
        // loaded.
        Logger.addLogListener(this);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        this.observers.add(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        this.observers.remove(observer);
    }

    /**
     * Returns whether the visible list changed, which tells handleMessage to notify observers and
     * scroll.
     */
    public final boolean addMessage(LogMessage logMessage) {
        this.messages.add(logMessage);
        // Drop the oldest 50 entries once the log grows past 1000
        if (this.messages.size() > 1000) {
            Vector<LogMessage> old = this.messages;
            this.messages = new Vector<>(old.size());
            for (int i = 50; i < old.size(); i++) {
                this.messages.add(old.elementAt(i));
            }
            refreshVisible();
            return true;
        }
        try {
            // A message whose level cannot be read counts as not visible instead of failing the
            // logging path.
            if (logMessage.getLevel().getValue() > this.visibleLevel) {
                return false;
            }
            this.visibleMessages.add(logMessage);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void clearLog() {
        Logger.clearLog();
    }

    public final String formatTime(LogMessage logMessage, int mode) {
        // Mode 0 gives no time, modes 1 and 2 use decoded patterns, and any other value uses the
        // context's system time format.
        if (mode == 0) {
            return "";
        }
        if (mode == 1) {
            return new SimpleDateFormat(StringDecoder.decode("", "")).format(new Date(logMessage.getTimestamp()));
        }
        if (mode == 2) {
            return new SimpleDateFormat(StringDecoder.decode("", ""), Locale.getDefault()).format(new Date(logMessage.getTimestamp()));
        }
        return DateFormat.getTimeFormat(this.context).format(new Date(logMessage.getTimestamp()));
    }

    public final void refreshVisible() {
        try {
            this.visibleMessages.clear();
            Iterator<LogMessage> it = this.messages.iterator();
            while (it.hasNext()) {
                LogMessage entry = it.next();
                if (entry.getLevel().getValue() <= this.visibleLevel) {
                    this.visibleMessages.add(entry);
                }
            }
        } catch (Exception e) {
        }
    }

    public final void reloadMessages() {
        this.messages.clear();
        // Takes a fresh snapshot of Logger's entries, then reapplies the level filter to it.
        Collections.addAll(this.messages, Logger.getLogEntries());
        refreshVisible();
    }

    public final boolean copyToClipboard(String text, View view) {
        if (AppUtils.copyToClipboard(this.context, text)) {
            DeviceUtils.showToast(this.context.getResources().getString(StringRes.copied), StringDecoder.decode("", ""));
            return true;
        }
        return true;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;
        public TextView timeView;

        public MessageViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder and given a fixed 7 dp text size.
            this.timeView = view.findViewById(ViewIds.time);
            this.messageView = view.findViewById(ViewIds.message);
            this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0f);
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0f);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    public void bindMessage(MessageViewHolder messageViewHolder, int position) {
        try {
            VpnPrefs vpnPrefs = VpnPrefs.getInstance(this.context);
            messageViewHolder.timeView.setTextColor(vpnPrefs.getDefaultIconColor());
            LogMessage logMessage = this.visibleMessages.get(position);
            String text = logMessage.getString(this.context);
            String formatTime = formatTime(logMessage, formatMode);
            // The copied line is the formatted time plus the raw text, while the row itself shows
            // the text rendered as HTML.
            final String line = (formatTime.isEmpty() ? "" : String.format(StringDecoder.decode("", ""), formatTime)) + text;
            messageViewHolder.timeView.setText(String.format(StringDecoder.decode("", ""), formatTime));
            messageViewHolder.messageView.setText(Html.fromHtml(text));
            messageViewHolder.messageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    return MessageAdapter.this.copyToClipboard(line, view);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    @Override
    public long getItemId(int position) {
        // Uses the entry's hash code as its item id.
        return this.visibleMessages.get(position).hashCode();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.log_item, parent, false);
        // The adapter is every row's touch listener; onTouch returns false, so touches are not
        // consumed and the long-click listener still fires.
        view.setOnTouchListener(this);
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.visibleMessages.size();
    }

    public void scrollToBottom() {
        this.layoutManager.scrollToPosition(this.layoutManager.getItemCount() - 1);
    }

    @Override
    public void onLogChanged() {
        // Only posts a message, so the lists are changed on the Handler's thread rather than on
        // the caller's.
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onNewLog(LogMessage logMessage) {
        Message message = Message.obtain();
        message.what = 0;
        Bundle bundle = new Bundle();
        // The entry travels as a Parcelable under a decoded key, and handleMessage reads it back
        // with the same key.
        bundle.putParcelable(StringDecoder.decode("", ""), logMessage);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        // Code 0 adds one entry, 1 reloads everything from Logger, 2 only notifies, and 3
        // reapplies the level filter; any other code does nothing, and the message always counts
        // as handled.
        if (what == 0) {
            LogMessage logMessage = message.getData().getParcelable(StringDecoder.decode("", ""));
            if (addMessage(logMessage)) {
                Iterator<RecyclerView.AdapterDataObserver> it = this.observers.iterator();
                while (it.hasNext()) {
                    it.next().onChanged();
                }
                scrollToBottom();
            }
        } else if (what == 1) {
            // Here observers are notified first, and reloadMessages then refills both lists.
            Iterator<RecyclerView.AdapterDataObserver> it2 = this.observers.iterator();
            while (it2.hasNext()) {
                it2.next().onChanged();
            }
            reloadMessages();
        } else if (what != 2) {
            if (what == 3) {
                refreshVisible();
                Iterator<RecyclerView.AdapterDataObserver> it3 = this.observers.iterator();
                while (it3.hasNext()) {
                    it3.next().onChanged();
                }
            }
        } else {
            Iterator<RecyclerView.AdapterDataObserver> it4 = this.observers.iterator();
            while (it4.hasNext()) {
                it4.next().onChanged();
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
