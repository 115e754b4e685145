package unnamed;

import com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlViewModel;
import com.bradalia.luna.accessControl.AccessControlManager;

public final class BasicAccessControlViewModelFactory {
  public final Provider4<AccessControlManager> accessControlManagerProvider;

  public final Provider4<UserStateProvider> userStateProviderProvider;

  public final Provider4<FirmwareRepository> firmwareRepositoryProvider;

  public final Provider4<DateTimeFormatter2> dateTimeFormatterProvider;

  public BasicAccessControlViewModelFactory(
      Provider4<AccessControlManager> accessControlManagerProvider,
      Provider4<UserStateProvider> userStateProviderProvider,
      Provider4<FirmwareRepository> firmwareRepositoryProvider,
      Provider4<DateTimeFormatter2> dateTimeFormatterProvider) {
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
      Provider4<AccessControlManager> accessControlManagerProvider,
      Provider4<UserStateProvider> userStateProviderProvider,
      Provider4<FirmwareRepository> firmwareRepositoryProvider,
      Provider4<DateTimeFormatter2> dateTimeFormatterProvider) {
    return new BasicAccessControlViewModelFactory(accessControlManagerProvider,
        userStateProviderProvider, firmwareRepositoryProvider, dateTimeFormatterProvider);
  }

  public static BasicAccessControlViewModel newInstance(String houseId,
      AccessControlManager accessControlManager, UserStateProvider userStateProvider,
      FirmwareRepository firmwareRepository, DateTimeFormatter2 dateTimeFormatter) {
    return new BasicAccessControlViewModel(houseId, accessControlManager, userStateProvider, firmwareRepository, dateTimeFormatter);
  }
}
