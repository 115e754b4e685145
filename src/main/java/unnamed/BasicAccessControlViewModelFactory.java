/*
 * Builds a BasicAccessControlViewModel from a house id given at run time plus four dependencies
 * held as providers. The providers are stored once, at construction. Each call to get pulls one
 * value from every provider and passes them, with the id, to newInstance, which only calls the
 * view model's constructor. The static create method just wraps the constructor, and callers that
 * already hold the dependencies can call newInstance directly.
 */
package unnamed;

import dagger.internal.Provider;
import com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlViewModel;
import com.bradalia.luna.accessControl.AccessControlManager;

public final class BasicAccessControlViewModelFactory {
  public final Provider<AccessControlManager> accessControlManagerProvider;

  public final Provider<UserStateProvider> userStateProviderProvider;

  public final Provider<DeviceRequest> firmwareRepositoryProvider;

  public final Provider<DisplayDateFormatter> dateTimeFormatterProvider;

  public BasicAccessControlViewModelFactory(
      Provider<AccessControlManager> accessControlManagerProvider,
      Provider<UserStateProvider> userStateProviderProvider,
      Provider<DeviceRequest> firmwareRepositoryProvider,
      Provider<DisplayDateFormatter> dateTimeFormatterProvider) {
    this.accessControlManagerProvider = accessControlManagerProvider;
    this.userStateProviderProvider = userStateProviderProvider;
    this.firmwareRepositoryProvider = firmwareRepositoryProvider;
    this.dateTimeFormatterProvider = dateTimeFormatterProvider;
  }

  /**
   * Dependencies are fetched at call time rather than at construction, so whether two view models
   * share an instance is up to each provider; arg0 is passed through as the house id.
   */
  public BasicAccessControlViewModel get(String arg0) {
    return newInstance(arg0, accessControlManagerProvider.get(), userStateProviderProvider.get(),
        firmwareRepositoryProvider.get(), dateTimeFormatterProvider.get());
  }

  public static BasicAccessControlViewModelFactory create(
      Provider<AccessControlManager> accessControlManagerProvider,
      Provider<UserStateProvider> userStateProviderProvider,
      Provider<DeviceRequest> firmwareRepositoryProvider,
      Provider<DisplayDateFormatter> dateTimeFormatterProvider) {
    return new BasicAccessControlViewModelFactory(accessControlManagerProvider,
        userStateProviderProvider, firmwareRepositoryProvider, dateTimeFormatterProvider);
  }

  public static BasicAccessControlViewModel newInstance(String houseId,
      AccessControlManager accessControlManager, UserStateProvider userStateProvider,
      DeviceRequest firmwareRepository, DisplayDateFormatter dateTimeFormatter) {
    return new BasicAccessControlViewModel(houseId, accessControlManager, userStateProvider, firmwareRepository, dateTimeFormatter);
  }
}
