package com.bradalia.luna.ui.settings.matter.setup.prepare;

import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.InstanceProviders;
import unnamed.MatterPrepareViewModelFactory;
import unnamed.Provider4;

public final class MatterPrepareFactory implements MatterPrepareViewModel.AssistedFactory {
  public final MatterPrepareViewModelFactory viewModelFactory;

  public MatterPrepareFactory(MatterPrepareViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterPrepareViewModel create(DeviceId deviceId, SavedStateHandle savedStateHandle) {
    return viewModelFactory.create(deviceId, savedStateHandle);
  }

  public static Provider4<MatterPrepareViewModel.AssistedFactory> createProvider(
      MatterPrepareViewModelFactory viewModelFactory) {
    return InstanceProviders.of(new MatterPrepareFactory(viewModelFactory));
  }
}
