package com.bradalia.luna.ui.settings.lockingSchedule.screen.permission;

import com.tallevo.device.core.model.DeviceId;

import unnamed.InstanceProviders;
import unnamed.LockingSchedulePermissionViewModelFactory;
import unnamed.Provider4;

/**
 * Implements the permission view model's assisted factory by passing the device id unchanged to
 * the injected generated factory, with no checks of its own.
 */
public final class LockingSchedulePermissionFactory implements LockingSchedulePermissionViewModel.AssistedFactory {
  public final LockingSchedulePermissionViewModelFactory viewModelFactory;

  public LockingSchedulePermissionFactory(LockingSchedulePermissionViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public LockingSchedulePermissionViewModel create(DeviceId deviceId) {
    return viewModelFactory.create(deviceId);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands that single instance to
   * InstanceProviders.of.
   */
  public static Provider4<LockingSchedulePermissionViewModel.AssistedFactory> createProvider(
      LockingSchedulePermissionViewModelFactory viewModelFactory) {
    return InstanceProviders.of(new LockingSchedulePermissionFactory(viewModelFactory));
  }
}
