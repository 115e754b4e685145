package unnamed

/**
 * Posts an app analytics event (a JSON object with "event" and its "eventData") to the metrics
 * log, as RateLimitMetricsLogger does with its metrics: uploaded through KibanaLogUploader.
 */
object EventBus {
    @JvmStatic
    fun post(event: JsonObject) = KibanaLogUploader().uploadKibanaLogs(event)
}
