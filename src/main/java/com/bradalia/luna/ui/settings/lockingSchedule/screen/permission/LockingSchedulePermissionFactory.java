/*
 * Bridges LockingSchedulePermissionViewModel.AssistedFactory to a
 * LockingSchedulePermissionViewModelFactory: create passes the device id straight through, and
 * createProvider packages a single adapter in a Dagger InstanceFactory so injection sites receive
 * that one adapter instance.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.permission;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import com.tallevo.device.core.model.DeviceId;

import unnamed.LockingSchedulePermissionViewModelFactory;

public final class LockingSchedulePermissionFactory implements LockingSchedulePermissionViewModel.AssistedFactory {
  /**
   * Final and set only in the constructor; every create call dereferences it, so a null here
   * surfaces as a NullPointerException on the first create.
   */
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
   * InstanceFactory.create.
   */
  public static Provider<LockingSchedulePermissionViewModel.AssistedFactory> createProvider(
      LockingSchedulePermissionViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new LockingSchedulePermissionFactory(viewModelFactory));
  }
}
