/*
 * Adapts a LockSettingsViewModelDelegate to LockSettingsViewModel.AssistedFactory: create forwards
 * the device id to the delegate's get, and the static helper exposes one such factory through
 * Dagger.
 */
package com.bradalia.luna.ui.settings;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import com.tallevo.device.core.model.DeviceId;

import unnamed.LockSettingsViewModelDelegate;

public final class LockSettingsViewModelFactory implements LockSettingsViewModel.AssistedFactory {
  public final LockSettingsViewModelDelegate provider;

  public LockSettingsViewModelFactory(LockSettingsViewModelDelegate provider) {
    this.provider = provider;
  }

  public static Provider<LockSettingsViewModel.AssistedFactory> createFactoryProvider(
      LockSettingsViewModelDelegate provider) {
    // InstanceFactory hands back this same factory object on every get.
    return InstanceFactory.create(new LockSettingsViewModelFactory(provider));
  }

  @Override
  public LockSettingsViewModel create(DeviceId providedDeviceId) {
    return provider.get(providedDeviceId);
  }
}
