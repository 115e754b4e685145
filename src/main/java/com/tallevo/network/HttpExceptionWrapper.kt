package com.tallevo.network

import retrofit2.HttpException
import retrofit2.Response

/**
 * HttpException whose message carries the status code and the error body
 */
class HttpExceptionWrapper(response: Response<*>) : HttpException(response) {

    private val cachedErrorBody: String? by lazy { response()?.errorBody()?.string() }

    /**
     * Produces "status=<code>;errorBody=<body>"; a missing body prints the text "null".
     */
    override fun message(): String {
        val statusCode = super.code()
        val errorBody = cachedErrorBody

        return "status=$statusCode;errorBody=$errorBody"
    }
}
