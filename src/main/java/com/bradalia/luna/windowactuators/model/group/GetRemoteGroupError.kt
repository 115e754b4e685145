/*
 * Singleton failures for getting a remote group; compared with GetGroupError, it adds separate
 * cases for a missing device, invalid data and forbidden access.
 */
package com.bradalia.luna.windowactuators.model.group

sealed class GetRemoteGroupError : Throwable() {
    object BadRequestError : GetRemoteGroupError()
    object ParameterError : GetRemoteGroupError()
    object DeviceNotFoundError : GetRemoteGroupError()
    object InvalidDataError : GetRemoteGroupError()
    object ForbiddenError : GetRemoteGroupError()
    object OtherError : GetRemoteGroupError()
}
