package unnamed

/**
 * Sends the app's analytics events: an event built by its event class goes to the metrics log as
 * its JSON; a tap on a screen goes as ScreenViewTracker's navigation event.
 */
object EventTracker {
    @JvmStatic
    fun track(event: AnalyticsEvent3) = EventBus.post(event.properties)

    @JvmStatic
    fun track(screen: String, event: String) = ScreenViewTracker.trackNavigation(screen, event)
}
