/*
 * Builds AccessControlInviteEntryCodeViewModel instances that need both runtime arguments (device
 * id, name and user item) and injected services. The five Provider fields are captured once,
 * through the constructor or create. get resolves every provider again on each call, so each view
 * model receives whatever instances the providers hand out at that moment. buildViewModel is the
 * static step that actually calls the view model constructor, and it can be called directly when
 * the services are already at hand.
 */
package unnamed;

import dagger.internal.Provider;
import com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeViewModel;
import com.bradalia.luna.ui.accessControl.model.UserItem;
import com.tallevo.device.core.model.DeviceId;
import com.bradalia.luna.accessControl.AccessControlManager;

public final class AccessControlInviteEntryCodeViewModelFactory {
    /**
     * Supplies the AccessControlManager passed as the fourth view model argument; each provider's
     * type, not its name, decides which argument it feeds.
     */
    public final Provider<AccessControlManager> inviteRepositoryProvider;

    public final Provider<AugustDeviceDataProvider> accessProvider;

    public final Provider<DeviceConnectionService> userProvider;

    public final Provider<ExistingUserItemsUseCase> deviceProvider;

    public final Provider<EventLogger> logProvider;

    public AccessControlInviteEntryCodeViewModelFactory(Provider<AccessControlManager> inviteRepositoryProvider,
                                                        Provider<AugustDeviceDataProvider> accessProvider,
                                                        Provider<DeviceConnectionService> userProvider,
                                                        Provider<ExistingUserItemsUseCase> deviceProvider,
                                                        Provider<EventLogger> logProvider) {
        this.inviteRepositoryProvider = inviteRepositoryProvider;
        this.accessProvider = accessProvider;
        this.userProvider = userProvider;
        this.deviceProvider = deviceProvider;
        this.logProvider = logProvider;
    }

    /**
     * Static factory with the same effect as the constructor, keeping the provider order
     * unchanged.
     */
    public static AccessControlInviteEntryCodeViewModelFactory create(
            Provider<AccessControlManager> inviteRepositoryProvider,
            Provider<AugustDeviceDataProvider> accessProvider,
            Provider<DeviceConnectionService> userProvider,
            Provider<ExistingUserItemsUseCase> deviceProvider,
            Provider<EventLogger> logProvider) {
        return new AccessControlInviteEntryCodeViewModelFactory(inviteRepositoryProvider, accessProvider, userProvider, deviceProvider, logProvider);
    }

    /**
     * Passes every argument straight through in the same order, so this order must match the view
     * model constructor's parameter order.
     */
    public static AccessControlInviteEntryCodeViewModel buildViewModel(DeviceId deviceId, String deviceName,
                                                                       UserItem userItem,
                                                                       AccessControlManager inviteRepository,
                                                                       AugustDeviceDataProvider access, DeviceConnectionService user,
                                                                       ExistingUserItemsUseCase device,
                                                                       EventLogger log) {
        return new AccessControlInviteEntryCodeViewModel(deviceId, deviceName, userItem,
                inviteRepository,
                access, user,
                device,
                log);
    }

    /**
     * title goes in as the deviceName argument, and the providers are resolved in field order,
     * with one get per provider on every call.
     */
    public AccessControlInviteEntryCodeViewModel get(DeviceId deviceId, String title, UserItem userItem) {
        return buildViewModel(deviceId, title, userItem,
                inviteRepositoryProvider.get(),
                accessProvider.get(), userProvider.get(),
                deviceProvider.get(),
                logProvider.get());
    }
}
