/*
 * Enumerates feature kinds with no properties, so each constant is told apart only by its name and
 * ordinal.
 */
package unnamed

enum class FeatureType {
    TYPE_USER_DETAILS,
    TYPE_TITLE,
    TYPE_FOOTER,
    TYPE_SCHEDULE,
    TYPE_ACCESS,
    TYPE_DOORBELL,
    TYPE_ENTRYCODE,
    TYPE_RFID,
    TYPE_FINGERPRINT,
    TYPE_WA_ACCESS,
    TYPE_WA_SCHEDULE,
    TYPE_WA_ACCESS_DEVICE,
    TYPE_FACE,
    TYPE_PANDORA_FINGERPRINT,
    TYPE_ALARM_SECURITY_AREAS,
    TYPE_ALARM_KEY_FOB,
    TYPE_ALARM_CODE,
    TYPE_400_BIO_FINGERPRINT
}
