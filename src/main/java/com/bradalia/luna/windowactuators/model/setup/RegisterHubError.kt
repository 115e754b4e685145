/*
 * Nine singleton Throwable cases for hub registration failures; because the hierarchy is sealed, a
 * `when` over them is exhaustive and each case is one shared instance.
 */
package com.bradalia.luna.windowactuators.model.setup

sealed class RegisterHubError : Throwable() {

    object OtherError : RegisterHubError()

    object ResourceNotFoundError : RegisterHubError()

    object ParameterError : RegisterHubError()

    object ConflictError : RegisterHubError()

    object BadRequestError : RegisterHubError()

    object PreconditionFailedError : RegisterHubError()

    object ForbiddenError : RegisterHubError()

    object RegistrationFailError : RegisterHubError()

    object IllegalDeviceError : RegisterHubError()
}
