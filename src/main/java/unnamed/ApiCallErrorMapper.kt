package unnamed

/**
 * Maps an [ApiResponse] to a [CallResultImpl]: a failure (an [ApiFailure], [ErrorResponse]
 * included) gives the response's code and its error; any other response gives its body.
 */
class ApiCallErrorMapper<T> : (ApiResponse<T>) -> CallResultImpl<T> {
    override fun invoke(response: ApiResponse<T>): CallResultImpl<T> =
        when (response) {
            is ApiFailure -> CallResultImpl(null, response.code, response.error)
            else -> CallResultImpl(response.value)
        }
}
