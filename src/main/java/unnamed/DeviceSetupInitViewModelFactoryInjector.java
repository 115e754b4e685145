/*
 * Static helpers that fill fields of a DeviceSetupInitViewModelFactory after it has been
 * constructed.
 */
package unnamed;

import com.bradalia.luna.alarms.common.DeviceSetupInitViewModelFactory;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DeviceSetupInitViewModelFactoryInjector {
    /**
     * Sets the factory's dispatcher field.
     */
    public static void injectAlarmRepository(DeviceSetupInitViewModelFactory deviceSetupInitViewModelFactory, CoroutineDispatcher dispatcher) {
        deviceSetupInitViewModelFactory.dispatcher = dispatcher;
    }

    /**
     * Sets the factory's repository field to the given AlarmHubService.
     */
    public static void injectPreferences(DeviceSetupInitViewModelFactory deviceSetupInitViewModelFactory, AlarmHubService alarmHubService) {
        deviceSetupInitViewModelFactory.repository = alarmHubService;
    }
}
