package com.bradalia.luna.ui.settings.matter.settings.networks;

import com.tallevo.device.core.model.DeviceId;

import unnamed.InstanceProviders;
import unnamed.MatterNetworksViewModelFactory;
import unnamed.Provider4;

/**
 * Assisted factory for the networks view model. It passes the device id unchanged to the injected
 * generated factory, with no checks of its own.
 */
public final class MatterNetworksFactory implements MatterNetworksViewModel.AssistedFactory {
  public final MatterNetworksViewModelFactory viewModelFactory;

  public MatterNetworksFactory(MatterNetworksViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterNetworksViewModel create(DeviceId deviceId) {
    return viewModelFactory.create(deviceId);
  }

  /**
   * Each call builds one new wrapper and passes that instance to InstanceProviders.of.
   */
  public static Provider4<MatterNetworksViewModel.AssistedFactory> createProvider(
      MatterNetworksViewModelFactory viewModelFactory) {
    return InstanceProviders.of(new MatterNetworksFactory(viewModelFactory));
  }
}
