/*
 * Defines a base exception whose status and fatal flag both default from its cause. The fatal flag
 * is copied only from a cause that is itself an AccessControlException. The status comes from
 * StatusMapper, which checks the cause in a fixed order: an existing status, a missing device
 * connection, a network error, a timeout anywhere in the cause chain, then a 403 HTTP error
 * mentioning NotAuthorized.
 */
package com.bradalia.luna.accessControl.exception

import com.bradalia.luna.exception.NoDeviceConnectionException
import com.tallevo.foundation.exception.AugustException
import retrofit2.HttpException
import unnamed.StatusProvider
import unnamed.asNetworkException
import unnamed.findCause
import java.util.concurrent.TimeoutException

open class AccessControlException(
    message: String,
    cause: Throwable? = null,
    override val status: String? = StatusMapper.toErrorCode(cause),
    val fatal: Boolean? = (cause as? AccessControlException)?.fatal,
) : AugustException(
    message = message,
    cause = cause,
), StatusProvider {
    internal object StatusMapper {
        fun toErrorCode(cause: Throwable?): String? = when {
            cause == null -> null
            (cause as? StatusProvider)?.status != null -> (cause as StatusProvider).status.let {
                // Five link-level codes collapse into DEVICE_CONNECTION_FAILURE, and any other
                // status passes through unchanged; for example, CONNECTION_LOST becomes
                // DEVICE_CONNECTION_FAILURE.
                when (it) {
                    "CONNECTION_TIMEOUT" -> "DEVICE_CONNECTION_FAILURE"
                    "UNREACHABLE" -> "DEVICE_CONNECTION_FAILURE"
                    "CONNECTION_LOST" -> "DEVICE_CONNECTION_FAILURE"
                    "FAILED_TO_CONNECT" -> "DEVICE_CONNECTION_FAILURE"
                    "LINK_UNAVAILABLE" -> "DEVICE_CONNECTION_FAILURE"
                    else -> it
                }
            }

            // A missing device connection always maps to a connection failure
            cause is NoDeviceConnectionException -> "DEVICE_CONNECTION_FAILURE"
            cause.asNetworkException() != null -> "NETWORK_FAILURE"
            cause.findCause(TimeoutException::class.java) { true } != null -> "TIMEOUT"
            cause.findCause(HttpException::class.java) { true }?.let { httpEx ->
                val errorJson = httpEx.message ?: return@let false
                // An HttpException with no message, or a 403 whose message lacks NotAuthorized,
                // yields false, so the mapping ends at null.
                httpEx.code() == 403 && errorJson.contains("NotAuthorized")
            } ?: false -> "NOT_AUTHORIZED"
            else -> null
        }
    }
}
