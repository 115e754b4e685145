/*
 * Maps each help topic to a full help-page address by appending a fixed slug to
 * HelpUrlProvider.baseUrl and keeping the result in value. The join is plain string concatenation
 * with nothing inserted, so any separator between base and slug must already be part of baseUrl.
 * Enum constants are built once, when the class is first initialized, so a later change to baseUrl
 * does not reach existing values. Several constants produce identical strings, so comparing by
 * value cannot tell them apart, while valueOf still matches by constant name.
 */
package unnamed

/** Help article URLs. */
enum class HelpArticle(val value: String) {
    /**
     * Hub group: all nine hub slugs differ, so each hub constant points at its own page.
     */
    ALARM_HUB_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-hub-installation-guide"),
    ALARM_HUB_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-hub-troubleshooting"),
    ALARM_HUB_IN_MAINTENANCE_MODE(HelpUrlProvider.baseUrl + "alarm-maintenance-mode"),
    ALARM_HUB_FACTORY_RESET(HelpUrlProvider.baseUrl + "alarm-hub-factory-reset"),
    ALARM_HUB_FAILED_TO_CONNECT_BACK_END(HelpUrlProvider.baseUrl + "alarm-hub-failed-to-connect-to-backend"),
    ALARM_HUB_FAILED_TO_CONNECT_TO_THE_NETWORK(HelpUrlProvider.baseUrl + "alarm-hub-failed-to-connect-to-network"),
    ALARM_HUB_NO_LED_LIGHT(HelpUrlProvider.baseUrl + "alarm-hub-no-led-light"),
    ALARM_HUB_PLACEMENT_TIPS(HelpUrlProvider.baseUrl + "alarm-hub-placement-tips"),
    ALARM_HUB_DISCONNECT_DEVICE(HelpUrlProvider.baseUrl + "alarm-hub-disconnecting-devices"),
    /**
     * Key fob group: two of its four constants resolve to the same page.
     */
    ALARM_KEY_FOB_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-key-fob-installation-guide"),
    ALARM_KEY_FOB_HOW_TO_USE(HelpUrlProvider.baseUrl + "alarm-key-fob-how-to-use"),
    ALARM_KEY_FOB_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-key-fob-troubleshooting-pairing"),
    /**
     * Shares its slug with ALARM_KEY_FOB_TROUBLESHOOTING_PAIRING, so both constants yield equal
     * value strings; the two are written separately, so editing one slug does not update the
     * other.
     */
    ALARM_KEY_FOB_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-key-fob-troubleshooting-pairing"),
    ALARM_SMOKE_SENSOR_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-smoke-sensor-installation-guide"),
    ALARM_SMOKE_SENSOR_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-smoke-sensor-troubleshooting-pairing"),
    ALARM_SMOKE_SENSOR_TROUBLESHOOTING_TESTING_NO_SIREN(HelpUrlProvider.baseUrl + "alarm-troubleshooting-testing-no-siren"),
    /**
     * Same value as ALARM_SMOKE_SENSOR_TROUBLESHOOTING_PAIRING; both strings are built
     * independently.
     */
    ALARM_SMOKE_SENSOR_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-smoke-sensor-troubleshooting-pairing"),
    ALARM_BREAK_IN_SENSOR_INSTALLATION_GUIDE_VIBRATION(HelpUrlProvider.baseUrl + "alarm-break-in-sensor-vibration-installation-guide"),
    ALARM_BREAK_IN_SENSOR_INSTALLATION_GUIDE_CONTACT(HelpUrlProvider.baseUrl + "alarm-break-in-sensor-contact-installation-guide"),
    /**
     * Third installation variant alongside VIBRATION and CONTACT, with its own slug distinct from
     * both.
     */
    ALARM_BREAK_IN_SENSOR_INSTALLATION_GUIDE_BOTH(HelpUrlProvider.baseUrl + "alarm-break-in-sensor-vibration-and-contact-installation-guide"),
    ALARM_BREAK_IN_SENSOR_TROUBLESHOOTING_TESTING_CONTACT_NO_CONNECTION(HelpUrlProvider.baseUrl + "alarm-break-in-sensor-contactboth-troubleshooting-testing-no-connection"),
    ALARM_BREAK_IN_SENSOR_TROUBLESHOOTING_TESTING_VIBRATION_NO_CONNECTION(HelpUrlProvider.baseUrl + "alarm-break-in-sensor-troubleshooting-testing-vibration-no-connection"),
    ALARM_BREAK_IN_SENSOR_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-buttercms-break-in-sensor-troubleshooting-pairing"),
    /**
     * Equal in value to ALARM_BREAK_IN_SENSOR_TROUBLESHOOTING_TESTING_CONTACT_NO_CONNECTION, not
     * to the pairing entry directly above it.
     */
    ALARM_BREAK_IN_SENSOR_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-break-in-sensor-contactboth-troubleshooting-testing-no-connection"),
    /**
     * Keypad group holds two pairs of equal values: the two guide constants, and the testing and
     * TROUBLESHOOT constants.
     */
    ALARM_KEYPAD_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-keypad-installation-guide"),
    /**
     * Mounting and installation constants produce the same value, so both open one page.
     */
    ALARM_KEYPAD_MOUNTING_GUIDE(HelpUrlProvider.baseUrl + "alarm-keypad-installation-guide"),
    ALARM_KEYPAD_HOW_TO_USE(HelpUrlProvider.baseUrl + "alarm-keypad-how-to-use"),
    ALARM_KEYPAD_TROUBLESHOOTING_TESTING_NO_CONNECTION(HelpUrlProvider.baseUrl + "alarm-keypad-troubleshooting-testing-no-connection"),
    ALARM_KEYPAD_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-keypad-troubleshooting"),
    /**
     * Same value as ALARM_KEYPAD_TROUBLESHOOTING_TESTING_NO_CONNECTION; the keypad pairing entry
     * uses a different slug.
     */
    ALARM_KEYPAD_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-keypad-troubleshooting-testing-no-connection"),
    ALARM_BUTTON_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-button-installation-guide"),
    ALARM_BUTTON_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-button-troubleshooting-pairing"),
    ALARM_BUTTON_TROUBLESHOOTING_TESTING_NO_CONNECTION(HelpUrlProvider.baseUrl + "alarm-button-testing-no-connection"),
    /**
     * Same value as ALARM_BUTTON_TROUBLESHOOTING_TESTING_NO_CONNECTION.
     */
    ALARM_BUTTON_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-button-testing-no-connection"),
    ALARM_OUTDOOR_CONTACT_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-outdoor-contact-installation-guide"),
    ALARM_OUTDOOR_CONTACT_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-outdoor-contact-troubleshooting-pairing"),
    /**
     * Same value as ALARM_OUTDOOR_CONTACT_TROUBLESHOOTING_PAIRING.
     */
    ALARM_OUTDOOR_CONTACT_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-outdoor-contact-troubleshooting-pairing"),
    ALARM_INDOOR_CONTACT_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-indoor-motion-troubleshooting"),
    /**
     * Same value as the TESTING_NO_CONNECTION entry on the next line, since their slugs match.
     */
    ALARM_INDOOR_CONTACT_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-indoor-contact-troubleshooting-testing-no-connection"),
    ALARM_INDOOR_CONTACT_TROUBLESHOOTING_TESTING_NO_CONNECTION(HelpUrlProvider.baseUrl + "alarm-indoor-contact-troubleshooting-testing-no-connection"),
    ALARM_INDOOR_CONTACT_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-indoor-contact-installation-guide"),
    ALARM_OUTDOOR_MOTION_SENSOR_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-outdoor-motion-installation-guide"),
    ALARM_OUTDOOR_MOTION_SENSOR_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-outdoor-motion-troubleshooting"),
    ALARM_OUTDOOR_MOTION_SENSOR_TROUBLESHOOTING_TESTING_NO_MOTION(HelpUrlProvider.baseUrl + "alarm-outdoor-motion-troubleshooting-testing-no-motion"),
    /**
     * Same value as ALARM_OUTDOOR_MOTION_SENSOR_TROUBLESHOOTING_TESTING_NO_MOTION.
     */
    ALARM_OUTDOOR_MOTION_SENSOR_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-outdoor-motion-troubleshooting-testing-no-motion"),
    ALARM_INDOOR_MOTION_SENSOR_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-indoor-motion-installation-guide"),
    ALARM_INDOOR_MOTION_SENSOR_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-indoor-motion-troubleshooting"),
    ALARM_INDOOR_MOTION_SENSOR_TROUBLESHOOTING_TESTING_NO_MOTION(HelpUrlProvider.baseUrl + "alarm-indoor-contact-troubleshooting-testing-no-connection"),
    /**
     * Same value as the TESTING_NO_MOTION entry directly above it.
     */
    ALARM_INDOOR_MOTION_SENSOR_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-indoor-contact-troubleshooting-testing-no-connection"),
    ALARM_OUTDOOR_SIREN_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-outdoor-siren-installation-guide"),
    ALARM_OUTDOOR_SIREN_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-outdoor-siren-troubleshooting-pairing"),
    ALARM_OUTDOOR_SIREN_TROUBLESHOOTING_TESTING_NO_CONNECTION(HelpUrlProvider.baseUrl + "alarm-indoor-siren-testing-no-connection"),
    ALARM_OUTDOOR_SIREN_TROUBLESHOOTING_TESTING_VOLUME(HelpUrlProvider.baseUrl + "alarm-indoor-siren-testing-volume"),
    /**
     * Same value as ALARM_OUTDOOR_SIREN_TROUBLESHOOTING_TESTING_NO_CONNECTION.
     */
    ALARM_OUTDOOR_SIREN_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-indoor-siren-testing-no-connection"),
    ALARM_INDOOR_SIREN_INSTALLATION_GUIDE(HelpUrlProvider.baseUrl + "alarm-internal-siren-installation-guide"),
    ALARM_INDOOR_SIREN_TROUBLESHOOTING_PAIRING(HelpUrlProvider.baseUrl + "alarm-indoor-siren-troubleshooting-pairing"),
    ALARM_INDOOR_SIREN_TROUBLESHOOTING_TESTING_NO_CONNECTION(HelpUrlProvider.baseUrl + "alarm-indoor-siren-testing-no-connection"),
    ALARM_INDOOR_SIREN_TROUBLESHOOTING_TESTING_VOLUME(HelpUrlProvider.baseUrl + "alarm-indoor-siren-testing-volume"),
    /**
     * Same value as ALARM_INDOOR_SIREN_TROUBLESHOOTING_TESTING_NO_CONNECTION.
     */
    ALARM_INDOOR_SIREN_TROUBLESHOOT(HelpUrlProvider.baseUrl + "alarm-indoor-siren-testing-no-connection"),
    /**
     * Appends SupportArticle.PRODUCT_SUPPORT through string concatenation, which uses its string
     * form, so this slug is set by that member rather than by a literal here.
     */
    PRODUCT_SUPPORT(HelpUrlProvider.baseUrl + SupportArticle.PRODUCT_SUPPORT),
}
