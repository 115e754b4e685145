package unnamed;

import dagger.internal.Provider;
import com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlViewModel;
import com.bradalia.luna.accessControl.AccessControlManager;

public final class BasicAccessControlViewModelFactory {
  public final Provider<AccessControlManager> accessControlManagerProvider;

  public final Provider<UserStateProvider> userStateProviderProvider;

  public final Provider<DeviceRequest> firmwareRepositoryProvider;

  public final Provider<DateTimeFormatter2> dateTimeFormatterProvider;

  public BasicAccessControlViewModelFactory(
      Provider<AccessControlManager> accessControlManagerProvider,
      Provider<UserStateProvider> userStateProviderProvider,
      Provider<DeviceRequest> firmwareRepositoryProvider,
      Provider<DateTimeFormatter2> dateTimeFormatterProvider) {
    this.accessControlManagerProvider = accessControlManagerProvider;
    this.userStateProviderProvider = userStateProviderProvider;
    this.firmwareRepositoryProvider = firmwareRepositoryProvider;
    this.dateTimeFormatterProvider = dateTimeFormatterProvider;
  }

  public BasicAccessControlViewModel get(String arg0) {
    return newInstance(arg0, accessControlManagerProvider.get(), userStateProviderProvider.get(),
        firmwareRepositoryProvider.get(), dateTimeFormatterProvider.get());
  }

  public static BasicAccessControlViewModelFactory create(
      Provider<AccessControlManager> accessControlManagerProvider,
      Provider<UserStateProvider> userStateProviderProvider,
      Provider<DeviceRequest> firmwareRepositoryProvider,
      Provider<DateTimeFormatter2> dateTimeFormatterProvider) {
    return new BasicAccessControlViewModelFactory(accessControlManagerProvider,
        userStateProviderProvider, firmwareRepositoryProvider, dateTimeFormatterProvider);
  }

  public static BasicAccessControlViewModel newInstance(String houseId,
      AccessControlManager accessControlManager, UserStateProvider userStateProvider,
      DeviceRequest firmwareRepository, DateTimeFormatter2 dateTimeFormatter) {
    return new BasicAccessControlViewModel(houseId, accessControlManager, userStateProvider, firmwareRepository, dateTimeFormatter);
  }
}
