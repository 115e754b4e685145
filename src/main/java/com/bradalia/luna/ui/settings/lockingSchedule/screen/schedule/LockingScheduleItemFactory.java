/*
 * Implements LockingScheduleItemViewModel.AssistedFactory by forwarding to a
 * LockingScheduleItemViewModelFactory, and offers createProvider to expose one such adapter
 * through a Dagger InstanceFactory. The view model receives a DeviceId, a GoogleDeviceId and a
 * SavedStateHandle, all supplied by whoever calls create.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId;
import com.tallevo.device.core.model.DeviceId;

import unnamed.LockingScheduleItemViewModelFactory;

public final class LockingScheduleItemFactory implements LockingScheduleItemViewModel.AssistedFactory {
  public final LockingScheduleItemViewModelFactory viewModelFactory;

  public LockingScheduleItemFactory(LockingScheduleItemViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public LockingScheduleItemViewModel create(DeviceId deviceId, GoogleDeviceId googleDeviceId,
      SavedStateHandle savedStateHandle) {
    // Arguments keep the interface's order, deviceId then googleDeviceId then savedStateHandle,
    // when passed on.
    return viewModelFactory.create(deviceId, googleDeviceId, savedStateHandle);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands that single instance to
   * InstanceFactory.create.
   */
  public static Provider<LockingScheduleItemViewModel.AssistedFactory> createProvider(
      LockingScheduleItemViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new LockingScheduleItemFactory(viewModelFactory));
  }
}
