/*
 * Adapts a LockingScheduleIntroViewModelFactory to the
 * LockingScheduleIntroViewModel.AssistedFactory interface. create passes the device id through
 * unchanged. The static createProvider wraps one adapter in a Dagger InstanceFactory, which hands
 * back that same adapter each time it is asked.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.intro;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import com.tallevo.device.core.model.DeviceId;

import unnamed.LockingScheduleIntroViewModelFactory;

public final class LockingScheduleIntroFactory implements LockingScheduleIntroViewModel.AssistedFactory {
  public final LockingScheduleIntroViewModelFactory viewModelFactory;

  public LockingScheduleIntroFactory(LockingScheduleIntroViewModelFactory viewModelFactory) {
    this.viewModelFactory = viewModelFactory;
  }

  @Override
  public LockingScheduleIntroViewModel create(DeviceId deviceId) {
    // Pure delegation with no caching, so every call yields whatever the wrapped factory builds.
    return viewModelFactory.create(deviceId);
  }

  /**
   * Each call builds one new wrapper around the given factory and hands that single instance to
   * InstanceFactory.create.
   */
  public static Provider<LockingScheduleIntroViewModel.AssistedFactory> createProvider(
      LockingScheduleIntroViewModelFactory viewModelFactory) {
    return InstanceFactory.create(new LockingScheduleIntroFactory(viewModelFactory));
  }
}
