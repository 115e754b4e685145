/*
 * Adapts a LockViewModelDelegate to the LockViewModel.Factory interface. create(deviceId) passes
 * the device id to the delegate and returns the view model it makes, and of() wraps a new adapter
 * in a DependencyProvider through InstanceFactories.create.
 */
package com.bradalia.luna.ui.main.house.lock;

import com.tallevo.device.core.model.DeviceId;

import unnamed.DependencyProvider;
import unnamed.InstanceFactories;
import unnamed.LockViewModelDelegate;

public final class LockViewModelFactory implements LockViewModel.Factory {

    public final LockViewModelDelegate dependency;

    public LockViewModelFactory(LockViewModelDelegate dependency) {
        this.dependency = dependency;
    }

    public static DependencyProvider<LockViewModel.Factory> of(LockViewModelDelegate dependency) {
        return InstanceFactories.create(new LockViewModelFactory(dependency));
    }

    @Override
    public LockViewModel create(DeviceId deviceId) {
        return dependency.create(deviceId);
    }
}
