/*
 * Implements MatterIntroViewModel.AssistedFactory by forwarding the device id and SavedStateHandle
 * to a MatterIntroViewModelFactory. The static createProvider returns a Dagger InstanceFactory
 * holding one such adapter, so every injection of the interface gets that same object.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.generic;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.tallevo.device.core.model.DeviceId;

import unnamed.MatterIntroViewModelFactory;

public final class MatterIntroFactory implements MatterIntroViewModel.AssistedFactory {
  /**
   * Final and assigned once; the adapter holds no other state.
   */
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
   * InstanceFactory.create.
   */
  public static Provider<MatterIntroViewModel.AssistedFactory> createProvider(
      MatterIntroViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new MatterIntroFactory(viewModelFactory));
  }
}
