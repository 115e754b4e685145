/*
 * Sealed Throwable hierarchy of nine singleton failure cases that device registration can report,
 * matchable exhaustively without an `else` branch.
 */
package com.bradalia.luna.windowactuators.model.setup

sealed class RegisterDeviceError : Throwable() {
    /**
     * Each object's stack trace is captured once, when the object is first initialized, not where
     * it is thrown.
     */
    object OtherError : RegisterDeviceError()

    object ParameterError : RegisterDeviceError()

    object DeviceCheckError : RegisterDeviceError()

    object AssociateError : RegisterDeviceError()

    object DuplicateDeviceNameError : RegisterDeviceError()

    object EnterSearchModeError : RegisterDeviceError()

    object SearchOffError : RegisterDeviceError()

    object RegisterDeviceFailError : RegisterDeviceError()

    object NoHubFoundError : RegisterDeviceError()
}
