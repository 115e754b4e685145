/*
 * Enumerates device setup flows: locks, keypads, doorbell variants, bridges, a chime, a door
 * position sensor, compatible locks, and unsupported devices.
 */
package unnamed

enum class SetupFlowType {
    LOCK_SETUP_FLOW,
    PANDORA_KEYPAD_SETUP_FLOW,
    DOORBELL_D1_SETUP_FLOW,
    DOORBELL_D2_SETUP_FLOW,
    DOORBELL_D3_SETUP_FLOW,
    EAGLE_DOORBELL_SETUP_FLOWS,
    BRIDGE_SETUP_FLOW,
    BRIDGE_V2_SETUP_FLOW,
    CHIME_SETUP_FLOW,
    KEYPAD_SETUP_FLOW,
    DOOR_POSITION_SENSOR_FLOW,
    UNSUPPORTED_DEVICE,
    COMPATIBLE_LOCK_FLOW
}
