/*
 * Adapts a MatterPrepareViewModelFactory to MatterPrepareViewModel.AssistedFactory, forwarding the
 * device id and SavedStateHandle on each create call.
 */
package com.bradalia.luna.ui.settings.matter.setup.prepare;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.MatterPrepareViewModelFactory;

public final class MatterPrepareFactory implements MatterPrepareViewModel.AssistedFactory {
  public final MatterPrepareViewModelFactory viewModelFactory;

  public MatterPrepareFactory(MatterPrepareViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public MatterPrepareViewModel create(DeviceId deviceId, SavedStateHandle savedStateHandle) {
    return viewModelFactory.create(deviceId, savedStateHandle);
  }

  /**
   * Each call wraps a new adapter and passes that one instance to InstanceFactory.create, whose
   * provider then returns it on every get.
   */
  public static Provider<MatterPrepareViewModel.AssistedFactory> createProvider(
      MatterPrepareViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new MatterPrepareFactory(viewModelFactory));
  }
}
