/*
 * Adapts a MatterConnectViewModelFactory to MatterConnectViewModel.AssistedFactory: create
 * forwards the device id and SavedStateHandle, and createProvider puts a single adapter into a
 * Dagger InstanceFactory for injection.
 */
package com.bradalia.luna.ui.settings.matter.setup.connect;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.MatterConnectViewModelFactory;

public final class MatterConnectFactory implements MatterConnectViewModel.AssistedFactory {
  public final MatterConnectViewModelFactory viewModelFactory;

  public MatterConnectFactory(MatterConnectViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterConnectViewModel create(DeviceId deviceId, SavedStateHandle savedStateHandle) {
    // The SavedStateHandle comes from the caller of create and is handed on as is, after the
    // device id.
    return viewModelFactory.create(deviceId, savedStateHandle);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands it to
   * InstanceFactory.create.
   */
  public static Provider<MatterConnectViewModel.AssistedFactory> createProvider(
      MatterConnectViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new MatterConnectFactory(viewModelFactory));
  }
}
