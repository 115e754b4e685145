/*
 * Three shared singleton failures for saving a device name, each with no per-call detail.
 */
package com.bradalia.luna.windowactuators.model.settings

sealed class SaveDeviceNameError : Throwable() {
    object DuplicateError : SaveDeviceNameError()
    object DefaultError : SaveDeviceNameError()
    object NetworkError : SaveDeviceNameError()
}
