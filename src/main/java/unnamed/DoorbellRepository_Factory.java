/*
 * Lets Dagger construct DoorbellRepository on demand: create and the constructor only store the
 * two providers, and each get() builds a fresh repository from them.
 */
package unnamed;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the DoorbellRepository from the API client and the house repository.
 */
public final class DoorbellRepository_Factory implements Factory<DoorbellRepository> {
    private final Provider<AugustAPIClientWrapper> apiProvider;
    private final Provider<HouseRepository> houseRepositoryProvider;

    public DoorbellRepository_Factory(Provider<AugustAPIClientWrapper> apiProvider, Provider<HouseRepository> houseRepositoryProvider) {
        this.apiProvider = apiProvider;
        this.houseRepositoryProvider = houseRepositoryProvider;
    }

    @Override
    public DoorbellRepository get() {
        // Both providers are queried on every get(), API client first, so the dependencies are
        // resolved at request time, not when the factory is built.
        return new DoorbellRepository(apiProvider.get(), houseRepositoryProvider.get());
    }

    public static DoorbellRepository_Factory create(Provider<AugustAPIClientWrapper> apiProvider, Provider<HouseRepository> houseRepositoryProvider) {
        return new DoorbellRepository_Factory(apiProvider, houseRepositoryProvider);
    }
}
