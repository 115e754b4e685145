package unnamed

import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.google.gson.Gson

object AnnouncementAnalytics {
    fun logAnnouncementAlert(userID: String, alertResponse: AnnouncementAlertResponse?, houseId: String?, eventType: ResultStatus) {
        val analyticsContext = AnalyticsContext()
        // Any status whose value differs from SUCCESS gives the failed event name.
        val eventName = if (eventType.status == ResultStatus.SUCCESS.status) "showAnnouncementAlert" else "showAnnouncementAlertFailed"
        val event: EventProperties = analyticsContext.properties()
        event.put(
                "event",
                "announcementAlert")

        val eventData = EventProperties()
        // The response and house id are only added when present.
        if (alertResponse != null) {
            eventData.put("response", Gson().v(alertResponse))
        }
        eventData.put("user", userID)
        eventData.put("eventName", eventName)
        if (houseId != null) {
            eventData.put("houseID", houseId)
        }
    }
}
