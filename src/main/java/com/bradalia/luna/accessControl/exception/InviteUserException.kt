/*
 * Signals a failed user invite with one of four reasons, whose enum name becomes the status and
 * message suffix.
 */
package com.bradalia.luna.accessControl.exception

class InviteUserException(val reason: InviteFailureReason) : AccessControlException(
    message = "Unable to invite user: ${reason.name}",
    status = reason.name,
) {
    enum class InviteFailureReason {
        CANNOT_INVITE_SELF,
        USER_ALREADY_INVITED,
        TOO_MANY_REQUESTS,
        NOT_FOUND,
    }
}
