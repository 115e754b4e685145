/*
 * Factory reset failures as singleton throwables with no message, which a when can match
 * exhaustively.
 */
package com.bradalia.luna.windowactuators.model.settings

sealed class FactoryResetError : Throwable() {
    object ValidationError : FactoryResetError()
    object FactoryResetHubError : FactoryResetError()
    object ResetError : FactoryResetError()
    object OtherError : FactoryResetError()
}
