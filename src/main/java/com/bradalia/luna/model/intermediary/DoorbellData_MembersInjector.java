package com.bradalia.luna.model.intermediary;

import unnamed.ChimeRepository;
import unnamed.esb;
import unnamed.xxd;

/**
 * Sets DoorbellData's chimeRepository during AppComponent injection.
 */
public final class DoorbellData_MembersInjector implements esb<DoorbellData> {
  private final dagger.internal.Provider<ChimeRepository> chimeRepositoryProvider;

  public DoorbellData_MembersInjector(dagger.internal.Provider<ChimeRepository> chimeRepositoryProvider) {
    this.chimeRepositoryProvider = chimeRepositoryProvider;
  }

  public static esb<DoorbellData> create(
      dagger.internal.Provider<ChimeRepository> chimeRepositoryProvider) {
    return new DoorbellData_MembersInjector(chimeRepositoryProvider);
  }

  public static esb<DoorbellData> create(
      javax.inject.Provider<ChimeRepository> chimeRepositoryProvider) {
    return new DoorbellData_MembersInjector(xxd.a(chimeRepositoryProvider));
  }

  @Override
  public void injectMembers(DoorbellData instance) {
    // Asks the provider for a repository on every injection.
    injectChimeRepository(instance, chimeRepositoryProvider.get());
  }

  public static void injectChimeRepository(DoorbellData instance,
      ChimeRepository chimeRepository) {
    // Writes the field directly, so chimeRepository must stay non-private and in this package.
    instance.chimeRepository = chimeRepository;
  }
}
