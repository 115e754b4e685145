/*
 * Fills the six repository fields of a Lock from stored providers. Either create overload builds
 * an injector; the one taking javax.inject providers adapts each argument first. injectMembers
 * pulls one value from each provider and hands it to the matching static inject method, which
 * writes the Lock field directly. Those static setters can also be called alone to set a single
 * dependency.
 */
package com.bradalia.luna.model;

import dagger.MembersInjector;
import dagger.internal.Providers;
import unnamed.AppFeatureRepository;
import unnamed.BridgeRepository;
import unnamed.CredentialRepository;
import unnamed.KeypadCapabilitiesRepository;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockRepository;

public final class Lock_MembersInjector implements MembersInjector<Lock> {
    /**
     * Each provider is read only inside injectMembers, once per call, so building the injector
     * never resolves a dependency.
     */
    private final dagger.internal.Provider<BridgeRepository> bridgeRepositoryProvider;
    private final dagger.internal.Provider<LockRepository> lockRepositoryProvider;
    private final dagger.internal.Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;
    private final dagger.internal.Provider<CredentialRepository> credentialRepositoryProvider;
    private final dagger.internal.Provider<KeypadCapabilitiesRepository> keypadCapabilitiesRepositoryProvider;
    private final dagger.internal.Provider<AppFeatureRepository> appFeaturesProvider;

    /**
     * Stores the providers unchanged with no null checks; a null provider only fails later, when
     * injectMembers calls get on it.
     */
    public Lock_MembersInjector(dagger.internal.Provider<BridgeRepository> bridgeRepositoryProvider, dagger.internal.Provider<LockRepository> lockRepositoryProvider, dagger.internal.Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider, dagger.internal.Provider<CredentialRepository> credentialRepositoryProvider, dagger.internal.Provider<KeypadCapabilitiesRepository> keypadCapabilitiesRepositoryProvider, dagger.internal.Provider<AppFeatureRepository> appFeaturesProvider) {
        this.bridgeRepositoryProvider = bridgeRepositoryProvider;
        this.lockRepositoryProvider = lockRepositoryProvider;
        this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
        this.credentialRepositoryProvider = credentialRepositoryProvider;
        this.keypadCapabilitiesRepositoryProvider = keypadCapabilitiesRepositoryProvider;
        this.appFeaturesProvider = appFeaturesProvider;
    }

    /**
     * Takes dagger.internal.Provider arguments in the same order as the constructor; the other
     * create overload accepts javax.inject.Provider instead.
     */
    public static MembersInjector<Lock> create(dagger.internal.Provider<BridgeRepository> bridgeRepositoryProvider, dagger.internal.Provider<LockRepository> lockRepositoryProvider, dagger.internal.Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider, dagger.internal.Provider<CredentialRepository> credentialRepositoryProvider, dagger.internal.Provider<KeypadCapabilitiesRepository> keypadCapabilitiesRepositoryProvider, dagger.internal.Provider<AppFeatureRepository> appFeaturesProvider) {
        return new Lock_MembersInjector(bridgeRepositoryProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider, credentialRepositoryProvider, keypadCapabilitiesRepositoryProvider, appFeaturesProvider);
    }

    /**
     * Assigns the field directly with no null check, so a null repository is stored as is; the
     * same holds for each inject method below.
     */
    public static void injectAppFeatures(Lock lock, AppFeatureRepository appFeatureRepository) {
        lock.appFeatures = appFeatureRepository;
    }

    public static void injectBridgeRepository(Lock lock, BridgeRepository bridgeRepository) {
        lock.bridgeRepository = bridgeRepository;
    }

    public static void injectCredentialRepository(Lock lock, CredentialRepository credentialRepository) {
        lock.credentialRepository = credentialRepository;
    }

    public static void injectKeypadCapabilitiesRepository(Lock lock, KeypadCapabilitiesRepository keypadCapabilitiesRepository) {
        lock.keypadCapabilitiesRepository = keypadCapabilitiesRepository;
    }

    public static void injectLockCapabilitiesRepository(Lock lock, LockCapabilitiesRepository lockCapabilitiesRepository) {
        lock.lockCapabilitiesRepository = lockCapabilitiesRepository;
    }

    public static void injectLockRepository(Lock lock, LockRepository lockRepository) {
        lock.lockRepository = lockRepository;
    }

    /**
     * Overload that takes sxd providers. Each one goes through Providers.asDaggerProvider before being stored, so both
     * create variants end up holding rxd fields.
     */
    public static MembersInjector<Lock> create(javax.inject.Provider<BridgeRepository> bridgeRepositoryProvider, javax.inject.Provider<LockRepository> lockRepositoryProvider, javax.inject.Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider, javax.inject.Provider<CredentialRepository> credentialRepositoryProvider, javax.inject.Provider<KeypadCapabilitiesRepository> keypadCapabilitiesRepositoryProvider, javax.inject.Provider<AppFeatureRepository> appFeaturesProvider) {
        return new Lock_MembersInjector(Providers.asDaggerProvider(bridgeRepositoryProvider), Providers.asDaggerProvider(lockRepositoryProvider), Providers.asDaggerProvider(lockCapabilitiesRepositoryProvider), Providers.asDaggerProvider(credentialRepositoryProvider), Providers.asDaggerProvider(keypadCapabilitiesRepositoryProvider), Providers.asDaggerProvider(appFeaturesProvider));
    }

    /**
     * Injects in a fixed order: bridge, lock, lock capabilities, credential, keypad capabilities,
     * app features. If a get call throws, fields set before it stay set and the rest keep their
     * old values.
     */
    @Override
    public void injectMembers(Lock lock) {
        // get is called once per injection, so whether different Locks share a repository instance
        // depends only on what the provider returns.
        injectBridgeRepository(lock, this.bridgeRepositoryProvider.get());
        injectLockRepository(lock, this.lockRepositoryProvider.get());
        injectLockCapabilitiesRepository(lock, this.lockCapabilitiesRepositoryProvider.get());
        injectCredentialRepository(lock, this.credentialRepositoryProvider.get());
        injectKeypadCapabilitiesRepository(lock, this.keypadCapabilitiesRepositoryProvider.get());
        injectAppFeatures(lock, this.appFeaturesProvider.get());
    }
}
