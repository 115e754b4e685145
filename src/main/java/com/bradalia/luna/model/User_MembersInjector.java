/*
 * Fills the four repository fields of a User from stored providers. Both create overloads return a
 * new injector, the javax.inject one after adapting each provider. injectMembers reads each
 * provider once and passes the value to the matching static inject method, which writes the User
 * field directly.
 */
package com.bradalia.luna.model;

import dagger.MembersInjector;
import dagger.internal.Providers;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.DoorbellRepository;
import unnamed.HouseRepository;
import unnamed.LockRepository;

public final class User_MembersInjector implements MembersInjector<User> {
    /**
     * Providers are held unresolved; nothing is fetched until injectMembers runs.
     */
    private final dagger.internal.Provider<DoorbellRepository> doorbellRepositoryProvider;
    private final dagger.internal.Provider<HouseRepository> houseRepositoryProvider;
    private final dagger.internal.Provider<LockRepository> lockRepositoryProvider;
    private final dagger.internal.Provider<AppSettingsRepositoryCompat> appSettingsCompatProvider;

    /**
     * No null checks: a null provider is kept and fails only when injectMembers calls get on it.
     */
    public User_MembersInjector(dagger.internal.Provider<DoorbellRepository> doorbellRepositoryProvider, dagger.internal.Provider<HouseRepository> houseRepositoryProvider, dagger.internal.Provider<LockRepository> lockRepositoryProvider, dagger.internal.Provider<AppSettingsRepositoryCompat> appSettingsCompatProvider) {
        this.doorbellRepositoryProvider = doorbellRepositoryProvider;
        this.houseRepositoryProvider = houseRepositoryProvider;
        this.lockRepositoryProvider = lockRepositoryProvider;
        this.appSettingsCompatProvider = appSettingsCompatProvider;
    }

    /**
     * Same argument order as the constructor, which it calls with the providers unchanged.
     */
    public static MembersInjector<User> create(dagger.internal.Provider<DoorbellRepository> doorbellRepositoryProvider, dagger.internal.Provider<HouseRepository> houseRepositoryProvider, dagger.internal.Provider<LockRepository> lockRepositoryProvider, dagger.internal.Provider<AppSettingsRepositoryCompat> appSettingsCompatProvider) {
        return new User_MembersInjector(doorbellRepositoryProvider, houseRepositoryProvider, lockRepositoryProvider, appSettingsCompatProvider);
    }

    /**
     * Writes the field as given, null included; each inject method here does the same and can be
     * used on its own to set one dependency.
     */
    public static void injectAppSettingsCompat(User user, AppSettingsRepositoryCompat appSettingsRepositoryCompat) {
        user.appSettingsCompat = appSettingsRepositoryCompat;
    }

    public static void injectDoorbellRepository(User user, DoorbellRepository doorbellRepository) {
        user.doorbellRepository = doorbellRepository;
    }

    public static void injectHouseRepository(User user, HouseRepository houseRepository) {
        user.houseRepository = houseRepository;
    }

    public static void injectLockRepository(User user, LockRepository lockRepository) {
        user.lockRepository = lockRepository;
    }

    /**
     * Each sxd argument is passed through Providers.asDaggerProvider, so the instance holds rxd providers, as with the
     * other create.
     */
    public static MembersInjector<User> create(javax.inject.Provider<DoorbellRepository> doorbellRepositoryProvider, javax.inject.Provider<HouseRepository> houseRepositoryProvider, javax.inject.Provider<LockRepository> lockRepositoryProvider, javax.inject.Provider<AppSettingsRepositoryCompat> appSettingsCompatProvider) {
        return new User_MembersInjector(Providers.asDaggerProvider(doorbellRepositoryProvider), Providers.asDaggerProvider(houseRepositoryProvider), Providers.asDaggerProvider(lockRepositoryProvider), Providers.asDaggerProvider(appSettingsCompatProvider));
    }

    /**
     * Order is doorbell, house, lock, app settings; a throwing get leaves earlier fields set and
     * later ones unchanged.
     */
    @Override
    public void injectMembers(User user) {
        // Each injection fetches from the provider again, so whether users share a repository
        // instance depends on that provider.
        injectDoorbellRepository(user, this.doorbellRepositoryProvider.get());
        injectHouseRepository(user, this.houseRepositoryProvider.get());
        injectLockRepository(user, this.lockRepositoryProvider.get());
        injectAppSettingsCompat(user, this.appSettingsCompatProvider.get());
    }
}
