/*
 * Callback contract through which implementers are handed SessionEvent values.
 */
package unnamed

interface SessionEventListener {
  fun onSessionEvent(sessionEvent: SessionEvent)
}
