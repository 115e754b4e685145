package com.bradalia.luna.ui.settings.matter.settings.network;

import com.tallevo.device.core.model.DeviceId;

import unnamed.InstanceProviders;
import unnamed.MatterNetworkViewModelFactory;
import unnamed.Provider4;

/**
 * Assisted factory for the network view model. It forwards both arguments unchanged to the
 * generated factory.
 */
public final class MatterNetworkFactory implements MatterNetworkViewModel.AssistedFactory {
  public final MatterNetworkViewModelFactory viewModelFactory;

  public MatterNetworkFactory(MatterNetworkViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterNetworkViewModel create(DeviceId deviceId, MatterNetworkData fabricData) {
    return viewModelFactory.create(deviceId, fabricData);
  }

  /**
   * Each call builds one new wrapper and passes that instance to InstanceProviders.of.
   */
  public static Provider4<MatterNetworkViewModel.AssistedFactory> createProvider(
      MatterNetworkViewModelFactory viewModelFactory) {
    return InstanceProviders.of(new MatterNetworkFactory(viewModelFactory));
  }
}
