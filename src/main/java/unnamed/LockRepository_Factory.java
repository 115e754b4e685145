/*
 * Dagger factory for LockRepository. It keeps one provider for each constructor argument. get()
 * asks every provider for its value, in constructor order, and hands the values to newInstance,
 * which calls the constructor. create and newInstance let callers build the factory, or the
 * repository itself, without going through get().
 */
package unnamed;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.repository.LockUserCacheRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the LockRepository from the providers of its seven collaborators. Each get() creates a
 * new repository; DaggerAppComponent wraps this factory so that the app holds one.
 */
public final class LockRepository_Factory implements Factory<LockRepository> {
    /**
     * The factory stores providers, not their values, so building it creates none of the
     * collaborators. Each provider is asked again at every get().
     */
    private final Provider<AugustAPIClientWrapper> apiProvider;
    private final Provider<BridgeRepository> bridgeRepositoryProvider;
    private final Provider<KeypadRepository> keypadRepositoryProvider;
    private final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;
    private final Provider<CredentialRepository> credentialRepositoryProvider;
    private final Provider<LockUserCacheRepository> lockUserCacheRepositoryProvider;
    private final Provider<GoogleHomeDeviceDao> googleHomeDeviceDaoProvider;

    /**
     * The parameters follow the order of LockRepository's constructor. create and newInstance
     * repeat that order, so adding a collaborator means changing all three signatures and the
     * field list.
     */
    public LockRepository_Factory(Provider<AugustAPIClientWrapper> apiProvider,
                                  Provider<BridgeRepository> bridgeRepositoryProvider,
                                  Provider<KeypadRepository> keypadRepositoryProvider,
                                  Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
                                  Provider<CredentialRepository> credentialRepositoryProvider,
                                  Provider<LockUserCacheRepository> lockUserCacheRepositoryProvider,
                                  Provider<GoogleHomeDeviceDao> googleHomeDeviceDaoProvider) {
        this.apiProvider = apiProvider;
        this.bridgeRepositoryProvider = bridgeRepositoryProvider;
        this.keypadRepositoryProvider = keypadRepositoryProvider;
        this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
        this.credentialRepositoryProvider = credentialRepositoryProvider;
        this.lockUserCacheRepositoryProvider = lockUserCacheRepositoryProvider;
        this.googleHomeDeviceDaoProvider = googleHomeDeviceDaoProvider;
    }

    @Override
    public LockRepository get() {
        // The seven get() calls run left to right before newInstance. If any provider throws, the
        // build stops before a repository exists.
        return newInstance(apiProvider.get(), bridgeRepositoryProvider.get(), keypadRepositoryProvider.get(),
                lockCapabilitiesRepositoryProvider.get(), credentialRepositoryProvider.get(),
                lockUserCacheRepositoryProvider.get(), googleHomeDeviceDaoProvider.get());
    }

    /**
     * Wraps the seven providers in a new factory, exactly as the constructor does.
     */
    public static LockRepository_Factory create(Provider<AugustAPIClientWrapper> apiProvider,
                                                Provider<BridgeRepository> bridgeRepositoryProvider,
                                                Provider<KeypadRepository> keypadRepositoryProvider,
                                                Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
                                                Provider<CredentialRepository> credentialRepositoryProvider,
                                                Provider<LockUserCacheRepository> lockUserCacheRepositoryProvider,
                                                Provider<GoogleHomeDeviceDao> googleHomeDeviceDaoProvider) {
        return new LockRepository_Factory(apiProvider, bridgeRepositoryProvider, keypadRepositoryProvider,
                lockCapabilitiesRepositoryProvider, credentialRepositoryProvider, lockUserCacheRepositoryProvider,
                googleHomeDeviceDaoProvider);
    }

    /**
     * Takes ready collaborators instead of providers, so a repository can be built outside the
     * factory. get() also goes through this method, so both paths reach the constructor the same
     * way.
     */
    public static LockRepository newInstance(AugustAPIClientWrapper api, BridgeRepository bridgeRepository,
                                             KeypadRepository keypadRepository,
                                             LockCapabilitiesRepository lockCapabilitiesRepository,
                                             CredentialRepository credentialRepository,
                                             LockUserCacheRepository lockUserCacheRepository,
                                             GoogleHomeDeviceDao googleHomeDeviceDao) {
        return new LockRepository(api, bridgeRepository, keypadRepository, lockCapabilitiesRepository,
                credentialRepository, lockUserCacheRepository, googleHomeDeviceDao);
    }
}
