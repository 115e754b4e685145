/*
 * Collects connection statistics: attempt count, ready-time range, disconnect reasons, command
 * sending errors, sending times grouped into 200 ms buckets, command timeouts, and OTA transfer
 * times, errors and speeds. Each record or increment call updates one counter or list. The count
 * getters copy the counters into new maps or lists, so callers get snapshots that later records do
 * not change. dump reads those snapshots and writes one CRLF-terminated line per statistic to a
 * DataOutput, leaving out most sections that have nothing recorded.
 */
package unnamed

import androidx.collection.ArrayMap
import java.io.DataOutput
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration
import kotlinx.coroutines.flow.SharedFlow

/**
 * Mutators, dump and the OTA error and transfer-time getters synchronize on this instance; the OTA
 * speed and disconnect getters read without that lock.
 */
class ConnectionStats(private val connectionStateFlow: SharedFlow<ConnectionState>) {
    val hasAttempts: Boolean
        get() = !hasNoAttempts

    var attemptCount: Int = 0
        private set

    /**
     * Zero means no ready time has been recorded yet: recordReadyTime treats it as unset, and dump
     * prints the ready-time line only when it is positive.
     */
    var minReadyTime: Int = 0
        private set
    var maxReadyTime: Int = 0
        private set

    /**
     * A counter is created the first time a reason is recorded, and EnumMap iterates in the enum's
     * declaration order.
     */
    private val disconnectReasons: EnumMap<DisconnectionReason, AtomicInteger> =
        EnumMap<DisconnectionReason, AtomicInteger>(
            DisconnectionReason::class.java
        )

    /**
     * Copies each counter's current value into a new map, so the result does not change when
     * recordSendingError is called later.
     */
    val sendingErrorCounts: Map<String, Int>
        get() {
            val sendingErrorCounts: MutableMap<String, Int> =
                LinkedHashMap<String, Int>(sendingErrors.size)
            for ((key, value) in sendingErrors) {
                sendingErrorCounts.put(key, value.get())
            }
            return sendingErrorCounts
        }

    var commandTimeouts: Int = 0
        private set

    /**
     * Keys are bucket indexes (timeMs / 200) and values are the number of sends in that bucket; a
     * key is present only once its count is at least one.
     */
    val sendingTimeCounts: Map<Int, Int>
        get() {
            val sendingTimeCounts: MutableMap<Int, Int> = LinkedHashMap<Int, Int>(sendingTimeBuckets.size)
            for ((key, value) in sendingTimeBuckets) {
                sendingTimeCounts.put(key, value.get())
            }
            return sendingTimeCounts
        }

    val hasNoAttempts: Boolean
        get() = (attemptCount == 0)

    @Synchronized
    fun dump(output: DataOutput, indent: String) {
        writeLine(output, indent, "Connection attempts: " + attemptCount)
        if (minReadyTime > 0) {
            writeLine(
                output,
                indent,
                "Connection ready time: min = " + minReadyTime + " ms, max = " + maxReadyTime + " ms"
            )
        }
        writeLine(output, indent, "Disconnection reasons: " + getDisconnectReasons())
        val sendingErrorCounts: Map<String, Int> = this.sendingErrorCounts
        if (!sendingErrorCounts.isEmpty()) {
            writeLine(output, indent, "Command sending errors: " + sendingErrorCounts)
        }
        val stats: Map<Int, Int> = this.sendingTimeCounts
        if (!stats.isEmpty()) {
            // The loop walks every index up to the highest filled bucket, so gaps between filled
            // buckets can be shown.
            val timeBucketMaxIx = stats.maxOf { it.key }
            // Empty buckets are skipped unless they are the first, the last or directly precede a filled one
            val rangeDescriptions = "0s  " + (0..timeBucketMaxIx)
                .mapNotNull { ix ->
                    val count = stats[ix] ?: 0
                    // Example: buckets {0:1, 3:2, 5:1} keep 0 (first), drop 1, keep 2 (before 3),
                    // 3, 4 (before 5) and 5, printing "0s  [1]  0.2s  [-]  0.6s  [2]  0.8s  [-]
                    // 1.0s  [1]  1.2s".
                    if (count > 0 || ix == 0 || ix == timeBucketMaxIx || stats[ix + 1] != null) ix to count else null
                }
                .joinToString("  ") { formatBucket(0.2, it) }

            writeLine(output, indent, "Command sending time: " + rangeDescriptions)
        }
        if (commandTimeouts > 0) {
            writeLine(output, indent, "Command result timeouts: " + commandTimeouts)
        }
        val transfers = getOtaTransferTimes()
        if (!transfers.isEmpty()) {
            // formatSeconds truncates to whole seconds, so 1999 ms prints as 1.
            val stat = transfers.joinToString { formatSeconds(it) } + " seconds"
            writeLine(output, indent, "OTA transfer time: $stat")
        }
        val errors = getOtaErrors()
        if (!errors.isEmpty()) {
            writeLine(output, indent, "OTA transfer errors: $errors")
        }
        val speeds = getOtaSpeeds()
        if (!speeds.isEmpty()) {
            val stat = speeds.joinToString { formatInt(it) } + " B/s"
            writeLine(output, indent, "OTA transfer speed: $stat")
        }
    }

