package com.bradalia.core.api.err

/**
 * A setting of the API client that fails validation (api root, api key, access token); errorCode
 * tells which check failed.
 */
class ValidationException(message: String, cause: Throwable?, val errorCode: Int) : IllegalArgumentException(message, cause) {
    constructor(message: String, errorCode: Int) : this(message, null, errorCode)
}
