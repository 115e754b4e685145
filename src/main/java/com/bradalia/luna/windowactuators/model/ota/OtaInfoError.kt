/*
 * Defines six singleton Throwable error cases under a sealed parent, so a when expression over
 * them can be exhaustive.
 */
package com.bradalia.luna.windowactuators.model.ota

sealed class OtaInfoError : Throwable() {
    object ParameterError : OtaInfoError()
    object NotFoundError : OtaInfoError()
    object UnprocessableError : OtaInfoError()
    object BadRequestError : OtaInfoError()
    object ForbiddenError : OtaInfoError()
    object OtherError : OtaInfoError()
}
