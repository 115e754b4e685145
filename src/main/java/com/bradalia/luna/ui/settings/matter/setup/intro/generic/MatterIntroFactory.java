package com.bradalia.luna.ui.settings.matter.setup.intro.generic;

import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.InstanceProviders;
import unnamed.MatterIntroViewModelFactory;
import unnamed.Provider4;

/**
 * Assisted factory for the generic intro screen. It passes the device id and SavedStateHandle to
 * the generated factory unchanged and in order.
 */
public final class MatterIntroFactory implements MatterIntroViewModel.AssistedFactory {
  public final MatterIntroViewModelFactory viewModelFactory;

  public MatterIntroFactory(MatterIntroViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterIntroViewModel create(DeviceId deviceId, SavedStateHandle savedStateHandle) {
    return viewModelFactory.create(deviceId, savedStateHandle);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands it to
   * InstanceProviders.of.
   */
  public static Provider4<MatterIntroViewModel.AssistedFactory> createProvider(
      MatterIntroViewModelFactory viewModelFactory) {
    return InstanceProviders.of(new MatterIntroFactory(viewModelFactory));
  }
}
