/*
 * Adapts a creator to the failure view model's assisted-factory interface. Injection code can then
 * hand out one factory object that builds a FirmwareUpdateFailureViewModel for a given DeviceId by
 * passing the id to the creator.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate;

import dagger.internal.InstanceFactory;
import com.tallevo.device.core.model.DeviceId;

import unnamed.FirmwareUpdateFailureViewModelCreator;
import dagger.internal.Provider;

public final class FirmwareUpdateFailureViewModelFactory implements FirmwareUpdateFailureViewModel.AssistedFactory {
    public final FirmwareUpdateFailureViewModelCreator provider;

    public FirmwareUpdateFailureViewModelFactory(FirmwareUpdateFailureViewModelCreator creator) {
        this.provider = creator;
    }

    /**
     * Wraps one new factory in an InstanceFactory, so each get on the returned Provider yields
     * that same instance.
     */
    public static Provider<FirmwareUpdateFailureViewModel.AssistedFactory> provide(FirmwareUpdateFailureViewModelCreator creator) {
        return InstanceFactory.create(new FirmwareUpdateFailureViewModelFactory(creator));
    }

    @Override // com.bradalia.luna.ui.setup.firmwareUpdate.FirmwareUpdateFailureViewModel.AssistedFactory
    public FirmwareUpdateFailureViewModel create(DeviceId deviceId) {
        // The id is forwarded unchanged, and the creator alone decides how the view model is
        // built.
        return this.provider.create(deviceId);
    }
}
