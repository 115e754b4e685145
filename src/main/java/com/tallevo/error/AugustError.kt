/*
 * Gives errors a runtime exception base that carries a numeric code, an optional code string, a
 * message and a cause. ErrorKeys describes what is known about an error number. The companion's
 * fromResponse turns any non-success API response into an AugustOperationException.
 */
package com.tallevo.error

import retrofit2.HttpException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ErrorResponse
import unnamed.ApiSuccess

abstract class AugustError(
    val code: Int,
    val codeStr: String?,
    message: String?,
    cause: Throwable?,
)
    : RuntimeException(message, cause) {
    /** What is known about an error number: its key, where it may come from, what it means and what to do. */
    interface ErrorKeys<EK, ES> {
        val errorKey: EK
        val possibleErrorSources: List<ES>
        val description: String
        val userMessageAction: String
    }

    companion object {
        val SIMPLE_NAME = AugustError::class.java.simpleName

        /**
         * A success response is rejected with IllegalArgumentException. For error and failure
         * responses, the message is the error body text if present, otherwise the given message,
         * otherwise "". For example, a response with no body and a null message gives "". An empty
         * response always gets code -2 and never reads a body.
         */
        fun fromResponse(response: ApiResponse<*>, message: String?): AugustOperationException =
            when (response) {
                is ApiSuccess -> throw IllegalArgumentException("The response is not an error response: [$response]")
                is ErrorResponse -> AugustOperationException(
                    errorCode = response.code,
                    codeStr = null,
                    msg = response.errorBody?.string() ?: message ?: "",
                    cause = response.error,
                )
                is ApiFailure -> AugustOperationException(
                    errorCode = response.code,
                    codeStr = null,
                    msg = response.errorBody?.string() ?: message ?: "",
                    cause = HttpException(response.originalResponse)
                )
                // Empty response
                is ApiEmpty -> AugustOperationException(
                    errorCode = -2,
                    codeStr = null,
                    msg = message ?: "",
                    cause = HttpException(response.originalResponse)
                )
            }
    }
}
