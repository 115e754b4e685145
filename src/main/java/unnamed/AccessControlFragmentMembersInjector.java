/*
 * Static setters that each write one dependency into a field of the given AccessControlFragment.
 */
package unnamed;

import com.bradalia.luna.ui.settings.AccessControlFragment;

public final class AccessControlFragmentMembersInjector {
    /**
     * The field written here is credentialRepository, and the lock repository below goes to
     * userRemover.
     */
    public static void injectAlarmRepository(AccessControlFragment fragment, AlarmRepositoryImpl alarmRepository) { fragment.credentialRepository = alarmRepository; }

    public static void injectDeviceCapabilityDao(AccessControlFragment fragment, DeviceCapabilityDao deviceCapabilityDao) { fragment.deviceCapabilityDao = deviceCapabilityDao; }

    public static void injectLockRepository(AccessControlFragment fragment, LockRepository lockRepository) { fragment.userRemover = lockRepository; }
}
