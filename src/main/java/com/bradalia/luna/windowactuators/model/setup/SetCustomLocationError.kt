/*
 * Seven singleton Throwable cases for setting a custom location; the sealed hierarchy lets a
 * `when` cover them exhaustively, and each case is one shared instance.
 */
package com.bradalia.luna.windowactuators.model.setup

sealed class SetCustomLocationError : Throwable() {
    object OtherError : SetCustomLocationError()

    object ParameterError : SetCustomLocationError()

    object InvalidHouseIdError : SetCustomLocationError()

    object ForbiddenError : SetCustomLocationError()

    object HouseNotFoundError : SetCustomLocationError()

    object DuplicateError : SetCustomLocationError()

    object LengthError : SetCustomLocationError()
}
