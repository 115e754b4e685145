/*
 * Shifts sample timestamps so the first sample lands on a chosen start time, and converts 90 kHz
 * ticks to microseconds, unwrapping 33-bit tick counters (2^33 = 8589934592) by choosing the wrap
 * nearest the last sample. The offset is fixed by the first adjustTimestamp after reset; other
 * threads can wait for it or, with thread-local storage, supply the start themselves.
 * Long.MIN_VALUE + 1 marks an unset time; a start of Long.MAX_VALUE means no shift, and
 * Long.MAX_VALUE - 1 means the start comes from waitForFirstSampleTimestamp.
 */
package unnamed;

import androidx.annotation.GuardedBy;

public final class TimestampAdjuster {
    public final ThreadLocal<Long> pendingFirstSampleTimestamp;
    @GuardedBy("this")
    public long lastSampleTimestamp;

    @GuardedBy("this")
    public long timestampOffset;
    @GuardedBy("this")
    public long firstSampleTimestamp;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.pendingFirstSampleTimestamp = new ThreadLocal<>();
        this.reset(firstSampleTimestampUs);
    }

    public static long usToTicks(long us) {
        // e.g. 1,000,000 us gives 90,000 ticks, and ticksToUs maps back.
        return us * 90000L / 1000000L;
    }

    public static long ticksToUs(long ticks) {
        return ticks * 1000000L / 90000L;
    }

    public static long usToWrappedTicks(long timeUs) {
        return usToTicks(timeUs) % 8589934592L;
    }

    public synchronized void reset(long firstSampleTimestampUs) {
        this.firstSampleTimestamp = firstSampleTimestampUs;
        this.timestampOffset = firstSampleTimestampUs == Long.MAX_VALUE ? 0L : -9223372036854775807L;
        this.lastSampleTimestamp = -9223372036854775807L;
    }

    public synchronized long getFirstSampleTimestamp() {
        return this.firstSampleTimestamp == Long.MAX_VALUE
                || this.firstSampleTimestamp == 9223372036854775806L
                ? -9223372036854775807L
                : this.firstSampleTimestamp;
    }

    public synchronized long getLastAdjustedTimestamp() {
        return this.lastSampleTimestamp != -9223372036854775807L
                ? this.lastSampleTimestamp + this.timestampOffset
                : this.getFirstSampleTimestamp();
    }

    public synchronized long getTimestampOffset() {
        return this.timestampOffset;
    }

    public synchronized long adjustTimestamp(long timeUs) {
        if (timeUs == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        // First call after reset: offset = start - timeUs, e.g. start 1,000,000 and timeUs
        // 5,000,000 give -4,000,000, so that sample returns 1,000,000; notifyAll releases threads
        // in waitForFirstSampleTimestamp.
        if (this.timestampOffset == -9223372036854775807L) {
            long sampleTimestamp =
                    this.firstSampleTimestamp == 9223372036854775806L
                            ? (Long) Assertions.e(this.pendingFirstSampleTimestamp.get())
                            : this.firstSampleTimestamp;
            this.timestampOffset = sampleTimestamp - timeUs;
            this.notifyAll();
        }
        this.lastSampleTimestamp = timeUs;
        return timeUs + this.timestampOffset;
    }

    public synchronized long adjustTsTimestamp(long pts90Khz) {
        if (pts90Khz == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        if (this.lastSampleTimestamp != -9223372036854775807L) {
            long lastPts = usToTicks(this.lastSampleTimestamp);
            // Picks the 2^33 period nearest the last sample: last 8,589,934,000 ticks and input
            // 100 give index 1, candidates 8,589,934,692 and 100, and the first is nearer.
            long nextWrapIndex = (lastPts + 4294967296L) / 8589934592L;
            long closestPts = nextWrapIndex * 8589934592L + pts90Khz;
            long prevPts = (nextWrapIndex - 1L) * 8589934592L + pts90Khz;
            pts90Khz =
                    Math.abs(prevPts - lastPts) < Math.abs(closestPts - lastPts)
                            ? prevPts
                            : closestPts;
        }
        return this.adjustTimestamp(ticksToUs(pts90Khz));
    }

    public synchronized void waitForFirstSampleTimestamp(boolean threadLocalStorage, long firstSampleTimestampUs) throws InterruptedException {
        Assertions.g(this.firstSampleTimestamp == 9223372036854775806L);
        if (this.timestampOffset != -9223372036854775807L) {
            return;
        }
        // With thread-local storage the value is parked for this thread's own adjustTimestamp;
        // otherwise wait releases the monitor until another thread fixes the offset.
        if (threadLocalStorage) {
            this.pendingFirstSampleTimestamp.set(firstSampleTimestampUs);
        } else {
            while (true) {
                if (this.timestampOffset != -9223372036854775807L) return;
                this.wait();
            }
        }
    }
}
