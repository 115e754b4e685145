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

public class ApiConfig
{
    public static final iya logger = tya.k(ApiConfig.class);
    public static String baseUrl;
    public static t3b client = t3b.d();

    public static iya getLogger() {
        return logger;
    }

    public static t3b getClient() {
        return client;
    }

    public static void setBaseUrl(String newBaseUrl) {
        baseUrl = newBaseUrl;
    }

    public static LunaApiService createService(ApiConfig.Builder builder) {
        mte retrofit = builder.build();
        return retrofit.c(LunaApiService.class);
    }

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
        public String baseUrl = "https://api.vendor.example/";
        public int readTimeout = -1;
        public String apiKey = "";

        public Builder() {
            ApiConfig.setBaseUrl(baseUrl);
        }

        public ApiConfig.Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public ApiConfig.Builder setBaseUrl(String baseUrl) {
            if (!TextUtils.isEmpty(baseUrl)) {
                this.baseUrl = baseUrl;
            }

            ApiConfig.setBaseUrl(this.baseUrl);
            return this;
        }

        public mte build() {
            fwc.a clientBuilder = new fwc.a()
                    .e(90L, TimeUnit.SECONDS)
                    .j0(90L, TimeUnit.SECONDS)
                    .P(90L, TimeUnit.SECONDS)
                    .a(new oc8().d(HttpLoggingConfig.INSTANCE.getLogLevel()));

            if (readTimeout > 0) {
                clientBuilder.e(readTimeout, TimeUnit.SECONDS);
            }

            clientBuilder
                    .a(new ApiConfig.HeaderInterceptor(apiKey))
                    .a(new ApiConfig.ErrorLoggingInterceptor())
                    .a(new ApiConfig.LoggingInterceptor())
                    .a(new ApiKeyLoggingInterceptor());

            try {
                SSLContext sc = SSLContext.getInstance("");
                ApiConfig.PinnedTrustManager trustManager = new ApiConfig.PinnedTrustManager();
                TrustManager[] tms = {trustManager};
                sc.init(null, tms, new SecureRandom());
                clientBuilder.i0(sc.getSocketFactory(), trustManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                ApiConfig.getLogger().a(e.getMessage(), e);
            }

            baseUrl = ApiConfig.normalizeUrl(baseUrl, true);
            return new mte.b()
                    .d(baseUrl)
                    .b(new g49())
                    .b(zy7.g(GsonProvider2.getGson()))
                    .a(hye.e(b7f.c()))
                    .h(false)
                    .g(clientBuilder.c())
                    .e();
        }
    }

    public static class ErrorLoggingInterceptor implements dv8
    {
        public ErrorLoggingInterceptor() {
        }

        @Override
        public ise intercept(dv8.a chain) throws IOException {
            ise response = chain.a(chain.request());
            if (response.g() >= 400 && response.g() < 600) {
                String errorBody;
                try {
                    errorBody = AugustUtils.readResponseString(response.b());
                } catch (Exception e) {
                    ApiConfig.getLogger().a(e.getMessage(), e);
                    errorBody = "Unknown error";
                }

                ApiConfig.getLogger().x("HTTP Error {} - body: {}", response.g(), errorBody);
                HttpErrorEvent statusError = new HttpErrorEvent(response.g());
                statusError.request = chain.request();
                statusError.response = response;
                ApiConfig.getClient().h(statusError);
                response = response.s().n(errorBody)
                                .b(lse.create(errorBody, response.b().contentType()))
                                .c();
            }

            return response;
        }
    }

    public static class HeaderInterceptor implements dv8
    {
        public final r48 headers;

        public HeaderInterceptor(String apiKey) {
            headers = (new r48.a())
                    .a("x-august-api-key", apiKey)
                    .a("User-Agent", UserAgentProvider.getUserAgent())
                    .a("content-type", "application/json")
                    .a("x-august-branding", "vendor".toLowerCase())
                    .a("x-august-country", UserAgentProvider.getDeviceCountry()).f();
        }

        @Override
        @NonNull
        public ise intercept(dv8.a chain) throws IOException {
            tpe request = chain.request();
            tpe.a requestBuilder = request.h();
            requestBuilder.g(headers);
            String acceptVersion = request.d("accept-version");
            if (acceptVersion == null) {
                requestBuilder.f("accept-version", "0.0.1");
            } else {
                requestBuilder.f("accept-version", acceptVersion);
            }

            AppSettingsRepositoryCompat repo = AugustUtils.getSettingsRepository();
            String token = repo.get(PreferenceKeys.getAccessToken());
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.f("x-august-access-token",token);
            }

            ise response = chain.a(requestBuilder.b());
            String responseToken = response.k("x-august-access-token");
            if (response.isSuccessful() && !TextUtils.isEmpty(responseToken) &&
                    repo.get(PreferenceKeys.getCurrentUserId()) != null) {
                repo.set(PreferenceKeys.getAccessToken(), responseToken);
            }

            return response;
        }
    }

    public static class LoggingInterceptor implements dv8
    {
        public LoggingInterceptor() {
        }

        @Override
        public ise intercept(dv8.a chain) throws IOException {
            ise response = chain.a(chain.request());
            if (AppPreferences.isDebugLogServerResponses() && "application/json".equals(response.k("Content-Type"))) {
                lse body = response.b();
                String bodyContent = response.b().string();

                try {
                    k49 tokener = new k49(bodyContent);
                    while (tokener.f()) {
                        Object object = tokener.k();

                        if (object instanceof f49) {
                            f49 jsonValue = new f49(bodyContent);
                            AugustUtils.logLongMessage(ApiConfig.getLogger(), jsonValue.X(2));
                        }
                        else if (object instanceof e49) {
                            e49 jsonObject = new e49(bodyContent);
                            AugustUtils.logLongMessage(ApiConfig.getLogger(), jsonObject.C(2));
                        } else {
                            AugustUtils.logLongMessage(ApiConfig.getLogger(), bodyContent);
                        }
                    }
                } catch (JSONException e) {
                    ApiConfig.getLogger().p("AugustLoggingInterceptor failed", e);
                }

                lse newBody = lse.create(body.contentType(), bodyContent);
                response = response.s().b(newBody).c();
            }

            return response;
        }
    }

    public static final class PinnedTrustManager implements X509TrustManager
    {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        // Accepts only a leaf certificate whose public key matches the pinned value
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }

            if (chain.length <= 0) {
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }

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
