package unnamed

/**
 * The mobile-metrics JSON is Gson's JsonObject: Luna hands PelneTroAccessConfig.setMobileMetrics
 * DeviceInfoBuilder.build() (a JsonObject), and RateLimitMetricsLogger adds properties to it and
 * passes it to KibanaLogUploader.uploadKibanaLogs(JsonObject).
 */
typealias MetricsJson = com.google.gson.JsonObject
