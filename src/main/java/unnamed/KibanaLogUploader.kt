/*
 * Uploads metrics JSON in a background coroutine, but only when a config flag enables it. Each
 * call wraps the given object in a new envelope tagged with a client type and sends it through the
 * configured client. Success and failure are logged, and exceptions thrown inside the coroutine
 * are caught and logged.
 */
package unnamed

import unnamed.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KibanaLogUploader {

    companion object {
        private val logger = AugustLogging.getLogger("KibanaLoggingWorker")
    }

    private val scope = CoroutineScope(ServiceRegistry.primaryService)

    fun uploadKibanaLogs(metricsJson: JsonObject) {
        if (!PelneTroAccessConfig.isKibanaLoggingEnabled) return

        scope.launch {
            try {
                val logJson = JsonObject().apply {
                    addProperty("type", "client-android")
                    add("mData${2}", metricsJson)
                }
                // If no client is configured, the coroutine ends without uploading or logging.
                val settings = PelneTroAccessConfig.kibanaClient ?: return@launch
                val response = settings.uploadLogs(logJson)

                if (response.isSuccess) {
                    logger.debug("Successfully Uploaded Kibana Logs")
                }

                if (response.isFailure) {
                    logger.error("Error Uploading Kibana Logs due to ${response.cause?.message}")
                }
            } catch (e: Exception) {
                logger.error("Error Uploading Kibana Logs Exception is $e")
            }
        }
    }
}
