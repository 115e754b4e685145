/*
 * Adds a rate-limiting event with API key, method and path to the mobile metrics JSON and uploads
 * it. If that JSON is null, only an info message is logged.
 */
package unnamed

import unnamed.JsonObject

object RateLimitMetricsLogger{

    private val logger = AugustLogging.getLogger("RateLimitMetricsLogger")

    fun reportRateLimitEvent(apiKey : String, apiMethod : String, apiPath : String) {
        PelneTroAccessConfig.mobileMetricsJson?.also {
            it.addProperty("event", "RateLimitingEvent")
            val dataToLog = JsonObject()
            dataToLog.addProperty("APIKey", apiKey)
            dataToLog.addProperty("ApiMethod", apiMethod)
            dataToLog.addProperty("ApiPath", apiPath)
            it.add("eventData", dataToLog)

            KibanaLogUploader().uploadKibanaLogs(it)
        } ?: logUploadFailure()
    }

    private fun logUploadFailure() = logger.info("Mobile Metrics is null Failed to Upload Kibana Logs")

}
