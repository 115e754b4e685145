package unnamed

import retrofit2.Response

/**
 * A successful response without a body (or with code 204).
 */
class ApiEmpty<T>(originalResponse: Response<T>) : ApiResponse<T>(originalResponse)
