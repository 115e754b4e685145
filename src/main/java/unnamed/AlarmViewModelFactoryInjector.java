package unnamed;

import dagger.MembersInjector;
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModelFactory;

public final class AlarmViewModelFactoryInjector implements MembersInjector<AlarmArmDisarmViewModelFactory> {
  public static void injectField(AlarmArmDisarmViewModelFactory alarmArmDisarmViewModelFactory,
      AlarmHubService alarmHubService) {
    alarmArmDisarmViewModelFactory.alarmRepository = alarmHubService;
  }
}
