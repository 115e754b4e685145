/*
 * Lists sensor statuses; UNKNOWN is the single value defined.
 */
package unnamed

enum class DoorPositionSensorStatus {
    UNKNOWN
}
