/*
 * Implements GoogleHomeMatterRequirementsViewModel.AssistedFactory by forwarding to a
 * GoogleHomeMatterRequirementsViewModelFactory, and createProvider wraps one adapter in a Dagger
 * InstanceFactory for injection. Callers supply the device id, a MatterSetupFlowParams and a
 * SavedStateHandle.
 */
package com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.settings.matter.setup.MatterSetupFlowParams;
import com.tallevo.device.core.model.DeviceId;

import unnamed.GoogleHomeMatterRequirementsViewModelFactory;

public final class GoogleHomeMatterRequirementsFactory implements GoogleHomeMatterRequirementsViewModel.AssistedFactory {
  public final GoogleHomeMatterRequirementsViewModelFactory viewModelFactory;

  public GoogleHomeMatterRequirementsFactory(GoogleHomeMatterRequirementsViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public GoogleHomeMatterRequirementsViewModel create(DeviceId deviceId,
      MatterSetupFlowParams setupFlow, SavedStateHandle savedStateHandle) {
    // Arguments pass in the interface's own order, deviceId, setupFlow, savedStateHandle; the
    // Google Home intro adapter instead swaps the last two, so these wrapped factories differ in
    // parameter order.
    return viewModelFactory.create(deviceId, setupFlow, savedStateHandle);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands that single instance to
   * InstanceFactory.create.
   */
  public static Provider<GoogleHomeMatterRequirementsViewModel.AssistedFactory> createProvider(
      GoogleHomeMatterRequirementsViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new GoogleHomeMatterRequirementsFactory(viewModelFactory));
  }
}
