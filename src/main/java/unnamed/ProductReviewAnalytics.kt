/*
 * Builds analytics properties for promo, feedback and review events and sends them through
 * trackEvent. Feedback and review events are also wrapped with the device serial and user id and
 * posted on EventBus. Each log method fills a fresh JSONObject through putProperty, derives the
 * product model and family from the device, tracks the event, and then hands the same object to
 * sendFeedbackMetrics, which serializes it at that moment. Only logPromoResponse is @JvmStatic, so
 * Java callers reach the other members through INSTANCE.
 */
package unnamed

import android.text.TextUtils
import com.bradalia.luna.model.AugDevice
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * Logs product review and feedback events to analytics.
 */
object ProductReviewAnalytics {

    @JvmField
    val logger: Logger = LunaLoggerFactory.getLogger("ProductReviewAnalytics")

    /**
     * Logs that the user asked to be shown the promoted products.
     */
    @JvmStatic
    fun logPromoResponse(promo: Promo) {
        // Promo responses are only tracked and are never posted on EventBus.
        val props = JSONObject()
        putProperty(props, "promoId", promo.type.key)
        putProperty(props, "store", "Acme")
        putProperty(props, "response", "ShowMe")
        trackEvent("PromoResponse", props)
    }

    /**
     * A JSONException is logged with the key and swallowed, so a bad property drops only that key
     * and the event still fires. With Android's org.json, a null property removes the key instead
     * of storing null.
     */
    fun putProperty(props: JSONObject, key: String?, property: String?) {
        try {
            props.put(key, property)
        } catch (ignored: JSONException) {
            logger.infoWithThrowable(ignored, key ?: "")
        }
    }

    fun logLeaveFeedback(device: AugDevice?, userId: String?) {
        val props = JSONObject()
        putProperty(props, "product model", getProductModel(device))
        putProperty(props, "product family", getDeviceFamily(device))
        putProperty(props, "store", "Amazon")
        trackEvent("Feedback Leave Feedback", props)
        sendFeedbackMetrics(props, device, userId)
    }

    fun logLeaveFeedbackWithAnswer(device: AugDevice?, answer: String?, userId: String?) {
        val props = JSONObject()
        putProperty(props, "product model", getProductModel(device))
        putProperty(props, "product family", getDeviceFamily(device))
        putProperty(props, "store", "Amazon")
        putProperty(props, "answer", answer)
        trackEvent("Feedback Leave Feedback", props)
        sendFeedbackMetrics(props, device, userId)
    }

    fun logFeedbackRequested(device: AugDevice?, answer: String?, userId: String?) {
        val props = JSONObject()
        putProperty(props, "answer", answer)
        putProperty(props, "product model", getProductModel(device))
        putProperty(props, "product family", getDeviceFamily(device))
        putProperty(props, "store", "Amazon")
        trackEvent("Feedback Requested", props)
        sendFeedbackMetrics(props, device, userId)
    }

    /**
     * Reparses the tracked properties into a Gson JsonObject nested under
     * feedbackRequestedMetrics. serialNumber falls back to an empty string when there is no
     * device, and a null userId is stored as JSON null.
     */
    fun sendFeedbackMetrics(firebaseAnalyticsJson: JSONObject, device: AugDevice?, userId: String?) {
        val json = JsonObject()
        val serial = device?.serial ?: ""
        json.addProperty("serialNumber", serial)
        json.addProperty("userId", userId)
        json.addProperty("event", "feedbackRequested")
        json.add("feedbackRequestedMetrics",
                Gson().fromJson(firebaseAnalyticsJson.toString(), JsonObject::class.java))

        EventBus.post(json)
    }

    /**
     * Returns "unknown" when the device or its deviceType is null; otherwise it returns the type's
     * toString passed through a capitalize helper.
     */
    fun getDeviceFamily(device: AugDevice?): String {
        if (device == null) return "unknown"

        val deviceType = device.deviceType ?: return "unknown"
        val deviceTypeString = deviceType.toString()
        return AugustUtils.capitalize(deviceTypeString)
    }

    /**
     * Takes the first two characters of the serial, so serial "K7X91" gives "K7". A null device, a
     * null or empty serial, or a one-character serial gives "unknown".
     */
    fun getProductModel(augDevice: AugDevice?): String {
        return if (augDevice != null && !TextUtils.isEmpty(augDevice.serial)) {
            if (augDevice.serial.length >= 2) {
                augDevice.serial.substring(0, 2)
            } else {
                "unknown"
            }
        } else "unknown"
    }

    fun logLeaveReview(device: AugDevice?, userId: String?) {
        val props = JSONObject()
        putProperty(props, "product model", getProductModel(device))
        putProperty(props, "product family", getDeviceFamily(device))
        putProperty(props, "store", "Amazon")
        trackEvent("Feedback Leave Review", props)
        sendFeedbackMetrics(props, device, userId)
    }

    fun logLeaveReviewWithAnswer(device: AugDevice?, answer: String?, userId: String?) {
        val props = JSONObject()
        putProperty(props, "product model", getProductModel(device))
        putProperty(props, "product family", getDeviceFamily(device))
        putProperty(props, "store", "Amazon")
        putProperty(props, "answer", answer)
        trackEvent("Feedback Leave Review", props)
        sendFeedbackMetrics(props, device, userId)
    }

    fun trackEvent(eventName: String, properties: JSONObject) {
        FireAnalytics.trackEventWithProperties(eventName, properties)
    }
}
