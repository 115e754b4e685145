/*
 * Failure that keeps both the throwable and the Retrofit response.
 */
package unnamed

class ErrorResponse<T>(throwable: Throwable, originalResponse: retrofit2.Response<T>) :
    ApiFailure<T>(throwable, originalResponse)
