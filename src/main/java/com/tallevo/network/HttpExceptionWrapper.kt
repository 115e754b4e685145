package com.tallevo.network

import retrofit2.HttpException
import unnamed.jse

/**
 * HttpException whose message carries the status code and the error body
 */
class HttpExceptionWrapper(response: jse<*>) : HttpException(response) {

    /**
     * Produces "status=<code>;errorBody=<body>"; a missing body prints the text "null".
     */
    override fun c(): String {
        val statusCode = super.a()
        val errorBody = d()?.e()?.string()

        return "status=$statusCode;errorBody=$errorBody"
    }
}
