package com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule;

import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId;
import com.tallevo.device.core.model.DeviceId;

import unnamed.InstanceProviders;
import unnamed.LockingScheduleItemViewModelFactory;
import unnamed.Provider4;

/**
 * Assisted factory for the schedule item view model. The device id, the GoogleDeviceId and the
 * SavedStateHandle go to the generated factory unchanged and in the same order.
 */
public final class LockingScheduleItemFactory implements LockingScheduleItemViewModel.AssistedFactory {
  public final LockingScheduleItemViewModelFactory viewModelFactory;

  public LockingScheduleItemFactory(LockingScheduleItemViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public LockingScheduleItemViewModel create(DeviceId deviceId, GoogleDeviceId googleDeviceId,
      SavedStateHandle savedStateHandle) {
    return viewModelFactory.create(deviceId, googleDeviceId, savedStateHandle);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands that single instance to
   * InstanceProviders.of.
   */
  public static Provider4<LockingScheduleItemViewModel.AssistedFactory> createProvider(
      LockingScheduleItemViewModelFactory viewModelFactory) {
    return InstanceProviders.of(new LockingScheduleItemFactory(viewModelFactory));
  }
}
