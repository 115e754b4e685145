/*
 * Adapts a FingerprintAvailabilityViewModelSource to the view model's AssistedFactory interface.
 * create returns whatever the source's get call yields, and createFactory builds one such factory
 * and hands it out through a Provider.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels;

import dagger.internal.Provider;
import unnamed.FingerprintAvailabilityViewModelSource;
import unnamed.ValueProviders;

public final class FingerprintAvailability400BioViewModelFactory implements FingerprintAvailability400BioViewModel.AssistedFactory {
  public final FingerprintAvailabilityViewModelSource repositoryProvider;

  public FingerprintAvailability400BioViewModelFactory(FingerprintAvailabilityViewModelSource repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FingerprintAvailability400BioViewModel create() {
    return repositoryProvider.get();
  }

  /**
   * One factory is built around the given source and wrapped for callers that expect a
   * Provider.
   */
  public static Provider<FingerprintAvailability400BioViewModel.AssistedFactory> createFactory(
      FingerprintAvailabilityViewModelSource repositoryProvider) {
    return ValueProviders.of(new FingerprintAvailability400BioViewModelFactory(repositoryProvider));
  }
}
