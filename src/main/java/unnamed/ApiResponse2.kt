package unnamed

import com.tallevo.network.HttpExceptionWrapper
import java.io.IOException

abstract class ApiResponse2<T> internal constructor(originalResponse: ApiResponse<T>) {

    val originalResponse = originalResponse

    companion object {

        @Suppress("UNCHECKED_CAST")
        fun <T> error2(
            cause: Throwable,
            response: ApiResponse<T>?
        ): ApiFailure<T> {
            // I/O failures and responses with code 10001 become ErrorResponse; a missing response
            // is given code 10001 and an empty body.
            if (cause is IOException || response?.b() == 10001) {
                return ErrorResponse(
                    cause,
                    response ?: ApiResponse.c<T>(10001, lse.Companion.g("", null))
                )
            }

            // Other failures without a response get code 10000 and a plain-text body like
            // "err:timeout".
            return ApiFailure<T>(
                cause,
                response ?: ApiResponse.c<T>(
                    /* httpCode    = */ 10000,
                    /* body        = */ lse.Companion.g("err:${cause.message}", lrb.e.a("text/plain"))
                )
            )
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> from(
            originalResponse: ApiResponse<T>
        ): ApiResponse2<T> {
            if (originalResponse.g()) {
                val body = originalResponse.a()

                // A body with a 204 code is still treated as empty.
                if (body != null && originalResponse.b() != 204) {
                    return SuccessResponse2(body, originalResponse)
                }

                return ApiEmpty(originalResponse)
            }

            // Unsuccessful responses are wrapped in an exception so every failure carries a cause.
            return ApiFailure(
                cause = HttpExceptionWrapper(
                    originalResponse
                ),
                originalResponse = originalResponse
            )
        }
    }

    val code get() = originalResponse.b()

    val headers: r48
        get() = originalResponse.f()

    val message: String
        get() = originalResponse.h()

    val raw: ise
        get() = originalResponse.i()
}
