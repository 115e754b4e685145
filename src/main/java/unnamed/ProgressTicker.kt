package unnamed

import androidx.core.util.Pair
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit

/**
 * A download's progress as (bytes read, total bytes) pairs: ProgressListenerFactory reports into
 * it, and the download notification samples it (VideoDownloadService).
 */
class ProgressTicker private constructor() {
    private val progress = PublishProcessor.create<Pair<Long, Long>>()

    fun report(bytesRead: Long, totalBytes: Long) {
        progress.onNext(Pair(bytesRead, totalBytes))
    }

    /** The latest progress in each [period]. */
    fun sample(period: Long, unit: TimeUnit): Flowable<Pair<Long, Long>> = progress.sample(period, unit)

    companion object {
        @JvmStatic
        fun create(): ProgressTicker = ProgressTicker()
    }
}
