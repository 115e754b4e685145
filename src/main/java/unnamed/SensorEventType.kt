/*
 * Sensor and hub event kinds, each paired with a readable label in value; the label can differ
 * from the constant name, as with RF_JAM, whose label is "Jammed".
 */
package unnamed

enum class SensorEventType(val value: String) {

    CONTACT_OPEN("Contact open"),
    CONTACT_CLOSED("Contact closed"),
    LOW_BATTERY("Low battery"),
    FAULT("Fault"),
    TAMPER("Tamper"),
    SUPERVISION("Supervision"),
    BYPASSED("Bypassed"),
    RF_JAM("Jammed"),
    OFFLINE("Device offline"),
    HUB_OFFLINE("Hub offline"),
    HUB_LOW_BATTERY("Hub low battery"),
    HUB_RF_JAM("Hub jammed"),
    AREA_STATUS("Area status")
}
