package com.tallevo.error

import retrofit2.HttpException
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse2
import unnamed.ErrorResponse
import unnamed.SuccessResponse2

abstract class AugustError(
    val code: Int,
    val codeStr: String?,
    message: String?,
    cause: Throwable?,
)
    : RuntimeException(message, cause) {
    interface ErrorKeys<EK, ES>

    companion object {
        val SIMPLE_NAME = AugustError::class.java.simpleName

        /**
         * Only error responses are accepted; a success throws IllegalArgumentException instead of
         * returning. Body text takes precedence over message, with "" as the last fallback, so the
         * message is never null. An empty response always gets code -2.
         */
        fun fromResponse(response: ApiResponse2<*>, message: String?): AugustOperationException =
            when (response) {
                is SuccessResponse2 -> throw IllegalArgumentException("The response is not an error response: [$response]")
                is ErrorResponse -> AugustOperationException(
                    errorCode = response.code,
                    message = response.body?.string() ?: message ?: "",
                    cause = response.cause,
                )
                is ApiFailure -> AugustOperationException(
                    errorCode = response.code,
                    message = response.body?.string() ?: message ?: "",
                    cause = HttpException(response.rawResponse)
                )
                // Empty response
                is ApiEmpty -> AugustOperationException(
                    errorCode = -2,
                    message = message ?: "",
                    cause = HttpException(response.rawResponse)
                )
            }
    }
}
