/*
 * Exposes one static helper that sets the given alarm hub service as the factory's alarmRepository
 * field.
 */
package unnamed;

import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModelFactory;

public final class AlarmViewModelFactoryInjector {
  public static void injectField(AlarmArmDisarmViewModelFactory alarmArmDisarmViewModelFactory,
      AlarmHubService alarmHubService) {
    alarmArmDisarmViewModelFactory.alarmRepository = alarmHubService;
  }
}
