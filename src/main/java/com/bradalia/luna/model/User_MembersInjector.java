package com.bradalia.luna.model;

import unnamed.AppSettingsRepositoryCompat;
import unnamed.DoorbellRepository;
import unnamed.HouseRepository;
import unnamed.LockRepository;
import unnamed.esb;
import unnamed.rxd;
import unnamed.sxd;
import unnamed.xxd;

/**
 * Fills the four repository fields of a User that already exists. It never constructs the User.
 */
public final class User_MembersInjector implements esb<User> {
    private final rxd<DoorbellRepository> doorbellRepositoryProvider;
    private final rxd<HouseRepository> houseRepositoryProvider;
    private final rxd<LockRepository> lockRepositoryProvider;
    private final rxd<AppSettingsRepositoryCompat> appSettingsCompatProvider;

    public User_MembersInjector(rxd<DoorbellRepository> doorbellRepositoryProvider, rxd<HouseRepository> houseRepositoryProvider, rxd<LockRepository> lockRepositoryProvider, rxd<AppSettingsRepositoryCompat> appSettingsCompatProvider) {
        this.doorbellRepositoryProvider = doorbellRepositoryProvider;
        this.houseRepositoryProvider = houseRepositoryProvider;
        this.lockRepositoryProvider = lockRepositoryProvider;
        this.appSettingsCompatProvider = appSettingsCompatProvider;
    }

    public static esb<User> create(rxd<DoorbellRepository> doorbellRepositoryProvider, rxd<HouseRepository> houseRepositoryProvider, rxd<LockRepository> lockRepositoryProvider, rxd<AppSettingsRepositoryCompat> appSettingsCompatProvider) {
        return new User_MembersInjector(doorbellRepositoryProvider, houseRepositoryProvider, lockRepositoryProvider, appSettingsCompatProvider);
    }

    /**
     * Writes the field directly without a null check and needs same-package access to the User
     * field.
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
     * Each sxd argument is passed through xxd.a, so the instance holds rxd providers, as with the
     * other create.
     */
    public static esb<User> create(sxd<DoorbellRepository> doorbellRepositoryProvider, sxd<HouseRepository> houseRepositoryProvider, sxd<LockRepository> lockRepositoryProvider, sxd<AppSettingsRepositoryCompat> appSettingsCompatProvider) {
        return new User_MembersInjector(xxd.a(doorbellRepositoryProvider), xxd.a(houseRepositoryProvider), xxd.a(lockRepositoryProvider), xxd.a(appSettingsCompatProvider));
    }

    @Override
    public void injectMembers(User user) {
        // Each call fetches all four values again in this order and overwrites the earlier ones. A
        // get() that throws leaves the later fields unchanged. A null user fails with
        // NullPointerException once the first value is fetched.
        injectDoorbellRepository(user, this.doorbellRepositoryProvider.get());
        injectHouseRepository(user, this.houseRepositoryProvider.get());
        injectLockRepository(user, this.lockRepositoryProvider.get());
        injectAppSettingsCompat(user, this.appSettingsCompatProvider.get());
    }
}
