/*
 * Two singleton Throwable cases that saving a device location can fail with.
 */
package com.bradalia.luna.windowactuators.model.setup

sealed class SaveDeviceLocationError : Throwable() {

    object WrongIdError : SaveDeviceLocationError()

    object SaveLocationError : SaveDeviceLocationError()
}
