package com.bradalia.luna.ui.settings.matter.setup.complete;

import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.InstanceProviders;
import unnamed.MatterSetupViewModelFactory;
import unnamed.Provider4;

/**
 * Assisted factory for the setup-complete screen. It delegates to MatterSetupViewModelFactory and
 * passes the device id, fabric data and SavedStateHandle in the same order.
 */
public final class MatterSetupCompleteFactory implements MatterSetupCompleteViewModel.AssistedFactory {
  public final MatterSetupViewModelFactory viewModelFactory;

  public MatterSetupCompleteFactory(MatterSetupViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterSetupCompleteViewModel create(DeviceId deviceId, MatterFabricData fabricData,
      SavedStateHandle savedStateHandle) {
    return viewModelFactory.create(deviceId, fabricData, savedStateHandle);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands it to
   * InstanceProviders.of.
   */
  public static Provider4<MatterSetupCompleteViewModel.AssistedFactory> createProvider(
      MatterSetupViewModelFactory viewModelFactory) {
    return InstanceProviders.of(new MatterSetupCompleteFactory(viewModelFactory));
  }
}
