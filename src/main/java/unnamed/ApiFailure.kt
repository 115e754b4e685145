package unnamed

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * A failed call: the error that caused it and the response it came with.
 */
open class ApiFailure<T>(cause: Throwable, originalResponse: Response<T>) : ApiResponse<T>(originalResponse) {

    val error: Throwable = cause

    val errorBody: ResponseBody?
        get() = originalResponse.errorBody()
}
