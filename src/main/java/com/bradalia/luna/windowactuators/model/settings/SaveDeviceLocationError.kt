/*
 * Two singleton failure cases for saving a device location, with no detail.
 */
package com.bradalia.luna.windowactuators.model.settings

sealed class SaveDeviceLocationError : Throwable() {
    object WrongIdError : SaveDeviceLocationError()
    object SaveLocationError : SaveDeviceLocationError()
}