    fun writeLine(output: DataOutput, indent: String, line: String?) {
        // DataOutput.writeBytes writes only the low eight bits of each char, so each character
        // becomes exactly one byte.
        val text = indent + line + "\r\n"
        output.writeBytes(text)
    }

    @Synchronized
    fun incrementAttempts(): Int {
        // Returns the count after incrementing, so the first call returns 1.
        return ++attemptCount
    }

    @Synchronized
    fun recordReadyTime(timeMs: Int) {
        // Example: a first time of 300 sets min and max to 300; a later 250 lowers min to 250 and
        // leaves max at 300.
        minReadyTime = if (minReadyTime == 0) timeMs else min(minReadyTime, timeMs)
        maxReadyTime = max(maxReadyTime, timeMs)
    }

    @Synchronized
    fun recordDisconnect(reason: DisconnectionReason): Int {
        var count = disconnectReasons[reason]
        if (count == null) {
            count = AtomicInteger()
            disconnectReasons.put(reason, count)
        }
        // Returns the updated count for this reason, starting at 1.
        return count.incrementAndGet()
    }

    @Synchronized
    fun incrementCommandTimeouts(): Int {
        return ++commandTimeouts
    }

    @Synchronized
    fun recordSendingTime(timeMs: Int) {
        // Sending times are grouped in buckets of 200 ms
        val i = timeMs / 200
        // Example: 450 ms falls in bucket 2, which dump labels as ending at 0.6s.
        var count = sendingTimeBuckets[i]
        if (count == null) {
            count = AtomicInteger()
            sendingTimeBuckets.put(i, count)
        }
        count.incrementAndGet()
    }

    @Synchronized
    fun recordSendingError(reason: String?): Int {
        var reason = reason
        // A null reason is counted under "UNKNOWN", together with any reason that is literally
        // "UNKNOWN".
        if (reason == null) {
            reason = "UNKNOWN"
        }
        var count = sendingErrors[reason]
        if (count == null) {
            count = AtomicInteger()
            sendingErrors.put(reason, count)
        }
        return count.incrementAndGet()
    }

    private var sendingErrors: ArrayMap<String, AtomicInteger> = ArrayMap<String, AtomicInteger>()
    private var sendingTimeBuckets: ArrayMap<Int, AtomicInteger> =
        ArrayMap<Int, AtomicInteger>()

    fun recordOtaTransfer(connectTime: Duration, transferTime: Duration, finalizeTime: Duration) {
        synchronized(this) {
            // Stores the transfer time in whole milliseconds, appended in call order, so duplicate
            // times are all kept.
            otaTransferTimes.add(transferTime.inWholeMilliseconds)
        }
    }

    fun recordOtaError(error: String?) {
        synchronized(this) {
            // As in recordSendingError, a null error is grouped under "UNKNOWN", and its counter
            // is created on first use.
            val name = error ?: "UNKNOWN"
            val counter = otaErrors.getOrPut(name) { AtomicInteger() }
            counter.incrementAndGet()
        }
    }

    @Synchronized
    fun getOtaErrors(): Map<String, Int> {
        // Returns a new map of plain counts, so it does not change when more errors are recorded.
        return otaErrors.mapValues { it.value.get() }
    }

    private var otaTransferTimes: ArrayList<Long> =
        ArrayList<Long>()
    @Synchronized
    fun getOtaTransferTimes(): List<Long> = otaTransferTimes.toList()
    private var otaErrors: ArrayMap<String, AtomicInteger> =
        ArrayMap<String, AtomicInteger>()

    @Synchronized
    fun recordOtaSpeed(speed: Int) {
        otaSpeeds.add(speed)
    }

    fun getDisconnectReasons(): Map<DisconnectionReason, Int> {
        // Copying into an EnumMap keeps the reasons in enum declaration order in the result and in
        // dump output.
        return disconnectReasons.mapValuesTo(EnumMap<DisconnectionReason, Int>(DisconnectionReason::class.java)) {
            it.value.get()
        }
    }

    /**
     * Returns a copy of the recorded speeds in the order they were added.
     */
    fun getOtaSpeeds(): List<Int> = otaSpeeds.toList()

    private var otaSpeeds: ArrayList<Int> = ArrayList<Int>()

    companion object {
        // Prints "-" for an empty bucket, and labels each bucket with its upper bound, (ix + 1) *
        // timeBucketSize, to one decimal; bucket 3 with size 0.2 gives "0.8s".
        private fun formatBucket(timeBucketSize: Double, pair: Pair<Int, Int>): CharSequence {
            val ix = pair.first
            val value: Any = (pair.second).takeIf { it > 0 }?.toString() ?: "-"
            val timeStrSeconds = String.format("%.1f", (ix + 1) * timeBucketSize)
            return "[" + value + "]  " + timeStrSeconds + "s"
        }

        private fun formatSeconds(ms: Long): CharSequence {
            return (ms / 1000).toString()
        }

        private fun formatInt(x: Int): CharSequence {
            return x.toString()
        }
    }
}
