/*
 * Sets the ChimeRepository on a DoorbellData. The injector holds a provider, and injectMembers
 * takes a repository from it and assigns it straight to the package-private chimeRepository field.
 * The two create factories accept either a Dagger provider or a javax.inject provider, adapting
 * the latter with Providers.asDaggerProvider.
 */
package com.bradalia.luna.model.intermediary;

import dagger.MembersInjector;
import dagger.internal.Providers;
import unnamed.ChimeRepository;

public final class DoorbellData_MembersInjector implements MembersInjector<DoorbellData> {
  private final dagger.internal.Provider<ChimeRepository> chimeRepositoryProvider;

  public DoorbellData_MembersInjector(dagger.internal.Provider<ChimeRepository> chimeRepositoryProvider) {
    this.chimeRepositoryProvider = chimeRepositoryProvider;
  }

  public static MembersInjector<DoorbellData> create(
      dagger.internal.Provider<ChimeRepository> chimeRepositoryProvider) {
    return new DoorbellData_MembersInjector(chimeRepositoryProvider);
  }

  public static MembersInjector<DoorbellData> create(
      javax.inject.Provider<ChimeRepository> chimeRepositoryProvider) {
    return new DoorbellData_MembersInjector(Providers.asDaggerProvider(chimeRepositoryProvider));
  }

  @Override
  public void injectMembers(DoorbellData instance) {
    // get() is called on every injection, so whether DoorbellData instances share one repository
    // depends on how the provider is scoped.
    injectChimeRepository(instance, chimeRepositoryProvider.get());
  }

  public static void injectChimeRepository(DoorbellData instance,
      ChimeRepository chimeRepository) {
    instance.chimeRepository = chimeRepository;
  }
}
