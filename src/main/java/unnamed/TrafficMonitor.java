/*
 * Keeps traffic counters in a lazily created singleton. Its TrafficTracker holds running totals, a
 * start time, and two rolling series of 288 TrafficSample slots, one slot per five minutes and one
 * per second. addDownload and addUpload add to a total, roll both series forward to the current
 * time, then add the bytes to the newest slot of each series. getTxDelta and getRxDelta read
 * device-wide TrafficStats counters and return their growth since the previous call. The tracker's
 * public accessors are synchronized, and the helper methods expect to be called from within them.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TrafficMonitor {
    /**
     * Created on the first getInstance call.
     */
    public static TrafficMonitor instance = null;
    public TrafficTracker counters = new TrafficTracker();
    public boolean running = false;

    public static class TrafficTracker {
        public boolean running;
        public long startTime;
        public ArrayList<TrafficSample> minuteSamples;
        /**
         * Start of the current five-minute slot, aligned down to a multiple of 300000 ms.
         */
        public long lastMinuteSample;
        public ArrayList<TrafficSample> secondSamples;
        public long lastSecondSample;
        /**
         * Zero means no baseline yet; the first delta call seeds it.
         */
        public long lastTxBytes = 0L;
        public long lastRxBytes = 0L;
        public long downloadTotal = 0L;
        public long uploadTotal = 0L;

        public synchronized boolean isRunning() {
            return this.running;
        }

        public synchronized void start() {
            // getUptime measures from this moment.
            this.running = true;
            this.startTime = SystemClock.elapsedRealtime();
        }

        /**
         * Clears totals and rebuilds both series but keeps the lastTxBytes and lastRxBytes
         * baselines.
         */
        public synchronized void reset() {
            this.running = false;
            this.startTime = 0;
            this.uploadTotal = 0;
            this.downloadTotal = 0;
            resetSamples();
        }

        public synchronized void addDownload(long bytes) {
            this.downloadTotal += bytes;
            // Must run before recordDownload so the bytes land in the slot for the current time.
            rollSamples();
            recordDownload(bytes);
        }

        public synchronized void addUpload(long bytes) {
            this.uploadTotal += bytes;
            rollSamples();
            recordUpload(bytes);
        }

        public final void recordDownload(long bytes) {
            // Only the newest slot of each series receives the bytes.
            this.minuteSamples.get(this.minuteSamples.size() - 1).downloaded += bytes;
            this.secondSamples.get(this.secondSamples.size() - 1).downloaded += bytes;
        }

        public final void recordUpload(long bytes) {
            this.minuteSamples.get(this.minuteSamples.size() - 1).uploaded += bytes;
            this.secondSamples.get(this.secondSamples.size() - 1).uploaded += bytes;
        }

        public final long roundDown(long value, long alignment) {
            // Integer division rounds down; for example, roundDown(1234567, 1000) gives 1234000.
            return (value / alignment) * alignment;
        }

        public String formatDuration(long duration) {
            // For example, 3723000 ms gives 1 hour, 2 minutes and 3 seconds, which are passed to
            // the format string.
            long hours = TimeUnit.MILLISECONDS.toHours(duration);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration - TimeUnit.HOURS.toMillis(hours));
            long seconds = TimeUnit.MILLISECONDS.toSeconds((duration - TimeUnit.HOURS.toMillis(hours)) - TimeUnit.MINUTES.toMillis(minutes));
            return String.format(StringDecoder.decode("", ""), hours, minutes, seconds);
        }

        public synchronized long getDownloadTotal() {
            return this.downloadTotal;
        }

        public synchronized long getUploadTotal() {
            return this.uploadTotal;
        }

        public synchronized long getUptime() {
            // After reset startTime is 0, so before start() this returns the time since boot.
            return SystemClock.elapsedRealtime() - this.startTime;
        }

        public synchronized long getTxDelta() {
            // On the first call the baseline is taken just before the second read, so the result
            // is about 0.
            if (this.lastTxBytes == 0) {
                this.lastTxBytes = TrafficStats.getTotalTxBytes();
            }
            long newTxBytes = TrafficStats.getTotalTxBytes();
            long result = newTxBytes - this.lastTxBytes;
            this.lastTxBytes = newTxBytes;
            return result;
        }

        public synchronized long getRxDelta() {
            if (this.lastRxBytes == 0) {
                this.lastRxBytes = TrafficStats.getTotalRxBytes();
            }
            long newRxBytes = TrafficStats.getTotalRxBytes();
            long result = newRxBytes - this.lastRxBytes;
            this.lastRxBytes = newRxBytes;
            return result;
        }

        // Appends empty slots for every interval that has passed since the last sample.
        public final void rollSamples() {
            long now = SystemClock.elapsedRealtime();
            // Example: with lastMinuteSample 600000 and now 1250000, the delta is 650000, so
            // 650000/300000+1 = 3 slots are added and lastMinuteSample becomes 1200000.
            if (now - this.lastMinuteSample >= 300000) {
                shiftSamples(now - this.lastMinuteSample, 300000, this.minuteSamples);
                this.lastMinuteSample = roundDown(now, 300000);
            }
            if (now - this.lastSecondSample >= 1000) {
                shiftSamples(now - this.lastSecondSample, 1000, this.secondSamples);
                this.lastSecondSample = roundDown(now, 1000);
            }
        }

        public static class TrafficSample {
            public long downloaded = 0;
            public long uploaded = 0;

            public TrafficSample() {
            }
        }

        public final ArrayList<TrafficSample> createSamples() {
            ArrayList<TrafficSample> samples = new ArrayList<>();
            // 288 five-minute slots span 24 hours; 288 one-second slots span 288 seconds.
            for (int i = 0; i < 288; i++) {
                samples.add(new TrafficSample());
            }
            return samples;
        }

        public final void resetSamples() {
            long now = SystemClock.elapsedRealtime();
            this.lastMinuteSample = roundDown(now, 300000);
            this.minuteSamples = createSamples();
            this.lastSecondSample = roundDown(now, 1000);
            this.secondSamples = createSamples();
        }

        // Keeps each series at a fixed window of 288 slots.
        public final void shiftSamples(long delta, long interval, ArrayList<TrafficSample> samples) {
            // Appends delta/interval+1 slots, dropping the oldest after each append once the size
            // reaches 288, so a full list stays at 288. For example, a delta of 2500 with an
            // interval of 1000 adds 3 slots and drops 3.
            long rollCount = delta / interval;
            for (int i = 0; i < rollCount + 1; i++) {
                samples.add(samples.size(), new TrafficSample());
                if (samples.size() >= 288) {
                    samples.remove(0);
                }
            }
        }

        public TrafficTracker() {
            this.minuteSamples = null;
            this.secondSamples = null;
            this.lastRxBytes = 0;
            this.lastTxBytes = 0;
            this.lastMinuteSample = 0;
            this.lastSecondSample = 0;
            // reset() builds both series and aligns their timestamps, so a new tracker is not
            // running and holds 288 empty slots in each series.
            reset();
        }
    }

    public static synchronized TrafficMonitor getInstance() {
        TrafficMonitor trafficMonitor;
        // The static synchronized method and this block use the same class lock, which is
        // reentrant.
        synchronized (TrafficMonitor.class) {
            if (instance == null) {
                instance = new TrafficMonitor();
            }
            trafficMonitor = instance;
        }
        return trafficMonitor;
    }

    public synchronized TrafficTracker getCounters() {
        return this.counters;
    }
}
