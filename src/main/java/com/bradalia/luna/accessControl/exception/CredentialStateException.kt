package com.bradalia.luna.accessControl.exception

/**
 * The server refused a credential state change (HTTP 409); status names why, e.g.
 * "SLOT_NOT_RESERVED", or comes from the cause when none is given.
 */
class CredentialStateException(
    cause: Throwable,
    status: String? = StatusMapper.toErrorCode(cause),
) : AccessControlException(
    message = "Can't change credential state",
    cause = cause,
    status = status,
)
