/*
 * Signals a failed credential allocation, with the reason's enum name as both message suffix and
 * status.
 */
package com.bradalia.luna.accessControl.exception

class AllocateCredentialException(val reason: AllocateFailureReason) : AccessControlException(
    message = "Unable to allocate credential: ${reason.name}",
    status = reason.name,
) {
    enum class AllocateFailureReason {
        NO_CREDENTIAL_SLOT_AVAILABLE
    }
}
