/*
 * Bridges GoogleHomeMatterIntroViewModel.AssistedFactory to a
 * GoogleHomeMatterIntroViewModelFactory, and createProvider wraps one adapter in a Dagger
 * InstanceFactory. Unlike its sibling adapters, create reorders its arguments on the way through.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.googleHome;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams;
import com.tallevo.device.core.model.DeviceId;

import unnamed.GoogleHomeMatterIntroViewModelFactory;

public final class GoogleHomeMatterIntroFactory implements GoogleHomeMatterIntroViewModel.AssistedFactory {
  public final GoogleHomeMatterIntroViewModelFactory viewModelFactory;

  public GoogleHomeMatterIntroFactory(GoogleHomeMatterIntroViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public GoogleHomeMatterIntroViewModel create(DeviceId deviceId, MatterSetupFlowParams setupFlow,
      SavedStateHandle savedStateHandle) {
    // The interface receives deviceId, setupFlow, savedStateHandle, but the wrapped factory is
    // called with deviceId, savedStateHandle, setupFlow, so the last two trade places here.
    return viewModelFactory.create(deviceId, savedStateHandle, setupFlow);
  }

  /**
   * Each call builds one new wrapper and hands it to InstanceFactory.create.
   */
  public static Provider<GoogleHomeMatterIntroViewModel.AssistedFactory> createProvider(
      GoogleHomeMatterIntroViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new GoogleHomeMatterIntroFactory(viewModelFactory));
  }
}
