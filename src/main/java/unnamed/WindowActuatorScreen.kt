package unnamed

/** The destinations of the add-devices modal's screen (WindowActuatorAddDevicesActivity's route names). */
enum class WindowActuatorScreen {
    ADD_DEVICE,
}
