/*
 * Fulfils GoogleHomeSkipViewModel.AssistedFactory by delegating to a
 * GoogleHomeSkipViewModelFactory, and createProvider wraps a single adapter in a Dagger
 * InstanceFactory so the interface can be injected.
 */
package com.bradalia.luna.ui.settings.matter.setup.skip.googleHome;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams;
import com.tallevo.device.core.model.DeviceId;

import unnamed.GoogleHomeSkipViewModelFactory;

public final class GoogleHomeSkipFactory implements GoogleHomeSkipViewModel.AssistedFactory {
  public final GoogleHomeSkipViewModelFactory viewModelFactory;

  public GoogleHomeSkipFactory(GoogleHomeSkipViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public GoogleHomeSkipViewModel create(DeviceId deviceId, MatterSetupFlowParams setupFlow,
      SavedStateHandle savedStateHandle) {
    // DeviceId, MatterSetupFlowParams and SavedStateHandle are forwarded in the order they arrive,
    // with nothing checked or stored here.
    return viewModelFactory.create(deviceId, setupFlow, savedStateHandle);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands it to
   * InstanceFactory.create.
   */
  public static Provider<GoogleHomeSkipViewModel.AssistedFactory> createProvider(
      GoogleHomeSkipViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new GoogleHomeSkipFactory(viewModelFactory));
  }
}
