/*
 * Wraps Retrofit calls so that every outcome comes back as a successful Response holding an
 * ApiResponse. get checks the declared return type. ApiResponseCallAdapter tells Retrofit to parse
 * the body as the inner type T. ApiResponseCall forwards every call to the wrapped call and
 * converts only the results of enqueue and execute.
 */
package unnamed

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Retrofit call adapter for service methods that return [ApiResponse] (suspend functions): a
 * response becomes ApiResponse.from(response) and a failed call ApiResponse.error(cause, null), so
 * every outcome reaches the caller as a value. Other return types are left to other adapters.
 */
class BridgeCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try the next factory; a raw Call with no type argument is
        // declined too.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val callType = getParameterUpperBound(0, returnType)
        // Example: Call<ApiResponse<Lock>> passes both checks and bodyType becomes Lock;
        // Call<Lock> is declined here.
        if (getRawType(callType) != ApiResponse::class.java || callType !is ParameterizedType) return null
        return ApiResponseCallAdapter<Any>(getParameterUpperBound(0, callType))
    }

    private class ApiResponseCallAdapter<T>(private val bodyType: Type) : CallAdapter<T, Call<ApiResponse<T>>> {
        /**
         * The converter parses the body into this inner type, not into ApiResponse.
         */
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Call<ApiResponse<T>> = ApiResponseCall(call)
    }

    private class ApiResponseCall<T>(private val delegate: Call<T>) : Call<ApiResponse<T>> {
        override fun enqueue(callback: Callback<ApiResponse<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.from(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // Failures go to onResponse too, never onFailure, so callers handle a single
                    // path.
                    callback.onResponse(this@ApiResponseCall, Response.success(ApiResponse.error(t, null)))
                }
            })
        }

        override fun execute(): Response<ApiResponse<T>> = Response.success(
            try {
                ApiResponse.from(delegate.execute())
            } catch (e: Exception) {
                ApiResponse.error(e, null)
            }
        )

        /**
         * A Retrofit call can run only once, so the copy wraps a clone of the delegate.
         */
        override fun clone(): Call<ApiResponse<T>> = ApiResponseCall(delegate.clone())

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        @JvmStatic
        fun create(): BridgeCallAdapterFactory = BridgeCallAdapterFactory()
    }
}
