/*
 * Fulfils MatterSetupCompleteViewModel.AssistedFactory by delegating to a
 * MatterSetupViewModelFactory, passing the device id, MatterFabricData and SavedStateHandle
 * through in their given order; createProvider wraps one adapter in a Dagger InstanceFactory.
 */
package com.bradalia.luna.ui.settings.matter.setup.complete;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.MatterSetupViewModelFactory;

public final class MatterSetupCompleteFactory implements MatterSetupCompleteViewModel.AssistedFactory {
  /**
   * Its type is MatterSetupViewModelFactory, yet create relies on it returning a
   * MatterSetupCompleteViewModel, so the two signatures have to change together.
   */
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
   * InstanceFactory.create.
   */
  public static Provider<MatterSetupCompleteViewModel.AssistedFactory> createProvider(
      MatterSetupViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new MatterSetupCompleteFactory(viewModelFactory));
  }
}
