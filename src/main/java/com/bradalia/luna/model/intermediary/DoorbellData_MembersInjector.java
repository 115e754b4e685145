package com.bradalia.luna.model.intermediary;

import unnamed.ChimeRepository;
import unnamed.esb;
import unnamed.rxd;
import unnamed.sxd;
import unnamed.xxd;

/**
 * Sets DoorbellData's chimeRepository during AppComponent injection.
 */
public final class DoorbellData_MembersInjector implements esb<DoorbellData> {
  private final rxd<ChimeRepository> chimeRepositoryProvider;

  public DoorbellData_MembersInjector(rxd<ChimeRepository> chimeRepositoryProvider) {
    this.chimeRepositoryProvider = chimeRepositoryProvider;
  }

  public static esb<DoorbellData> create(
      rxd<ChimeRepository> chimeRepositoryProvider) {
    return new DoorbellData_MembersInjector(chimeRepositoryProvider);
  }

  public static esb<DoorbellData> create(
      sxd<ChimeRepository> chimeRepositoryProvider) {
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
