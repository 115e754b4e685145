/*
 * Singleton failure cases for assigning a group, sealed so a when expression can cover every case
 * without an else branch.
 */
package com.bradalia.luna.windowactuators.model.group

sealed class AssignGroupError : Throwable() {
    object NotFoundError : AssignGroupError()
    object BadRequestError : AssignGroupError()
    object ConflictError : AssignGroupError()
    object ForbiddenError : AssignGroupError()
    object ParameterError : AssignGroupError()
    object OtherError : AssignGroupError()
}
