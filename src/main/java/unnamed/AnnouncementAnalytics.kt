package unnamed

import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.google.gson.Gson

object AnnouncementAnalytics {
    fun logAnnouncementAlert(userID: String, alertResponse: AnnouncementAlertResponse?, houseId: String?, eventType: ResultStatus) {
        // Any status whose value differs from SUCCESS gives the failed event name.
        val eventName = if (eventType.status == ResultStatus.SUCCESS.status) "showAnnouncementAlert" else "showAnnouncementAlertFailed"
        // The event's context and its data are string maps, sent together as one analytics event
        // (the app's Analytics, as its other trackers send theirs).
        val event = linkedMapOf<String, String>()
        event.put(
                "event",
                "announcementAlert")

        val eventData = linkedMapOf<String, String>()
        // The response and house id are only added when present.
        if (alertResponse != null) {
            eventData.put("response", Gson().toJson(alertResponse))
        }
        eventData.put("user", userID)
        eventData.put("eventName", eventName)
        if (houseId != null) {
            eventData.put("houseID", houseId)
        }
        Analytics.logEventWithProperties(eventName, event + eventData)
    }
}
