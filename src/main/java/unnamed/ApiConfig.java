/*
 * Builds a Retrofit service whose OkHttp client stamps fixed headers and a stored access token
 * onto each request, saves tokens the server returns, logs and reports error responses, and
 * installs a trust manager that checks the server's leaf public key. Builder.build() assembles the
 * interceptor chain, the SSL setup and the validated base URL, and createService turns the result
 * into a LunaApiService. The static baseUrl is shared state: every Builder constructor and
 * Builder.setBaseUrl write it, and getBaseUrl falls back to AugustUtils when nothing has been
 * stored. Error responses are posted as HttpErrorEvent objects on the EventBus held in client.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.bradalia.luna.network.http.LunaApiService;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiConfig
{
    public static final Logger4 logger = LoggerProvider.k(ApiConfig.class);
    /**
     * Process-wide value, overwritten by each Builder constructor and Builder.setBaseUrl, so the
     * most recently configured builder wins.
     */
    public static String baseUrl;
    /**
     * ErrorLoggingInterceptor posts to this bus, so its subscribers receive an event for every 4xx
     * and 5xx response.
     */
    public static EventBus client = EventBus.getDefault();

    public static Logger4 getLogger() {
        return logger;
    }

    public static EventBus getClient() {
        return client;
    }

    public static void setBaseUrl(String newBaseUrl) {
        baseUrl = newBaseUrl;
    }

    /**
     * Calls builder.build() each time, so every service gets its own OkHttp client and Retrofit
     * instance.
     */
    public static LunaApiService createService(ApiConfig.Builder builder) {
        Retrofit retrofit = builder.build();
        return retrofit.create(LunaApiService.class);
    }

    /**
     * Falls back to AugustUtils.getApiBaseUrl() only while nothing has been stored, that is before
     * any Builder has been created.
     */
    public static String getBaseUrl() {
        return baseUrl != null ? baseUrl : AugustUtils.getApiBaseUrl();
    }

    public static String normalizeUrl(String source, boolean useTrailingSlash) {
        boolean isValid = !TextUtils.isEmpty(source) &&
                Patterns.WEB_URL.matcher(source).matches() &&
                source.startsWith("https://") &&
                source.endsWith(".vendor.example" + (useTrailingSlash ? '/' : ""));

        return isValid ? source : "https://api.vendor.example/";
    }

    public static final class Builder
    {
        /**
         * Stays in place when setBaseUrl receives an empty or null string.
         */
        public String baseUrl = "https://api.vendor.example/";
        /**
         * Zero or less leaves the 90-second read timeout set in build().
         */
        public int readTimeout = -1;
        public String apiKey = "";

        /**
         * Publishes the default URL at construction, so getBaseUrl stops using its fallback once
         * any builder exists.
         */
        public Builder() {
            ApiConfig.setBaseUrl(baseUrl);
        }

        public ApiConfig.Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /**
         * An empty or null argument keeps the previous URL, but the static copy is republished
         * either way.
         */
        public ApiConfig.Builder setBaseUrl(String baseUrl) {
            if (!TextUtils.isEmpty(baseUrl)) {
                this.baseUrl = baseUrl;
            }

            ApiConfig.setBaseUrl(this.baseUrl);
            return this;
        }

        public Retrofit build() {
            // OkHttp runs application interceptors in the order added, so this logging interceptor
            // sees each request before HeaderInterceptor sets headers, and sees responses only
            // after the interceptors added later have processed them.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .readTimeout(90L, TimeUnit.SECONDS)
                    .connectTimeout(90L, TimeUnit.SECONDS)
                    .writeTimeout(90L, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingConfig.INSTANCE.getLogLevel()));

            if (readTimeout > 0) {
                clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
            }

            // Responses pass back through these in reverse order, so LoggingInterceptor reads a
            // body before ErrorLoggingInterceptor replaces it, and HeaderInterceptor stores any
            // returned token last.
            clientBuilder
                    .addInterceptor(new ApiConfig.HeaderInterceptor(apiKey))
                    .addInterceptor(new ApiConfig.ErrorLoggingInterceptor())
                    .addInterceptor(new ApiConfig.LoggingInterceptor())
                    .addInterceptor(new ApiKeyLoggingInterceptor());

            // If the SSL context cannot be created or initialised, the exception is only logged
            // and the client keeps OkHttp's default socket factory.
            try {
                SSLContext sc = SSLContext.getInstance("");
                ApiConfig.PinnedTrustManager trustManager = new ApiConfig.PinnedTrustManager();
                TrustManager[] tms = {trustManager};
                sc.init(null, tms, new SecureRandom());
                clientBuilder.sslSocketFactory(sc.getSocketFactory(), trustManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                ApiConfig.getLogger().a(e.getMessage(), e);
            }

            // Passing true requires a trailing slash, which Retrofit's baseUrl demands; an invalid
            // value becomes the default API URL rather than failing here.
            baseUrl = ApiConfig.normalizeUrl(baseUrl, true);
            // Retrofit asks converter factories in registration order, so ResponseConverterFactory
            // gets the first chance at each type before Gson; validateEagerly(false) defers
            // parsing of service methods until their first call.
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(new ResponseConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider2.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .validateEagerly(false)
                    .client(clientBuilder.build())
                    .build();
        }
    }

    /**
     * Turns 4xx and 5xx responses into an HttpErrorEvent on the shared bus and puts the error body
     * text into the response message.
     */
    public static class ErrorLoggingInterceptor implements Interceptor
    {
        public ErrorLoggingInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            if (response.code() >= 400 && response.code() < 600) {
                String errorBody;
                try {
                    // Reading the body consumes it, which is why a replacement body is built from
                    // the same text below; a read failure substitutes "Unknown error".
                    errorBody = AugustUtils.readResponseString(response.body());
                } catch (Exception e) {
                    ApiConfig.getLogger().a(e.getMessage(), e);
                    errorBody = "Unknown error";
                }

                ApiConfig.getLogger().x("HTTP Error {} - body: {}", response.code(), errorBody);
                // The event carries the request and the original response object, whose body has
                // already been read.
                HttpErrorEvent statusError = new HttpErrorEvent(response.code());
                statusError.request = chain.request();
                statusError.response = response;
                ApiConfig.getClient().post(statusError);
                // Example: a 404 whose body is some JSON text comes back with that text as its
                // message and as a fresh body that callers can still read.
                response = response.newBuilder().message(errorBody)
                                .body(ResponseBody.create(errorBody, response.body().contentType()))
                                .build();
            }

            return response;
        }
    }

    /**
     * Adds the fixed API headers and the stored access token to each request, and keeps a token
     * returned by the server.
     */
    public static class HeaderInterceptor implements Interceptor
    {
        /**
         * Built once per interceptor, so the user agent and device country are captured when
         * build() runs, not per request.
         */
        public final Headers headers;

        public HeaderInterceptor(String apiKey) {
            headers = (new Headers.Builder())
                    .add("x-august-api-key", apiKey)
                    .add("User-Agent", UserAgentProvider.getUserAgent())
                    .add("content-type", "application/json")
                    .add("x-august-branding", "vendor".toLowerCase())
                    .add("x-august-country", UserAgentProvider.getDeviceCountry()).build();
        }

        @Override
        @NonNull
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // headers() replaces every header already on the request with the fixed set, so
            // accept-version is taken from the original request and reapplied; without a caller
            // value it defaults to 0.0.1.
            requestBuilder.headers(headers);
            String acceptVersion = request.header("accept-version");
            if (acceptVersion == null) {
                requestBuilder.header("accept-version", "0.0.1");
            } else {
                requestBuilder.header("accept-version", acceptVersion);
            }

            AppSettingsRepositoryCompat repo = AugustUtils.getAppSettings();
            // The token is re-read from settings for each request, so a value saved from one
            // response is sent on the next call; an empty token sends no header.
            String token = repo.get(PreferenceKeys.getAccessToken());
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.header("x-august-access-token",token);
            }

            Response response = chain.proceed(requestBuilder.build());
            String responseToken = response.header("x-august-access-token");
            // A returned token is stored only for a 2xx response that carries a non-empty value
            // while a current user ID is saved, so with no stored user nothing is persisted.
            if (response.isSuccessful() && !TextUtils.isEmpty(responseToken) &&
                    repo.get(PreferenceKeys.getCurrentUserId()) != null) {
                repo.set(PreferenceKeys.getAccessToken(), responseToken);
            }

            return response;
        }
    }

    /**
     * When server-response debugging is on, writes JSON response bodies to the logger in indented
     * form and passes on an equivalent body.
     */
    public static class LoggingInterceptor implements Interceptor
    {
        public LoggingInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // The Content-Type must equal application/json exactly; a value with a parameter such
            // as application/json; charset=utf-8 is not logged.
            if (AppPreferences.isDebugLogServerResponses() && "application/json".equals(response.header("Content-Type"))) {
                ResponseBody body = response.body();
                // string() consumes the body, so the text is kept in bodyContent and a new body is
                // built from it at the end.
                String bodyContent = response.body().string();

                try {
                    JSONTokener tokener = new JSONTokener(bodyContent);
                    // Each top-level value the tokener finds picks the format, but the whole
                    // bodyContent is reparsed and printed with an indent of two; a value that is
                    // neither object nor array is logged as raw text.
                    while (tokener.more()) {
                        Object object = tokener.nextValue();

                        if (object instanceof JSONObject) {
                            JSONObject jsonValue = new JSONObject(bodyContent);
                            AugustUtils.logLongMessage(ApiConfig.getLogger(), jsonValue.toString(2));
                        }
                        else if (object instanceof JSONArray) {
                            JSONArray jsonObject = new JSONArray(bodyContent);
                            AugustUtils.logLongMessage(ApiConfig.getLogger(), jsonObject.toString(2));
                        } else {
                            AugustUtils.logLongMessage(ApiConfig.getLogger(), bodyContent);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the body is still restored below.
                    ApiConfig.getLogger().p("AugustLoggingInterceptor failed", e);
                }

                // Keeps the original content type; without this step the caller would receive an
                // already consumed body.
                ResponseBody newBody = ResponseBody.create(body.contentType(), bodyContent);
                response = response.newBuilder().body(newBody).build();
            }

            return response;
        }
    }

    /**
     * Trust manager installed by build(); its server check looks only at the first certificate in
     * the chain.
     */
    public static final class PinnedTrustManager implements X509TrustManager
    {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        // Accepts only a leaf certificate whose public key matches the pinned value
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // A null or empty chain is rejected with IllegalArgumentException rather than
            // CertificateException.
            if (chain == null) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }

            if (chain.length <= 0) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }

            // A non-RSA key throws ClassCastException here; the key's encoded bytes are read as a
            // positive BigInteger and written as lowercase hex, which is then compared ignoring
            // case, and a mismatch throws CertificateException whose message includes the computed
            // hex.
            RSAPublicKey pubKey = (RSAPublicKey)chain[0].getPublicKey();
            String encoded = (new BigInteger(1, pubKey.getEncoded())).toString(16);
            if (!"".equalsIgnoreCase(encoded)) {
                throw new CertificateException("" + encoded);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
