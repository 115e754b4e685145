/*
 * Connects MatterNetworkViewModel.AssistedFactory to a MatterNetworkViewModelFactory; create
 * forwards the device id and the MatterNetworkData argument, and createProvider wraps one adapter
 * in a Dagger InstanceFactory.
 */
package com.bradalia.luna.ui.settings.matter.settings.network;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import com.tallevo.device.core.model.DeviceId;

import unnamed.MatterNetworkViewModelFactory;

public final class MatterNetworkFactory implements MatterNetworkViewModel.AssistedFactory {
  public final MatterNetworkViewModelFactory viewModelFactory;

  public MatterNetworkFactory(MatterNetworkViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterNetworkViewModel create(DeviceId deviceId, MatterNetworkData fabricData) {
    // The MatterNetworkData parameter is named fabricData but goes on as the second argument
    // unchanged.
    return viewModelFactory.create(deviceId, fabricData);
  }

  /**
   * Each call builds one new wrapper and passes that instance to InstanceFactory.create.
   */
  public static Provider<MatterNetworkViewModel.AssistedFactory> createProvider(
      MatterNetworkViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new MatterNetworkFactory(viewModelFactory));
  }
}
