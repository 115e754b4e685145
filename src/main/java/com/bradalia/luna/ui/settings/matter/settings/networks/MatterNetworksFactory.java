/*
 * Adapts a MatterNetworksViewModelFactory to MatterNetworksViewModel.AssistedFactory, forwarding
 * each create call's device id, and exposes createProvider, which wraps one adapter in a Dagger
 * InstanceFactory that returns that adapter on every request.
 */
package com.bradalia.luna.ui.settings.matter.settings.networks;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import com.tallevo.device.core.model.DeviceId;

import unnamed.MatterNetworksViewModelFactory;

public final class MatterNetworksFactory implements MatterNetworksViewModel.AssistedFactory {
  public final MatterNetworksViewModelFactory viewModelFactory;

  public MatterNetworksFactory(MatterNetworksViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterNetworksViewModel create(DeviceId deviceId) {
    // No state beyond the wrapped factory, so calls are independent of one another.
    return viewModelFactory.create(deviceId);
  }

  /**
   * Each call builds one new wrapper and passes that instance to InstanceFactory.create.
   */
  public static Provider<MatterNetworksViewModel.AssistedFactory> createProvider(
      MatterNetworksViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new MatterNetworksFactory(viewModelFactory));
  }
}
