/*
 * Dagger factory for UserCredentialsRepository: get pulls an ApiClientWrapper from the provider on
 * each call and hands it to newService, which builds a new repository around it. newService can
 * also be called directly with a client the caller already holds.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Provider;
import com.bradalia.luna.network.http.ApiClientWrapper;

public final class HttpServiceFactory implements Factory<UserCredentialsRepository> {
   public final Provider<ApiClientWrapper> httpClientProvider;

   public HttpServiceFactory(Provider<ApiClientWrapper> httpClientProvider) {
      this.httpClientProvider = httpClientProvider;
   }

   public static HttpServiceFactory create(Provider<ApiClientWrapper> httpClientProvider) {
      return new HttpServiceFactory(httpClientProvider);
   }

   public static UserCredentialsRepository newService(ApiClientWrapper httpClient) {
      return new UserCredentialsRepository(httpClient);
   }

   @Override
   public UserCredentialsRepository get() {
      return newService((ApiClientWrapper)this.httpClientProvider.get());
   }
}
