/*
 * Fits a creator to the check view model's assisted-factory interface, so callers that only know
 * the interface can build a FirmwareUpdateCheckViewModel for a DeviceId; the work is delegated
 * entirely to the creator.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.check;

import dagger.internal.InstanceFactory;
import com.tallevo.device.core.model.DeviceId;

import unnamed.FirmwareUpdateCheckViewModelCreator;
import dagger.internal.Provider;

public final class FirmwareUpdateCheckViewModelFactory implements FirmwareUpdateCheckViewModel.AssistedFactory {
    public final FirmwareUpdateCheckViewModelCreator provider;

    public FirmwareUpdateCheckViewModelFactory(FirmwareUpdateCheckViewModelCreator creator) {
        this.provider = creator;
    }

    /**
     * The Provider wraps a single factory instance, so every get returns the same object instead
     * of a fresh one.
     */
    public static Provider<FirmwareUpdateCheckViewModel.AssistedFactory> provide(FirmwareUpdateCheckViewModelCreator creator) {
        return InstanceFactory.create(new FirmwareUpdateCheckViewModelFactory(creator));
    }

    @Override // com.bradalia.luna.ui.setup.firmwareUpdate.check.FirmwareUpdateCheckViewModel.AssistedFactory
    public FirmwareUpdateCheckViewModel create(DeviceId deviceId) {
        // Passes the device id straight through; nothing is cached here.
        return this.provider.create(deviceId);
    }
}
