/*
 * Dagger factory that asks its provider for an API client and passes it to a new
 * LockPolicyRepository on each get().
 */
package unnamed;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the LockPolicyRepository from the API client.
 */
public final class LockPolicyRepository_Factory implements Factory<LockPolicyRepository> {
    /**
     * The provider is kept rather than a client, so the client is requested only when get() runs,
     * not when the factory is built.
     */
    private final Provider<AugustAPIClientWrapper> apiProvider;

    public LockPolicyRepository_Factory(Provider<AugustAPIClientWrapper> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public LockPolicyRepository get() {
        return new LockPolicyRepository(apiProvider.get());
    }

    public static LockPolicyRepository_Factory create(Provider<AugustAPIClientWrapper> apiProvider) {
        return new LockPolicyRepository_Factory(apiProvider);
    }
}
