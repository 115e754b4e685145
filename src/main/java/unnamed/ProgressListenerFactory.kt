package unnamed

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response

/**
 * The download client's event listener (VideoDownloadService): takes the total from the response's
 * Content-Length and reports the body's byte count to [ticker] when the body has been read; with no
 * length given, the byte count is the total.
 */
class ProgressListenerFactory(private val ticker: ProgressTicker) : EventListener() {
    private var totalBytes = -1L

    override fun responseHeadersEnd(call: Call, response: Response) {
        totalBytes = response.header("Content-Length")?.toLongOrNull() ?: -1L
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        ticker.report(byteCount, if (totalBytes > 0) totalBytes else byteCount)
    }
}
