package unnamed

import android.os.Build
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit instance of the lock API (LockApi): TLS pinned to [pubKey] (as
 * LoggerApiClient does), the API key and User-Agent headers that the app's other API clients
 * send, accept-version 0.0.1 unless the call sets its own, and [onTokenExpired] on a 401 answer.
 */
internal class RetrofitProvider(
    apiRoot: String,
    apiKey: String,
    pubKey: String,
    version: String,
    onTokenExpired: () -> Unit,
) {
    val retrofit: Retrofit

    init {
        val trustManager = PublicKeyPinningTrustManager(pubKey)
        val sslContext = SSLContext.getInstance("TLSv1.2").apply { init(null, arrayOf(trustManager), SecureRandom()) }
        val client = OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .addInterceptor { chain ->
                val request = chain.request()
                val response = chain.proceed(
                    request.newBuilder()
                        .header("x-august-api-key", apiKey)
                        .header("User-Agent", "Example/SDK-$version (Android; SDK ${Build.VERSION.SDK_INT}; ${Build.MODEL})")
                        .header("accept-version", request.header("accept-version") ?: "0.0.1")
                        .build()
                )
                if (response.code == 401) onTokenExpired()
                response
            }
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(apiRoot)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
            .addCallAdapterFactory(BridgeCallAdapterFactory.create())
            .build()
    }
}
