/*
 * Two singleton house-creation failures, for name length or network, that can be thrown as
 * exceptions.
 */
package com.bradalia.luna.windowactuators.model.setup

sealed class CreateHouseError : Throwable() {
    object LengthError : CreateHouseError()

    object NetworkError : CreateHouseError()
}
