/*
 * Sorts a Retrofit call into ApiSuccess (a body), ApiEmpty, ApiFailure, or ErrorResponse for I/O
 * failures. from(Response) classifies a completed response. from(block) runs the call itself and
 * sends any thrown exception to error(). Every accessor reads the held Response, so a failure with
 * no server reply reports the synthetic code that error() gives it.
 */
package unnamed

import com.tallevo.network.HttpExceptionWrapper
import java.io.IOException
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

sealed class ApiResponse<T>(originalResponse: Response<T>) {

    val originalResponse = originalResponse

    companion object {

        @Suppress("UNCHECKED_CAST")
        fun <T> error(
            cause: Throwable,
            response: Response<T>?
        ): ApiFailure<T> {
            // An IOException, or an incoming response with code 10001, becomes an ErrorResponse.
            // With no response at all, a synthetic one with code 10001 and an empty body is built,
            // so code and errorBody stay readable.
            if (cause is IOException || response?.code() == 10001) {
                return ErrorResponse(
                    cause,
                    response ?: Response.error<T>(10001, "".toResponseBody(null))
                )
            }

            // For any other exception, a missing response is replaced by code 10000 and a text
            // body: an exception with the message "timeout" gives the body "err:timeout".
            return ApiFailure<T>(
                cause,
                response ?: Response.error<T>(
                    /* httpCode    = */ 10000,
                    /* body        = */ "err:${cause.message}".toResponseBody("text/plain".toMediaType())
                )
            )
        }

        inline fun <T> from(block: () -> Response<T>): ApiResponse<T> = try {
            from(block())
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            // Rethrown so that cancelling the coroutine propagates instead of turning into an
            // ApiFailure.
            throw e
        } catch (e: Exception) {
            error(e, null)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> from(
            originalResponse: Response<T>
        ): ApiResponse<T> {
            if (originalResponse.isSuccessful) {
                val body = originalResponse.body()

                // A 2xx response is only a success with a non-null body and a code other than 204;
                // a 204, or a null body, becomes ApiEmpty.
                if (body != null && originalResponse.code() != 204) {
                    return ApiSuccess(body, originalResponse)
                }

                return ApiEmpty(originalResponse)
            }

            // Non-2xx responses skip error(), so they never become ErrorResponse; the cause wraps
            // the response itself.
            return ApiFailure(
                cause = HttpExceptionWrapper(
                    originalResponse
                ),
                originalResponse = originalResponse
            )
        }
    }

    val isSuccess: Boolean get() = this is ApiSuccess

    /** The body of a successful response; null for an empty or failed one. */
    val value: T? get() = (this as? ApiSuccess<T>)?.body

    val code get() = originalResponse.code()

    val headers: Headers
        get() = originalResponse.headers()

    val message: String
        get() = originalResponse.message()

    val raw: okhttp3.Response
        get() = originalResponse.raw()
}
