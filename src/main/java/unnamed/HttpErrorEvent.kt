package unnamed

import okhttp3.Request
import okhttp3.Response

/**
 * Posted on ApiConfig's event bus by its error interceptor for each HTTP 4xx/5xx answer, with
 * the request and the response set after construction.
 */
class HttpErrorEvent(@JvmField val statusCode: Int) {

    @JvmField
    var request: Request? = null

    @JvmField
    var response: Response? = null

    /** The error answer as subscribers read it; its message is the response's status message. */
    @JvmField
    val errorBody = ErrorBody()

    inner class ErrorBody {
        val message: String?
            get() = response?.message
    }
}
