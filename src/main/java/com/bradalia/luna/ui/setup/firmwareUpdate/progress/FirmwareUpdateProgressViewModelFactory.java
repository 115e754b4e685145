/*
 * Exposes the progress view model's assisted-factory interface on top of a
 * FirmwareUpdateViewModelFactory. A caller supplies a DeviceId, a list of FirmwareUpdateData and
 * an int, and all three reach that factory's get method unchanged. Dependency injection obtains
 * this factory through provide.
 */
package com.bradalia.luna.ui.setup.firmwareUpdate.progress;

import dagger.internal.InstanceFactory;
import com.tallevo.device.core.model.DeviceId;

import java.util.List;

import unnamed.FirmwareUpdateViewModelFactory;
import dagger.internal.Provider;

public final class FirmwareUpdateProgressViewModelFactory implements FirmwareUpdateProgressViewModel.AssistedFactory {
    public final FirmwareUpdateViewModelFactory provider;

    public FirmwareUpdateProgressViewModelFactory(FirmwareUpdateViewModelFactory firmwareUpdateViewModelFactory) {
        this.provider = firmwareUpdateViewModelFactory;
    }

    /**
     * InstanceFactory holds the one factory built here, so every get on the Provider returns it.
     */
    public static Provider<FirmwareUpdateProgressViewModel.AssistedFactory> provide(FirmwareUpdateViewModelFactory firmwareUpdateViewModelFactory) {
        return InstanceFactory.create(new FirmwareUpdateProgressViewModelFactory(firmwareUpdateViewModelFactory));
    }

    @Override // com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewModel.AssistedFactory
    public FirmwareUpdateProgressViewModel create(DeviceId deviceId, List<FirmwareUpdateData> list, int i) {
        // Arguments keep their order and values; what the list and the int mean is decided by the
        // receiving factory.
        return this.provider.get(deviceId, list, i);
    }
}
