package unnamed

import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import java.io.File

object FileDescriptorMonitor {

    val fdDirectory = File("/proc/self/fd")

    /**
     * Starting at the interval makes the very first call count descriptors immediately.
     */
    var checkCount = CHECK_COUNT_INTERVAL
    var lastCheckMillis = SystemClock.uptimeMillis()
    var available = true

    private const val CHECK_COUNT_INTERVAL = 30
    private const val CHECK_TIME_INTERVAL_MILLIS = 30_000L

    private const val FILE_DESCRIPTOR_LIMIT = 800

    // The descriptor count is refreshed at most every 30 calls or every 30 seconds.
    val shouldCheck: Boolean
        get() = checkCount++ >= CHECK_COUNT_INTERVAL ||
            SystemClock.uptimeMillis() > lastCheckMillis + CHECK_TIME_INTERVAL_MILLIS

    /**
     * Returns whether hardware bitmaps may still be allocated, judged by the number of
     * file descriptors the process has open.
     */
    @WorkerThread
    @Synchronized
    fun refreshAvailability(logger: LogSink?): Boolean {
        if (shouldCheck) {
            // The counter and timestamp are reset before counting, so later calls reuse the cached
            // answer until the next refresh.
            checkCount = 0
            lastCheckMillis = SystemClock.uptimeMillis()

            // If the directory cannot be listed, the count is taken as 0 and bitmaps stay
            // available.
            val fileDescriptorCount = fdDirectory.list()?.size ?: 0
            available = fileDescriptorCount < FILE_DESCRIPTOR_LIMIT

            if (!available && logger != null && logger.level <= Log.WARN) {
                logger.log(
                    "FileDescriptorCounter",
                    Log.WARN,
                    "Unable to allocate more hardware bitmaps. Number of used file descriptors: $fileDescriptorCount",
                    null,
                )
            }
        }
        return available
    }
}
