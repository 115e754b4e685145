/*
 * Signals a failed invite of an unverified user, with the reason's enum name as status and message
 * suffix.
 */
package com.bradalia.luna.accessControl.exception

class InviteUnverifiedUserException(val reason: UnverifiedInviteFailureReason) : AccessControlException(
    message = "Unable to invite unverified user: ${reason.name}",
    status = reason.name,
) {
    enum class UnverifiedInviteFailureReason {
        NO_CREDENTIAL_SLOT_AVAILABLE
    }
}
