package unnamed;

import com.bradalia.luna.alarms.common.DeviceSetupInitViewModelFactory;

public final class DeviceSetupInitViewModelFactoryInjector implements esb<DeviceSetupInitViewModelFactory> {
    public static void injectAlarmRepository(DeviceSetupInitViewModelFactory deviceSetupInitViewModelFactory, vc4 dispatcher) {
        deviceSetupInitViewModelFactory.dispatcher = dispatcher;
    }

    public static void injectPreferences(DeviceSetupInitViewModelFactory deviceSetupInitViewModelFactory, AlarmHubService alarmHubService) {
        deviceSetupInitViewModelFactory.repository = alarmHubService;
    }
}
