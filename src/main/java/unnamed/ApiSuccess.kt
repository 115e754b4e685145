package unnamed

/**
 * A successful [ApiResponse] carrying the response body, if any.
 */
public class ApiSuccess<T> internal constructor(
    public val body: T,
    originalResponse: retrofit2.Response<T>
) : ApiResponse<T>(originalResponse)
