/*
 * Lists three analytics events: two for scheduled access, one fingerprint invite.
 */
package unnamed

enum class AnalyticsEvent {
    SCHEDULED_ACCESS_SCREEN_VIEW,
    SCHEDULED_ACCESS_OK_CLICK,
    FINGERPRINT_INVITE_CLICK
}
