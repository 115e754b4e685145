package unnamed

/** [MetricsLogger] implementation that logs events into session. */
class SessionEventLogger(private val currentSession: String, private val backend: EventBackend) :
  MetricsLogger {
  /** Clock used for generating a timestamp for the log event. */
  private val sessionClock: Lazy<MonotonicClock> =
    lazy { MonotonicClock(AndroidClock()) }

  /**
   * The clock is built on the first timestamped event, not when the logger is created.
   */
  override fun logEvent(event: String) {
    val timestamp = sessionClock.value.now()

    val metricsEvent = MetricsEvent(event, timestamp = timestamp, session = currentSession)
    backend.send(metricsEvent)
  }

  /**
   * Sends the duration without a timestamp. Only logEvent reads the session clock.
   */
  override fun logEventWithValue(event: String, duration: Long) {
    val metricsEvent = MetricsEvent(event, duration, session = currentSession)
    backend.send(metricsEvent)
  }
}
