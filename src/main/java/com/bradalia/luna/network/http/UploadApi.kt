/*
 * Builds a Retrofit client whose one call sends a request body with PUT to an absolute URL given
 * per call. createService puts logging and user-agent interceptors on the OkHttp client.
 */
package com.bradalia.luna.network.http

import okhttp3.logging.HttpLoggingInterceptor
import unnamed.ApiResponse
import unnamed.Body
import okhttp3.OkHttpClient
import unnamed.HttpLoggingConfig
import retrofit2.http.PUT as HttpMethod
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Url
import unnamed.UserAgentInterceptor

interface UploadApi {

    /**
     * The Unit body type means only the status and headers matter, so callers judge success from
     * the returned Response.
     */
    @HttpMethod
    suspend fun uploadFile(
        @Url url: String,
        @Body file: RequestBody
    ): retrofit2.Response<Unit>

    companion object {
        fun createService(baseUrl: String): UploadApi {
            // Logging is added first, so among the application interceptors it sees each request
            // before UserAgentInterceptor handles it.
            val httpClientBuilder = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingConfig.logLevel))
                .addInterceptor(UserAgentInterceptor)

            // Requests carry their full address through @Url, so a fixed base URL is used here.
            return Retrofit
                .Builder()
                .baseUrl("http://example.com/")
                .client(httpClientBuilder.build())
                .build()
                .create(UploadApi::class.java)
        }
    }
}
