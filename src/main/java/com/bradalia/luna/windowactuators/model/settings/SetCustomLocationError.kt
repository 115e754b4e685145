package com.bradalia.luna.windowactuators.model.settings

/**
 * The cases hold no detail, so neither the rejected name nor a length limit is reported.
 */
sealed class SetCustomLocationError : Throwable() {
    object DuplicateError : SetCustomLocationError()
    object LengthError : SetCustomLocationError()
    object OtherError : SetCustomLocationError()
}
