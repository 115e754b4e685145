package com.bradalia.luna.ui.setup.firmwareUpdate.check;

import com.tallevo.device.core.model.DeviceId;

import unnamed.FirmwareUpdateCheckViewModelCreator;
import unnamed.InstanceProvider;
import unnamed.InstanceProviders;

/**
 * Assisted factory: the device id is supplied when the view model is created, and the remaining
 * dependencies come from the creator held here.
 */
public final class FirmwareUpdateCheckViewModelFactory implements FirmwareUpdateCheckViewModel.AssistedFactory {
    public final FirmwareUpdateCheckViewModelCreator provider;

    public FirmwareUpdateCheckViewModelFactory(FirmwareUpdateCheckViewModelCreator creator) {
        this.provider = creator;
    }

    /**
     * Each call wraps a separate factory instance around the given creator.
     */
    public static InstanceProvider<FirmwareUpdateCheckViewModel.AssistedFactory> provide(FirmwareUpdateCheckViewModelCreator creator) {
        return InstanceProviders.of(new FirmwareUpdateCheckViewModelFactory(creator));
    }

    @Override // com.bradalia.luna.ui.setup.firmwareUpdate.check.FirmwareUpdateCheckViewModel.AssistedFactory
    public FirmwareUpdateCheckViewModel create(DeviceId deviceId) {
        return this.provider.create(deviceId);
    }
}
