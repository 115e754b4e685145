/*
 * Two failure reasons: an illegal device state or a failed archive.
 */
package unnamed

enum class FailureReason {
    ILLEGAL_DEVICE_STATE,
    ARCHIVE_FAILED,
}
