/*
 * Sets the lockRepository field of a LockObjectModProvider through Dagger's members injection. The
 * repository comes from a provider held at construction; injectMembers asks it for a value and
 * delegates to the static field setter. A javax.inject Provider passed to create is first wrapped
 * with Providers.asDaggerProvider.
 */
package com.bradalia.luna.model.provider.mod.impl;

import dagger.MembersInjector;
import dagger.internal.Providers;
import unnamed.LockRepository;

public final class LockObjectModProvider_MembersInjector implements MembersInjector<LockObjectModProvider> {
  private final dagger.internal.Provider<LockRepository> lockRepositoryProvider;

  public LockObjectModProvider_MembersInjector(
      dagger.internal.Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockObjectModProvider> create(
      dagger.internal.Provider<LockRepository> lockRepositoryProvider) {
    return new LockObjectModProvider_MembersInjector(lockRepositoryProvider);
  }

  public static MembersInjector<LockObjectModProvider> create(
      javax.inject.Provider<LockRepository> lockRepositoryProvider) {
    return new LockObjectModProvider_MembersInjector(Providers.asDaggerProvider(lockRepositoryProvider));
  }

  @Override
  public void injectMembers(LockObjectModProvider instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(LockObjectModProvider instance,
      LockRepository lockRepository) {
    // Direct field assignment, so lockRepository must be visible to this package.
    instance.lockRepository = lockRepository;
  }
}
