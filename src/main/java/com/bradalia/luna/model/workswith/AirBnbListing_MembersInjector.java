/*
 * Dagger member injector that writes a LockRepository into AirBnbListing's package-private
 * lockRepository field. injectMembers asks the provider for an instance on every call, and the
 * create overloads take either a Dagger or a javax.inject provider, adapting the latter.
 */
package com.bradalia.luna.model.workswith;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;
import unnamed.LockRepository;

public final class AirBnbListing_MembersInjector implements MembersInjector<AirBnbListing> {
  private final Provider<LockRepository> lockRepositoryProvider;

  public AirBnbListing_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  @Override
  public void injectMembers(AirBnbListing instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static MembersInjector<AirBnbListing> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new AirBnbListing_MembersInjector(lockRepositoryProvider);
  }

  public static MembersInjector<AirBnbListing> create(
      javax.inject.Provider<LockRepository> lockRepositoryProvider) {
    return new AirBnbListing_MembersInjector(Providers.asDaggerProvider(lockRepositoryProvider));
  }

  /**
   * Static, so a repository can be assigned directly without any provider.
   */
  public static void injectLockRepository(
      AirBnbListing instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
