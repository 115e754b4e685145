/*
 * Bridges the success view model's assisted-factory interface to a creator, so each create call
 * for a DeviceId becomes one create call on that creator and returns its
 * FirmwareUpdateSuccessViewModel.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.success;

import dagger.internal.InstanceFactory;
import com.tallevo.device.core.model.DeviceId;

import unnamed.FirmwareUpdateSuccessViewModelCreator;
import dagger.internal.Provider;

public final class FirmwareUpdateSuccessViewModelFactory implements FirmwareUpdateSuccessViewModel.AssistedFactory {
    public final FirmwareUpdateSuccessViewModelCreator provider;

    public FirmwareUpdateSuccessViewModelFactory(FirmwareUpdateSuccessViewModelCreator creator) {
        this.provider = creator;
    }

    /**
     * Builds the factory once and wraps it as a Provider whose get always hands back that same
     * instance.
     */
    public static Provider<FirmwareUpdateSuccessViewModel.AssistedFactory> provide(FirmwareUpdateSuccessViewModelCreator creator) {
        return InstanceFactory.create(new FirmwareUpdateSuccessViewModelFactory(creator));
    }

    @Override // com.bradalia.luna.ui.setup.firmwareUpdate.success.FirmwareUpdateSuccessViewModel.AssistedFactory
    public FirmwareUpdateSuccessViewModel create(DeviceId deviceId) {
        // Only forwards the id; no state is kept between calls.
        return this.provider.create(deviceId);
    }
}
