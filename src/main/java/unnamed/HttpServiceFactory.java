package unnamed;

import com.bradalia.luna.network.http.ApiClientWrapper;

/**
 * Builds a new UserCredentialsRepository on every get, taking a fresh client from the provider
 * each time; nothing is cached here.
 */
public final class HttpServiceFactory implements Factory<UserCredentialsRepository> {
   public final InstanceProvider<ApiClientWrapper> httpClientProvider;

   public HttpServiceFactory(InstanceProvider<ApiClientWrapper> httpClientProvider) {
      this.httpClientProvider = httpClientProvider;
   }

   public static HttpServiceFactory create(InstanceProvider<ApiClientWrapper> httpClientProvider) {
      return new HttpServiceFactory(httpClientProvider);
   }

   /**
    * Lets callers construct the repository without a provider.
    */
   public static UserCredentialsRepository newService(ApiClientWrapper httpClient) {
      return new UserCredentialsRepository(httpClient);
   }

   @Override
   public UserCredentialsRepository get() {
      return newService((ApiClientWrapper)this.httpClientProvider.get());
   }
}
