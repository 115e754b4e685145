package unnamed

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoggerApiClient {
    class LoggerClientBuilder(private val pubKey: String) {
        private val baseUrl = "https://logger.example/"
        /**
         * Build the Http client. Uses a shift cipher to decrypt a middle layer of security for our security token.
         * @param pubKey public key used by the pinning trust manager.
         * @return Configured Http client for use in the creation of our retrofit instance.
         */
        private fun createOkHttpClient(pubKey: String): OkHttpClient {
            // Nullable because both are assigned inside the try block.
            var trustManager: PublicKeyPinningTrustManager? = null
            var sslContext: SSLContext? = null

            try {
                sslContext = SSLContext.getInstance("TLSv1.2")

                // SSLContext.init takes an array, but this context gets only the pinning trust
                // manager and a fresh SecureRandom.
                val trustManagerArray = arrayOfNulls<PublicKeyPinningTrustManager>(1)

                trustManager = PublicKeyPinningTrustManager(pubKey)
                trustManagerArray[0] = trustManager
                sslContext.init(null, trustManagerArray, SecureRandom())
            } catch (NoSuchAlgorithmException: NoSuchAlgorithmException) {
            } catch (KeyManagementException: KeyManagementException) {
            }

            // The client is only built when the trust manager was created; otherwise the
            // expression is null and the !! throws.
            return (if (trustManager != null) okhttp3.OkHttpClient.Builder()
                .sslSocketFactory(sslContext!!.socketFactory, trustManager)
                .addInterceptor(HttpLoggingInterceptor().setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC))
                .addInterceptor { chain ->
                    // Add header with encoded api-key to request.
                    val requestWithApiKeyHeader = chain.request().newBuilder()
                        .header("Authorization", okhttp3.Credentials.basic("example_logger", shiftLetters("GBdce'wTy;9|MIZ")))
                        .build()

                    chain.proceed(requestWithApiKeyHeader)
                }
                .build()
            else null)!!
        }

        /**
         * Rotates ASCII letters by 13 places; other characters are kept.
         */
        private fun shiftLetters(text: String): String {
            // Each character maps to exactly one character, so the output length equals the input
            // length.
            val result = StringBuilder(text.length)
            for (i in text.indices) {
                val c = text[i]
                var newChar = c
                // Rotating by 13 twice returns the input. Example: 'A' becomes 'N' and 'n' becomes
                // 'a'; digits and punctuation stay as they are.
                if ((c in 'A'..'M')) {
                    newChar = c + 13
                } else if ((c in 'a'..'m')) {
                    newChar = c + 13
                } else if ((c in 'N'..'Z')) {
                    newChar = c - 13
                } else if ((c in 'n'..'z')) {
                    newChar = c - 13
                }
                result.append(newChar)
            }
            return result.toString()
        }

        /**
         * Creates and configures Retrofit instance.
         * @return Retrofit instance configured with http client and base url.
         */
        fun buildRetrofit(): Retrofit = retrofit2.Retrofit.Builder()
            .client(createOkHttpClient(pubKey))
            .validateEagerly(DeveloperSettings.alternateInstance?.debug ?: false)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
    }

    companion object {
        /**
         * Builds the retrofit instance from the builder and returns a JsonApi instance.
         * @param builder Builder for logger client.
         * @return JsonApi instance from the results of the retrofit instance.
         */
        fun create(builder: LoggerClientBuilder): JsonApi = builder.buildRetrofit()
            .create(JsonApi::class.java)
    }
}
