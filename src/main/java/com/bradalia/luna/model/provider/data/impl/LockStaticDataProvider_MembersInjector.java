/*
 * Dagger members injector that fills the lockRepository field of a LockStaticDataProvider.
 * injectMembers takes a value from the held provider on every call and passes it to the static
 * injectLockRepository, which generated components may also call directly. The two create
 * overloads accept either Dagger's or javax.inject's Provider, adapting the latter.
 */
package com.bradalia.luna.model.provider.data.impl;

import dagger.MembersInjector;
import dagger.internal.Providers;
import unnamed.LockRepository;

public final class LockStaticDataProvider_MembersInjector implements MembersInjector<LockStaticDataProvider> {
  private final dagger.internal.Provider<LockRepository> lockRepositoryProvider;

  public LockStaticDataProvider_MembersInjector(dagger.internal.Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockStaticDataProvider> create(
      dagger.internal.Provider<LockRepository> lockRepositoryProvider) {
    return new LockStaticDataProvider_MembersInjector(lockRepositoryProvider);
  }

  public static MembersInjector<LockStaticDataProvider> create(
      javax.inject.Provider<LockRepository> lockRepositoryProvider) {
    return new LockStaticDataProvider_MembersInjector(Providers.asDaggerProvider(lockRepositoryProvider));
  }

  @Override
  public void injectMembers(LockStaticDataProvider instance) {
    // get() runs on each injection, so whether instances share one repository depends on the
    // binding's scope.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(LockStaticDataProvider instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
