package unnamed

/**
 * An [ApiResponse2.Success] carrying the response body, if any.
 */
public class SuccessResponse2<T> internal constructor(
    public val body: T,
    originalResponse: ApiResponse2<T>
) : ApiResponse2.Success<T>(originalResponse)
