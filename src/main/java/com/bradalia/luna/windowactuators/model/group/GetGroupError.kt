/*
 * Singleton failures for getting groups, sealed so a when expression can match each one.
 */
package com.bradalia.luna.windowactuators.model.group

sealed class GetGroupError : Throwable() {
    object NotFoundError : GetGroupError()
    object BadRequestError : GetGroupError()
    object ParameterError : GetGroupError()
    object OtherError : GetGroupError()
}
