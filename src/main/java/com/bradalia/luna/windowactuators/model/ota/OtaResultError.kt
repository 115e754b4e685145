/*
 * Defines five singleton Throwable error cases, the same set as the info errors except that it has
 * no unprocessable case.
 */
package com.bradalia.luna.windowactuators.model.ota

sealed class OtaResultError : Throwable() {
    object ParameterError : OtaResultError()
    object NotFoundError : OtaResultError()
    object BadRequestError : OtaResultError()
    object ForbiddenError : OtaResultError()
    object OtherError : OtaResultError()
}
