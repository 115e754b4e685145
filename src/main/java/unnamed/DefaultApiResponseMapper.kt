package unnamed

/**
 * An API call's outcome as the repositories read it: the body, or the response code and the cause
 * (DoorbellRepository's OperationResult / SimpleOperationResult).
 */
typealias SimpleOperationResult<T> = OperationOutcome<T, Int, Throwable>

/**
 * Maps an [ApiResponse] to its outcome: a body is the data; a failure keeps its response code and
 * cause; an empty response is a failure with its code, since the caller expected a body.
 */
class DefaultApiResponseMapper<T : Any> {
    operator fun invoke(response: ApiResponse<T>): SimpleOperationResult<T> = when (response) {
        is ApiSuccess -> SimpleOperationResult(response.body)
        is ApiFailure -> SimpleOperationResult(response.code, response.error)
        is ApiEmpty -> SimpleOperationResult(response.code, IllegalStateException("Empty response, code ${response.code}"))
    }
}
