/*
 * Builds the app's dependency graph with Dagger's runtime classes: a Builder takes the
 * Application, and AppComponentImpl wires repositories, Room databases, API clients, device
 * drivers, use cases and ViewModels behind provider fields. The five initialize stages in the
 * constructor only create providers and factory lambdas. Objects come into being on the first
 * get() from an accessor, an inject method or an assisted ViewModel factory. DoubleCheck providers
 * give one instance per graph, SingleCheck ones cache without locking, and bare lambdas build a
 * new object on each call. Four DelegateFactory placeholders are bound only after the providers
 * that use them exist, so the stages must run in order.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.bradalia.luna.Luna;
import com.bradalia.luna.alarms.AlarmDataStoreViewModelFactory;
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModelFactory;
import com.bradalia.luna.alarms.common.DeviceSetupInitViewModelFactory;
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory;
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory;
import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModelFactory;
import com.bradalia.luna.alarms.devices.DigitalPersonalCodeViewModelFactory;
import com.bradalia.luna.alarms.devices.PanicButtonViewModelFactory;
import com.bradalia.luna.alarms.devices.choosehub.ChooseHubViewModelFactory;
import com.bradalia.luna.alarms.devices.deviceTest.AlarmDeviceTestViewModelFactory;
import com.bradalia.luna.alarms.hub_setup.HubSetupViewModelFactory;
import com.bradalia.luna.alarms.hub_setup.bluetooth_scanning.ScanBluetoothDevicesViewModelFactory;
import com.bradalia.luna.alarms.ota.AlarmOtaUpdateActivity;
import com.bradalia.luna.alarms.ota.OTAUpdatesViewModelFactory;
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModelFactory;
import com.bradalia.luna.autounlock.AutoUnlockForegroundService;
import com.bradalia.luna.autounlock.LockOperationService;
import com.bradalia.luna.cameras.dashboard.view.CameraDashboardFragment;
import com.bradalia.luna.cameras.dashboard.viewmodel.CameraDashboardViewModel;
import com.bradalia.luna.cameras.livestream.CameraLiveStreamActivity;
import com.bradalia.luna.cameras.livestream.viewmodel.CameraLiveStreamViewModel;
import com.bradalia.luna.cameras.settings.CameraSettingsActivity;
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel;
import com.bradalia.luna.cameras.videoplayback.CameraVideoDownloader;
import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackActivity;
import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackViewModel;
import com.bradalia.luna.dagger.viewmodel.ViewModelFactory;
import com.bradalia.luna.database.AppDatabase;
import com.bradalia.luna.database.DeviceCapabilityDatabase;
import com.bradalia.luna.database.alarm.AlarmDatabase;
import com.bradalia.luna.database.dashboard.DashboardDatabase;
import com.bradalia.luna.database.device_properties.DevicePropertiesDatabase;
import com.bradalia.luna.device.DeviceMetricManager;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.House_MembersInjector;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.Lock_MembersInjector;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.User_MembersInjector;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_MembersInjector;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.UserData_MembersInjector;
import com.bradalia.luna.model.intermediary.credential.CredentialDataMapper;
import com.bradalia.luna.model.intermediary.credential.CredentialDataMapper_Factory;
import com.bradalia.luna.model.provider.data.impl.LockStaticDataProvider;
import com.bradalia.luna.model.provider.data.impl.LockStaticDataProvider_MembersInjector;
import com.bradalia.luna.model.provider.mod.impl.LockObjectModProvider;
import com.bradalia.luna.model.provider.mod.impl.LockObjectModProvider_MembersInjector;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.network.http.LunaApiService;
import com.bradalia.luna.repository.LockUserCacheRepository;
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity;
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel;
import com.bradalia.luna.system.DatabaseEncryptionHelper;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.notifications.LunaGcmListenerService;
import com.bradalia.luna.system.notifications.TokenRegistrationWorker;
import com.bradalia.luna.system.videostream.DoorbellAudioManager;
import com.bradalia.luna.ui.common.dashboard.StatusDashboardViewModelFactory;
import com.bradalia.luna.ui.common.universal.location.viewmodel.UniversalLocationViewModelFactory;
import com.bradalia.luna.ui.common.universal.setup.viewmodel.UniversalDeviceSetupViewModelFactory;
import com.bradalia.luna.ui.devices.AddingDeviceToHouseViewModelFactory;
import com.bradalia.luna.ui.settings.AccessScheduleFragment;
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils;
import com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser.AlarmCodeAccessViewModelFactory;
import com.bradalia.luna.ui.settings.credentials.alarmHub.RegisterAlarmUserActivity;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ClearEntryCodesViewModelFactory;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleNotFoundViewModelFactory;
import com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleSettingViewModelFactory;
import com.bradalia.luna.ui.setup.NewHubSetupViewModelFactory;
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BluetoothTestSignalViewModelFactory;
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModelFactory;
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupRegisterViewModelFactory;
import com.bradalia.luna.ui.setup.chooseWifi.viewmodel.ChooseWifiOptionViewModelFactory;
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.HandleErrorViewModelFactory;
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.LocationPermissionViewModelFactory;
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModelFactory;
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.notification.RFRNotificationViewModelFactory;
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.RemoteFactoryResetViewModelFactory;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.bradalia.luna.viewmodel.BridgeCapabilitiesViewModelFactory;
import com.bradalia.luna.viewmodel.KeypadCapabilitiesVewModelFactory;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.tallevo.foundation.util.BluetoothStateProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import com.bradalia.luna.accessControl.AccessControlManager;
import com.bradalia.luna.accessControl.SupportedCredentialTypesProvider;
import androidx.room.Room;
import com.google.common.collect.ImmutableMap;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;
import kotlinx.coroutines.CoroutineDispatcher;
import dagger.internal.DelegateFactory;
import dagger.internal.InstanceFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

/**
 * Outer holder for the Builder and the component implementation. Callers get a graph by calling
 * builder(), then application(...), then build(), although AppComponentImpl also has a public
 * constructor that takes the modules directly.
 */
public final class DaggerAppComponent {
  /**
   * Returns a new Builder on each call. Builders share no state, so two build() chains produce two
   * graphs, each with its own DoubleCheck-scoped instances, repositories and database providers.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only the Application can be supplied. AppModule, DataModule and NetworkModule are created new
   * inside build(), so a caller has no way to pass its own module objects through this builder.
   */
  public static final class Builder implements ModuleDependency.Builder {
    /**
     * Public and mutable, and read only when build() runs. The graph therefore uses whatever value
     * the last application(...) call or direct assignment left here.
     */
    public Application application;

    /**
     * A null argument makes Preconditions.checkNotNull throw a NullPointerException at this call,
     * so null is rejected here and does not wait for build().
     */
    @Override
    public Builder application(Application application) {
      // The value passes through Preconditions before it is stored. The method returns this so the calls
      // can be chained.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    /**
     * Each call creates three new module objects and a new AppComponentImpl, so calling build()
     * twice on one builder returns two distinct graphs that share only the Application. If the
     * field is null, checkBuilderRequirement throws an IllegalStateException that names
     * Application.
     */
    @Override
    public AppComponent build() {
      // If application(...) was never called, the stored field is still null when it reaches
      // Preconditions. That happens before any module or provider is created.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // The constructor stores the modules and runs all five initialize stages before it returns.
      // The caller gets a graph whose provider fields are all assigned but whose repositories,
      // databases and services have not yet been created.
      return new AppComponentImpl(new AppModule(), new DataModule(), new NetworkModule(), application);
    }

    public Builder() {
    }
  }

  /**
   * Implements AppComponent on top of provider fields. Each provider field declared above the
   * module fields is assigned exactly once by initialize through initialize5. The four
   * DelegateFactory-backed fields return values only after their DelegateFactory.setDelegate
   * calls.
   */
  public static final class AppComponentImpl implements AppComponent {
    /**
     * InstanceFactory over the constructor's Application, so each get() returns that same object.
     * The three Room builders, the alarm database and several unscoped lambdas read the
     * Application through this field.
     */
    public dagger.internal.Provider<Application> applicationProvider;

    /**
     * DoubleCheck-scoped, so at most one AppDatabase is built per graph. The first build happens
     * when appFeatureDaoProvider is first read, which happens through appFeaturesProvider or
     * remoteConfigProvider.
     */
    public dagger.internal.Provider<AppDatabase> appDatabaseProvider;

    /**
     * SingleCheck caching: concurrent first calls may each run getAppDao(), but afterwards one DAO
     * is kept. The database behind it stays the one DoubleCheck instance either way.
     */
    public dagger.internal.Provider<AppFeatureDao> appFeatureDaoProvider;

    /**
     * The shared AppFeatureRepository. initialize2 assigns this same provider object to
     * remoteConfigSourceProvider, so RemoteConfig, AccessControlStateManager, Lock members and
     * many screens all read one repository.
     */
    public dagger.internal.Provider<AppFeatureRepository> appFeaturesProvider;

    /**
     * Unscoped: each get() calls appModule.provideContext on the Application again. Scoped
     * consumers such as AppSignatureHelper and AppStateProvider keep the result they got the first
     * time.
     */
    public dagger.internal.Provider<Context> contextProvider;

    /**
     * One AppSignatureHelper per graph, built from the module-provided context the first time
     * appSignatureHelper() is called.
     */
    public dagger.internal.Provider<AppSignatureHelper> appSignatureHelperProvider;

    /**
     * The service comes from the static AugustApiFactory.getAugustApi, called at most once.
     * augustAPIClientWrapperProvider wraps this same service, and lockViewModelFactory also passes
     * it directly to each LockViewModel.
     */
    public dagger.internal.Provider<LunaApiService> lunaApiServiceProvider;

    /**
     * The API wrapper read by most repositories, drivers and use cases in this graph. It is
     * DoubleCheck-scoped, so all of them share the wrapper built around the single LunaApiService.
     */
    public dagger.internal.Provider<AugustAPIClientWrapper> augustAPIClientWrapperProvider;

    /**
     * Scoped BatteryStateManager over the API wrapper. DeviceSyncEventHandler,
     * BatteryInfoSyncHandler, LockViewModel and LockSettingsViewModel all receive this one
     * instance.
     */
    public dagger.internal.Provider<BatteryStateManager> batteryStateManagerProvider;

    /**
     * One ActiveLockSnapshotBroadcaster per graph. houseOverlayViewModelFactory and
     * lockViewModelFactory both reach it through selectionStateHolder(), so every
     * HouseOverlayViewModel and LockViewModel gets the same broadcaster.
     */
    public dagger.internal.Provider<ActiveLockSnapshotBroadcaster> selectionStateHolderProvider;

    /**
     * The single DevicePropertiesDatabase. Four providers take DAOs from it: bridge capabilities,
     * lock user cache, the GoogleHome device DAO and keypad capabilities. Three ViewModel
     * factories receive the database object itself.
     */
    public dagger.internal.Provider<DevicePropertiesDatabase> devicePropertiesDatabaseProvider;

    /**
     * Scoped repository built from a DAO of the device-properties database and the API wrapper.
     * bridgeRepositoryProvider receives it, so it is created whenever the bridge repository is
     * first built.
     */
    public dagger.internal.Provider<BridgeCapabilitiesRepository> bridgeCapabilitiesRepositoryProvider;

    /**
     * One BridgeRepository over the API wrapper and the bridge capabilities repository.
     * LockRepository_Factory takes this provider as an argument, so initialize must assign it
     * before the lock repository is bound.
     */
    public dagger.internal.Provider<BridgeRepository> bridgeRepositoryProvider;

    /**
     * Holds a DelegateFactory rather than the scoped provider. get() forwards to the DoubleCheck
     * provider that initialize binds, and it would throw IllegalStateException if read before that
     * binding.
     */
    public dagger.internal.Provider<LockRepository> lockRepositoryProvider;

    /**
     * Scoped KeypadRepository. Its factory received the lock repository DelegateFactory, because
     * the keypad and lock repositories each need the other.
     */
    public dagger.internal.Provider<KeypadRepository> keypadRepositoryProvider;

    /**
     * Scoped, built by a Factory.create() that takes no graph arguments. It is shared by
     * credentials, Lock members, AugustDeviceDataProvider and many setup and settings screens.
     */
    public dagger.internal.Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

    /**
     * Unscoped factory: each get() builds a new CredentialDataMapper with a new
     * DatabaseEncryptionHelper. credentialRepositoryProvider uses the same factory object through
     * a local variable.
     */
    public dagger.internal.Provider<CredentialDataMapper> credentialDataMapperProvider;

    /**
     * Scoped CredentialRepository, so the single mapper it receives on its one build is kept for
     * the life of the graph.
     */
    public dagger.internal.Provider<CredentialRepository> credentialRepositoryProvider;

    /**
     * DAO taken from the device-properties database the first time the lock user cache repository
     * is built.
     */
    public dagger.internal.Provider<LockUserCacheDao> lockUserCacheDaoProvider;

    /**
     * Scoped cache repository over the DAO above and the API wrapper. It is shared by the lock
     * repository, the lock user syncer, the hub session manager and the V2 drivers.
     */
    public dagger.internal.Provider<LockUserCacheRepository> lockUserCacheRepositoryProvider;

    /**
     * DAO taken from the device-properties database and passed as a provider to
     * LockRepository_Factory.
     */
    public dagger.internal.Provider<GoogleHomeDeviceDao> googleHomeDeviceDaoProvider;

    /**
     * Scoped SetupResourcesRepository, which reads lockRepositoryProvider inside its lambda, so
     * the DelegateFactory must be bound by the time of its first get().
     */
    public dagger.internal.Provider<SetupResourcesRepository> setupResourcesRepositoryProvider;

    /**
     * One Room DeviceCapabilityDatabase per graph, opened under the file name passed to
     * Room.databaseBuilder in initialize.
     */
    public dagger.internal.Provider<DeviceCapabilityDatabase> deviceCapabilityDatabaseProvider;

    /**
     * Scoped DAO. Many screens receive it under varied field names (connectionHelper,
     * settingsHelper, keychainStarter, pendingScheduler and others), and they all share this one
     * DAO.
     */
    public dagger.internal.Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

    /**
     * AlarmModule builds the database from the Application. The three alarm DAO providers and
     * alarmHubRepositoryProvider all read this one instance.
     */
    public dagger.internal.Provider<AlarmDatabase> alarmDatabaseProvider;

    /**
     * Scoped alarm DAO. alarmRepository() reads it together with the next two DAOs each time it
     * builds an AlarmRepositoryImpl.
     */
    public dagger.internal.Provider<AlarmDao> alarmDaoProvider;

    /**
     * Scoped DAO obtained through AlarmModule.provideAlarmTimerDao, used only when
     * alarmRepository() is called.
     */
    public dagger.internal.Provider<UserCredentialsDao> userCredentialsDaoProvider;

    /**
     * Scoped access-schedule DAO from the alarm database, the third DAO that alarmRepository()
     * passes.
     */
    public dagger.internal.Provider<AlarmAccessScheduleDao> alarmAccessScheduleDaoProvider;

    /**
     * One HouseRepository per graph. It is read by many screens, by DoorbellRepository, and by the
     * alarm repositories.
     */
    public dagger.internal.Provider<HouseRepository> houseRepositoryProvider;

    /**
     * An alias of appFeaturesProvider, assigned by copying the field's value in initialize2. Both
     * names therefore refer to one DoubleCheck object.
     */
    public dagger.internal.Provider<AppFeatureRepository> remoteConfigSourceProvider;

    /**
     * Scoped RemoteConfig over the shared AppFeatureRepository. Luna reads it at injection time,
     * and userPromptManager() reads it three times, getting the same object each time.
     */
    public dagger.internal.Provider<RemoteConfig> remoteConfigProvider;

    /**
     * SingleCheck-cached DateFormatter shared through accessScheduleProvider(). dateFormatter()
     * and several inject methods build their own new DateFormatter instead.
     */
    public dagger.internal.Provider<DateFormatter> accessScheduleProviderProvider;

    /**
     * One AppSettingsRepository per graph. AppSettingsRepositoryCompat objects, UserStateProvider
     * and AugustDeviceDataProvider are built around this single instance.
     */
    public dagger.internal.Provider<AppSettingsRepository> appSettingsRepositoryProvider;

    /**
     * Scoped ChimeRepository with no graph dependencies. It is read by DoorbellData members, the
     * chime settings screen and DeviceRepositories.
     */
    public dagger.internal.Provider<ChimeRepository> chimeRepositoryProvider;

    /**
     * Scoped DoorbellRepository created through DoorbellRepository_Factory from the API wrapper
     * and house repository providers.
     */
    public dagger.internal.Provider<DoorbellRepository> doorbellRepositoryProvider;

    /**
     * Scoped repository that runs on kotlinx Dispatchers.IO, not on the dispatcher AlarmModule
     * provides.
     */
    public dagger.internal.Provider<AccessControlRepository> accessControlRepositoryProvider;

    /**
     * Scoped, created through a no-argument Factory.create(). It is shared by many setup, Matter
     * and window actuator factories.
     */
    public dagger.internal.Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

    /**
     * Scoped KeypadCapabilitiesRepository over a device-properties DAO and the API wrapper.
     */
    public dagger.internal.Provider<KeypadCapabilitiesRepository> keypadCapabilitiesRepositoryProvider;

    /**
     * Scoped CalibrationRepository with no graph dependencies, given only to
     * LockCalibrationViewModelFactory.
     */
    public dagger.internal.Provider<CalibrationRepository> calibrationRepositoryProvider;

    /**
     * Scoped LockPolicyRepository created through its Factory.create with the API wrapper
     * provider.
     */
    public dagger.internal.Provider<LockPolicyRepository> lockPolicyRepositoryProvider;

    /**
     * Scoped FactoryResetApi. Each SerialNumberVerifier and RemoteFactoryResetRequestUseCase built
     * by the two use case methods wraps this one object.
     */
    public dagger.internal.Provider<FactoryResetApi> factoryResetApiProvider;


    /**
     * Scoped DoorbellEventDetailRepository returned by a companion getOrCreate call, made on first
     * use.
     */
    public dagger.internal.Provider<DoorbellEventDetailRepository> resourceProviderProvider;



    /**
     * Unscoped: each get() creates a new NetworkConnectivityObserver on the Application.
     * DoorbellTabFragment and the two reachability clients each get their own.
     */
    public dagger.internal.Provider<NetworkConnectivityObserver> networkConnectivityObserverProvider;

    /**
     * One local ChannelClient per graph, from DeviceConnectionFactory.createPubnubConnection. Each
     * RoutingChannelClient built in this class wraps it.
     */
    public dagger.internal.Provider<ChannelClient> localReachabilityCheckerProvider;

    /**
     * Unscoped: each get() builds a new UserCredentialsRepository over the API wrapper.
     */
    public dagger.internal.Provider<UserCredentialsRepository> serverReachabilityApiProvider;

    /**
     * One server ChannelClient per graph, from DeviceConnectionFactory.createMqttConnection. It is
     * paired with the local client in each RoutingChannelClient.
     */
    public dagger.internal.Provider<ChannelClient> serverReachabilityCheckerProvider;

    /**
     * Scoped AccessControlStateManager over the feature repository. featureFlags() passes it to
     * networkModule.provideFeatureFlags, and AccessControlManager receives it directly.
     */
    public dagger.internal.Provider<AccessControlStateManager> featureFlagSourceProvider;

    /**
     * Scoped UserStateProvider over app settings, used by AppStateProvider. Several assisted
     * ViewModels build their own new UserStateProvider instead of reading this one.
     */
    public dagger.internal.Provider<UserStateProvider> lifecycleStateHolderProvider;

    /**
     * One LifecycleStateHolder per graph, shared by BluetoothPermissionProvider and
     * AppStateProvider, which both receive it on construction.
     */
    public dagger.internal.Provider<LifecycleStateHolder> setupStepHolderProvider;

    /**
     * Unscoped: runs dataModule.provideContext on the app module's context per get. Only
     * BluetoothPermissionProvider reads it.
     */
    public dagger.internal.Provider<Context> dataModuleContextProvider;

    /**
     * Scoped BluetoothPermissionProvider built from the data-module context and the shared
     * LifecycleStateHolder.
     */
    public dagger.internal.Provider<BluetoothPermissionProvider> connectivityStateTrackerProvider;

    /**
     * An alias of the field above, so AppStateProvider receives that same scoped
     * BluetoothPermissionProvider.
     */
    public dagger.internal.Provider<BluetoothPermissionProvider> connectivityStateObserverProvider;

    /**
     * Scoped AppStateProvider. It is read by AppComponents, the device client factory, the hub
     * session manager, the metric manager, GoogleHomeClient and Luna's lazy member.
     */
    public dagger.internal.Provider<AppStateProvider> appStateProviderProvider;

    /**
     * A DelegateFactory created in initialize3 and bound in initialize4. Until that binding, get()
     * throws, and the DataModule lambdas that wrap it only call get() when invoked.
     */
    public dagger.internal.Provider<AppComponents> appComponentsProvider;

    /**
     * Unscoped lambda that calls provideDeviceStateRepository on the bound AppComponents at each
     * get.
     */
    public dagger.internal.Provider<DeviceRequest> deviceStateRepositoryProvider;

    /**
     * DelegateFactory for AugustDeviceDataProvider. The driver factories, hub session manager and
     * bridge driver read it only when they run, after initialize4 has bound it.
     */
    public dagger.internal.Provider<AugustDeviceDataProvider> lockDeviceManagerProvider;

    /**
     * Unscoped: each get() builds a new RoutingChannelClient around the two scoped ChannelClients,
     * so callers never share a RoutingChannelClient.
     */
    public dagger.internal.Provider<RoutingChannelClient> networkReachabilityProvider;

    /**
     * Unscoped lambda calling dataModule.provideDeviceEventBus on the bound AppComponents at each
     * get.
     */
    public dagger.internal.Provider<DeviceConnectionService> deviceEventBusProvider;

    /**
     * DelegateFactory for AccessControlManager, bound in initialize4 after
     * deviceClientFactoryProvider exists. accessControlManager() and deviceConnectionManager()
     * both read it.
     */
    public dagger.internal.Provider<AccessControlManager> deviceConnectionManagerProvider;

    /**
     * Unscoped: each get() asks networkModule for a connection status provider over the
     * AccessControlManager.
     */
    public dagger.internal.Provider<SupportedCredentialTypesProvider> connectionStatusProviderProvider;

    /**
     * Unscoped lambda around appModule.provideLocalizer. The V2 driver factory and
     * UserProfileCache read it, and the V1 factory uses the same lambda through a local variable.
     */
    public dagger.internal.Provider<DisplayDateFormatter> permissionCheckerProvider;

    /**
     * Raw V1 driver factory lambda. Each call builds a new AccessControlV1Driver for one lock ID.
     */
    public AccessControlV1Driver.DriverFactory lockClientFactory;

    /**
     * InstanceFactory over the raw factory above, so each get() returns that same lambda object
     * and never builds a driver by itself.
     */
    public dagger.internal.Provider<AccessControlV1Driver.DriverFactory> lockClientFactoryProvider;

    /**
     * Scoped LockUserSyncManager from networkModule, built over the lock user cache repository and
     * device event bus.
     */
    public dagger.internal.Provider<LockUserSyncManager> lockUserSyncerProvider;

    /**
     * Scoped AccessControlUserSyncManager. The V2 driver factory and the connection coordinator
     * share it.
     */
    public dagger.internal.Provider<AccessControlUserSyncManager> hubSessionManagerProvider;

    /**
     * Raw V2 driver factory. Each call builds a new AccessControlV2Driver for a lock ID.
     */
    public AccessControlV2Driver.Factory hubClientFactory;

    /**
     * InstanceFactory wrapper around the raw V2 factory.
     */
    public dagger.internal.Provider<AccessControlV2Driver.Factory> hubClientFactoryProvider;

    /**
     * Raw factory that builds one PandoraExternalCredentialDriver per keypad ID.
     */
    public PandoraExternalCredentialDriver.Factory bridgeClientFactory;

    /**
     * InstanceFactory wrapper around the bridge driver factory.
     */
    public dagger.internal.Provider<PandoraExternalCredentialDriver.Factory> bridgeClientFactoryProvider;

    /**
     * Raw factory that builds one AccessControlDoorbellDriver per doorbell ID from the context and
     * API wrapper.
     */
    public AccessControlDoorbellDriver.Factory cloudClientFactory;

    /**
     * InstanceFactory wrapper around the doorbell driver factory.
     */
    public dagger.internal.Provider<AccessControlDoorbellDriver.Factory> cloudClientFactoryProvider;

    /**
     * Scoped AccessControlDriverProvider that bundles the four driver factories with app state and
     * the device state repository.
     */
    public dagger.internal.Provider<AccessControlDriverProvider> deviceClientFactoryProvider;

    /**
     * Unscoped: each get() calls dataModule.provideDeviceRegistry on the bound AppComponents.
     * deviceRegistry() does the same directly.
     */
    public dagger.internal.Provider<DeviceSyncService> deviceRegistryProvider;

    /**
     * Scoped UserProfileCache over the localizer from permissionCheckerProvider.
     * AccessControlManager is its reader.
     */
    public dagger.internal.Provider<UserProfileCache> permissionRequesterProvider;

    /**
     * Scoped RemoteBridgeAdapter, given the networkReachabilityProvider itself so that it can
     * request fresh RoutingChannelClients.
     */
    public dagger.internal.Provider<RemoteBridgeAdapter> lockReachabilityMonitorProvider;

    /**
     * Scoped GuestManagementUtils. Because it needs lockDeviceManagerProvider, its first build
     * also builds AugustDeviceDataProvider.
     */
    public dagger.internal.Provider<GuestManagementUtils> guestManagementUtilsProvider;

    /**
     * Scoped DeviceSyncEventHandler over registry, context, lock repository, device state
     * repository and battery state.
     */
    public dagger.internal.Provider<DeviceSyncEventHandler> deviceStatusUpdaterProvider;

    /**
     * Scoped MatterManager over the device state repository and event bus. The Matter prepare and
     * intro factories build separate MatterManagers instead.
     */
    public dagger.internal.Provider<MatterManager> deviceStateStoreProvider;

    /**
     * SingleCheck-cached EnrollmentUseCase. It is shared by enrollmentUseCase(),
     * deviceStateSynchronizer() and several setup screens.
     */
    public dagger.internal.Provider<EnrollmentUseCase> deviceStateSynchronizerProvider;

    /**
     * Unscoped lambda around dataModule.provideExternalDeviceService on the bound AppComponents.
     */
    public dagger.internal.Provider<DeviceStateService> externalDeviceServiceProvider;




    /**
     * Scoped NoticeCompletionRepository, shared by AccessControlIntroNoticeController and by the
     * house overlay and owner access control ViewModels.
     */
    public dagger.internal.Provider<NoticeCompletionRepository> pushTokenRepositoryProvider;

    /**
     * Scoped AccessControlIntroNoticeController. It needs AccessControlManager, so its first build
     * resolves the deviceConnectionManagerProvider delegate.
     */
    public dagger.internal.Provider<AccessControlIntroNoticeController> pushRegistrationManagerProvider;

    /**
     * Unscoped: each get() calls dataModule.provideDeviceMetricSource, once for
     * DeviceMetricManager and once for DeviceEventHandler.
     */
    public dagger.internal.Provider<DeviceEventObserver> deviceMetricSourceProvider;

    /**
     * Scoped DeviceMetricManager that LunaCompanion receives.
     */
    public dagger.internal.Provider<DeviceMetricManager> deviceMetricManagerProvider;



    /**
     * Scoped MatterSyncHandler that LunaCompanion receives.
     */
    public dagger.internal.Provider<MatterSyncHandler> deviceActivityHandlerProvider;

    /**
     * Unscoped: each get() creates a new AccessControlSample over AccessControlManager and the
     * lock device manager.
     */
    public dagger.internal.Provider<AccessControlSample> connectionRetryPolicyProvider;

    /**
     * Scoped AccessControlSyncHandler that gets one AccessControlSample at construction.
     */
    public dagger.internal.Provider<AccessControlSyncHandler> connectionCoordinatorProvider;

    /**
     * Scoped BatteryInfoSyncHandler over battery state and the lock device manager.
     */
    public dagger.internal.Provider<BatteryInfoSyncHandler> batteryLevelMonitorProvider;

    /**
     * SingleCheck-cached FirebaseCrashlytics instance for LunaCompanion.
     */
    public dagger.internal.Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

    /**
     * Scoped DeviceEventHandler over its own metric source and registry.
     */
    public dagger.internal.Provider<DeviceEventHandler> deviceMetricReporterProvider;

    /**
     * Scoped LunaCompanion. Luna receives this provider itself and decides when to build the
     * companion and its eight dependencies.
     */
    public dagger.internal.Provider<LunaCompanion> lunaCompanionProvider;

    /**
     * Unscoped: each get() wraps the shared AppSettingsRepository in a new
     * AppSettingsRepositoryCompat.
     */
    public dagger.internal.Provider<AppSettingsRepositoryCompat> appSettingsCompatProvider;

    /**
     * Unscoped DeviceTracker provider that calls dataModule.provideBluetoothDeviceScanner per get.
     */
    public dagger.internal.Provider<DeviceTracker> bluetoothDeviceScannerProvider;

    /**
     * SingleCheck-cached AutoUnlockConnectUseCase, given to LockOperationService as
     * connectionHelper.
     */
    public dagger.internal.Provider<AutoUnlockConnectUseCase> autoUnlockConnectorProvider;

    /**
     * Scoped LockActivityLogger over the API wrapper, used by the auto-unlock operation use case.
     */
    public dagger.internal.Provider<LockActivityLogger> activityLogApiProvider;

    /**
     * SingleCheck-cached AutoUnlockOperationUseCase, given to LockOperationService as
     * timeoutHelper.
     */
    public dagger.internal.Provider<AutoUnlockOperationUseCase> autoUnlockOperatorProvider;

    /**
     * Scoped AlarmHubService from AlarmModule. Most alarm ViewModel factories receive it, while
     * alarmRepository() builds a separate AlarmRepositoryImpl.
     */
    public dagger.internal.Provider<AlarmHubService> alarmHubRepositoryProvider;

    /**
     * Holds a CoroutineDispatcher from AlarmModule.provideDispatcher, shared by the alarm
     * factories and the camera ViewModels.
     */
    public dagger.internal.Provider<CoroutineDispatcher> deviceRepositoryProvider;

    /**
     * One DashboardDatabase per graph, built with the migration DashboardDatabase supplies.
     */
    public dagger.internal.Provider<DashboardDatabase> dashboardDatabaseProvider;

    /**
     * Scoped FavoriteRepositoryImpl over the dashboard database's favorites DAO, given to
     * StatusDashboardViewModelFactory.
     */
    public dagger.internal.Provider<FavoritesRepository> dashboardDaoProvider;

    /**
     * Scoped wrapper around the static LunaBridgeController.getInstance(), passed to
     * CameraLiveStreamViewModel.
     */
    public dagger.internal.Provider<LunaBridgeController> lunaBridgeControllerProvider;

    /**
     * Unscoped: each CameraLiveStreamViewModel gets a new DoorbellAudioManager on the Application.
     */
    public dagger.internal.Provider<DoorbellAudioManager> doorbellAudioManagerProvider;

    /**
     * Unscoped MediaStoreSaver provider. The live stream and playback ViewModels each get a new
     * saver.
     */
    public dagger.internal.Provider<MediaStoreSaver> mediaFileHelperProvider;

    /**
     * Unscoped: each get() creates a new CameraLiveStreamViewModel. This field is one of the five
     * map values in viewModelProviderMap.
     */
    public dagger.internal.Provider<CameraLiveStreamViewModel> cameraLiveStreamViewModelProvider;

    /**
     * Unscoped CameraDashboardViewModel provider over the dispatcher and doorbell repository.
     */
    public dagger.internal.Provider<CameraDashboardViewModel> cameraDashboardViewModelProvider;

    /**
     * Unscoped: a new CameraVideoDownloader per get, on the Application.
     */
    public dagger.internal.Provider<CameraVideoDownloader> cameraVideoDownloaderProvider;

    /**
     * Unscoped CameraVideoPlaybackViewModel provider. Each ViewModel gets its own
     * RoutingChannelClient, downloader and saver.
     */
    public dagger.internal.Provider<CameraVideoPlaybackViewModel> cameraVideoPlaybackViewModelProvider;

    /**
     * Scoped DirectModelNotifier.get() result, passed to CameraSettingsViewModel.
     */
    public dagger.internal.Provider<DirectModelNotifier> cameraSettingsRepositoryProvider;

    /**
     * Unscoped CameraSettingsViewModel provider.
     */
    public dagger.internal.Provider<CameraSettingsViewModel> cameraSettingsViewModelProvider;

    /**
     * Unscoped SharedUseCasesViewModel provider, the fifth entry in viewModelProviderMap.
     */
    public dagger.internal.Provider<SharedUseCasesViewModel> sharedUseCasesViewModelProvider;

    public final AppComponentImpl self = this;

    /**
     * A field initializer, so it runs before the constructor body assigns appModule and
     * application. The lambda reads context() and appStateProviderProvider only at first get, by
     * which time both are set.
     */
    public final dagger.internal.Provider<GoogleHomeClient> googleHomeClientProvider = DoubleCheck.provider(
        (dagger.internal.Provider<GoogleHomeClient>) () -> new GoogleHomeClient(context(), appStateProviderProvider.get()));

    /**
     * One FirmwareUpdateLock per graph, shared by HouseViewModel, LockUpdateViewModel and
     * FirmwareUpdateFailureViewModel.
     */
    public final dagger.internal.Provider<FirmwareUpdateLock> firmwareUpdateLockProvider = DoubleCheck.provider(
        (dagger.internal.Provider<FirmwareUpdateLock>) FirmwareUpdateLock::new);


    /**
     * Assigned first in the constructor. Accessors such as networkConnectivityObserver() and the
     * EditSchedule factory use it directly instead of applicationProvider.
     */
    public final Application application;

    /**
     * Accessor methods call provide methods on this module outside any provider, for example
     * context(), permissionChecker() and bluetoothStateProvider().
     */
    public final AppModule appModule;

    /**
     * DataModule used directly by deviceStateRepository(), deviceRegistry(), deviceEventBus() and
     * externalDeviceService(), each call reaching the bound AppComponents.
     */
    public final DataModule dataModule;

    /**
     * NetworkModule used directly by featureFlags(). The initialize3 lambdas capture the
     * parameter, which is the same object.
     */
    public final NetworkModule networkModule;

    /**
     * Delegates to the helper, which gives the factory a new SerialNumberVerifier and a new
     * RemoteFactoryResetRequestUseCase, both over the scoped FactoryResetApi.
     */
    @Override
    public void inject(RemoteFactoryResetViewModelFactory factory) {
      injectRemoteFactoryResetViewModelFactory(factory);
    }

    /**
     * The first call builds RemoteConfig over the shared AppFeatureRepository, and later calls
     * return that object.
     */
    @Override
    public RemoteConfig remoteConfig() {
      return remoteConfigProvider.get();
    }

    /**
     * alarmRepository receives the scoped AlarmHubService from AlarmModule, the same object the
     * other alarm factories get, not the AlarmRepositoryImpl that alarmRepository() builds per
     * call.
     */
    public final AlarmArmDisarmViewModelFactory injectAlarmArmDisarmViewModelFactory(
        AlarmArmDisarmViewModelFactory factory) {
      factory.alarmRepository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Only the house repository is needed. Reading it here creates the HouseRepository if no
     * earlier caller has.
     */
    public final UniversalDeviceSetupViewModelFactory injectUniversalDeviceSetupViewModelFactory(
        UniversalDeviceSetupViewModelFactory factory) {
      factory.houseRepository = houseRepositoryProvider.get();
      return factory;
    }

    /**
     * The first call resolves the DelegateFactory and builds AccessControlManager, which pulls in
     * the driver provider, registry, event bus, feature flags and UserProfileCache.
     */
    @Override
    public AccessControlManager deviceConnectionManager() {
      return deviceConnectionManagerProvider.get();
    }

    @Override
    public void inject(BluetoothTestSignalViewModelFactory factory) {
      injectBluetoothTestSignalViewModelFactory(factory);
    }

    /**
     * dispatcher is the scoped CoroutineDispatcher stored under the name deviceRepositoryProvider.
     * repository is the AlarmHubService, and the same two objects go to the other hub setup
     * factories.
     */
    public final AlarmCodeAccessViewModelFactory injectAlarmCodeAccessViewModelFactory(
        AlarmCodeAccessViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Gives the location factory the shared house repository, the same one
     * UniversalDeviceSetupViewModelFactory receives.
     */
    public final UniversalLocationViewModelFactory injectUniversalLocationViewModelFactory(
        UniversalLocationViewModelFactory factory) {
      factory.houseRepository = houseRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(StatusDashboardViewModelFactory factory) {
      injectStatusDashboardViewModelFactory(factory);
    }

    @Override
    public void inject(DigitalPersonalCodeViewModelFactory factory) {
      injectDigitalPersonalCodeViewModelFactory(factory);
    }

    /**
     * Shares the scoped AlarmHubService with the arm/disarm and device settings factories.
     */
    public final AlarmDataStoreViewModelFactory injectAlarmDataStoreViewModelFactory(
        AlarmDataStoreViewModelFactory factory) {
      factory.alarmRepository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Fills four User members through User_MembersInjector. Three are shared repositories, and
     * appSettingsCompat() wraps the shared AppSettingsRepository in a new
     * AppSettingsRepositoryCompat for each User.
     */
    public final User injectUser(User user) {
      User_MembersInjector.injectDoorbellRepository(user, doorbellRepositoryProvider.get());
      User_MembersInjector.injectHouseRepository(user, houseRepositoryProvider.get());
      User_MembersInjector.injectLockRepository(user, lockRepositoryProvider.get());
      User_MembersInjector.injectAppSettingsCompat(user, appSettingsCompat());
      return user;
    }

    @Override
    public void inject(TokenRegistrationWorker worker) {
    }

    /**
     * Returns the scoped BatteryStateManager, so callers share the instance with the battery sync
     * handlers.
     */
    @Override
    public BatteryStateManager batteryStateManager() {
      return batteryStateManagerProvider.get();
    }

    /**
     * Device settings factory receives the same AlarmHubService as the other alarm factories.
     */
    public final AlarmDeviceSettingsViewModelFactory injectAlarmDeviceSettingsViewModelFactory(
        AlarmDeviceSettingsViewModelFactory factory) {
      factory.alarmRepository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Only the lock repository is injected, through UserData_MembersInjector.
     */
    public final UserData injectUserData(UserData data) {
      UserData_MembersInjector.injectLockRepository(data, lockRepositoryProvider.get());
      return data;
    }

    /**
     * Runs dataModule.provideDeviceStateRepository on each call, the same expression
     * deviceStateRepositoryProvider wraps. A first call builds the whole AppComponents chain
     * through the delegate bound in initialize4.
     */
    @Override
    public DeviceRequest deviceStateRepository() {
      return dataModule.provideDeviceStateRepository(appComponentsProvider.get());
    }

    /**
     * Returns the SingleCheck-cached DateFormatter. dateFormatter() further down returns a new one
     * per call instead.
     */
    @Override
    public DateFormatter accessScheduleProvider() {
      return accessScheduleProviderProvider.get();
    }

    /**
     * This factory receives a new AlarmRepositoryImpl from alarmRepository(), unlike the hub
     * factories, which get the scoped AlarmHubService.
     */
    public final AlarmDeviceSetupDataViewModelFactory injectAlarmDeviceSetupDataViewModelFactory(
        AlarmDeviceSetupDataViewModelFactory factory) {
      factory.alarmRepository = alarmRepository();
      return factory;
    }

    /**
     * Four shared repositories. Reading the lock repository here goes through its DelegateFactory
     * to the scoped instance.
     */
    public final WifiProvisionViewModelFactory injectWifiProvisionViewModelFactory(
        WifiProvisionViewModelFactory factory) {
      factory.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      factory.lockRepository = lockRepositoryProvider.get();
      factory.bridgeRepository = bridgeRepositoryProvider.get();
      factory.doorbellRepository = doorbellRepositoryProvider.get();
      return factory;
    }

    /**
     * networkModule.provideFeatureFlags runs on each call over the one scoped
     * AccessControlStateManager. Whether results are shared depends on that module method.
     */
    @Override
    public AccessControlStateProvider featureFlags() {
      return networkModule.provideFeatureFlags(featureFlagSourceProvider.get());
    }

    @Override
    public void inject(AccessScheduleFragment fragment) {
      injectAccessScheduleFragment(fragment);
    }

    /**
     * repository is the scoped AlarmHubService, shared with the other alarm factories.
     */
    public final AlarmDeviceTestViewModelFactory injectAlarmDeviceTestViewModelFactory(
        AlarmDeviceTestViewModelFactory factory) {
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Builds a new immutable map on each call with five ViewModel classes as keys and the provider
     * fields as values. ImmutableMap.of throws on a null value, so this must not run before
     * initialize5 assigns the five fields. The raw casts let the typed providers sit in a map of
     * Provider<ViewModel>.
     */
    public final Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> viewModelProviderMap() {
      return ImmutableMap.of(CameraLiveStreamViewModel.class, (javax.inject.Provider) cameraLiveStreamViewModelProvider, CameraDashboardViewModel.class, (javax.inject.Provider) cameraDashboardViewModelProvider,
          CameraVideoPlaybackViewModel.class, (javax.inject.Provider) cameraVideoPlaybackViewModelProvider, CameraSettingsViewModel.class, (javax.inject.Provider) cameraSettingsViewModelProvider,
          SharedUseCasesViewModel.class, (javax.inject.Provider) sharedUseCasesViewModelProvider);
    }

    @Override
    public void inject(BridgeCapabilitiesViewModelFactory factory) {
      injectBridgeCapabilitiesViewModelFactory(factory);
    }

    @Override
    public void inject(LockOperationService service) {
      injectLockOperationService(service);
    }

    /**
     * Builds a new RemoteFactoryResetRequestUseCase per call over the scoped FactoryResetApi. The
     * remote factory reset factory and earlyRemoteFactoryResetViewModelFactory each call it.
     */
    public final RemoteFactoryResetRequestUseCase factoryResetStatusUseCase() {
      return new RemoteFactoryResetRequestUseCase(factoryResetApiProvider.get());
    }

    @Override
    public void inject(UniversalLocationViewModelFactory factory) {
      injectUniversalLocationViewModelFactory(factory);
    }

    /**
     * Returns the scoped LockPolicyRepository that many access and module factories share.
     */
    @Override
    public LockPolicyRepository lockPolicyRepository() {
      return lockPolicyRepositoryProvider.get();
    }

    /**
     * Only the lock repository is set. LockOperationService below also gets the two auto-unlock
     * use cases.
     */
    public final AutoUnlockForegroundService injectAutoUnlockForegroundService(
        AutoUnlockForegroundService service) {
      service.lockRepository = lockRepositoryProvider.get();
      return service;
    }

    /**
     * Builds a new SerialNumberVerifier per call over the shared lock repository and
     * FactoryResetApi. It fills verifySerialNumberUseCase and the
     * EarlyRemoteFactoryResetViewModel's second argument.
     */
    public final SerialNumberVerifier remoteFactoryResetUseCase() {
      return new SerialNumberVerifier(lockRepositoryProvider.get(), factoryResetApiProvider.get());
    }

    /**
     * Calls dataModule.provideDeviceRegistry each time with the bound AppComponents, the same
     * expression deviceRegistryProvider wraps.
     */
    @Override
    public DeviceSyncService deviceRegistry() {
      return dataModule.provideDeviceRegistry(appComponentsProvider.get());
    }

    @Override
    public void inject(WifiProvisionViewModelFactory factory) {
      injectWifiProvisionViewModelFactory(factory);
    }

    /**
     * Each call wraps a new map in a new ViewModelFactory. The four camera screens and
     * ConnectToCameraActivity get separate factories backed by the same five provider objects,
     * each making new ViewModels on get.
     */
    public final ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(viewModelProviderMap());
    }

    /**
     * appModule.provideContext runs on every call with the stored Application. Nothing is cached
     * here, unlike the DoubleCheck providers.
     */
    @Override
    public Context context() {
      return appModule.provideContext(application);
    }

    /**
     * Gives the Bluetooth test signal factory the shared lock repository through its
     * DelegateFactory.
     */
    public final BluetoothTestSignalViewModelFactory injectBluetoothTestSignalViewModelFactory(
        BluetoothTestSignalViewModelFactory factory) {
      factory.lockRepository = lockRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(LockStaticDataProvider provider) {
      injectLockStaticDataProvider(provider);
    }

    /**
     * Calls dataModule.provideDeviceEventBus on each call with the bound AppComponents.
     */
    @Override
    public DeviceConnectionService deviceEventBus() {
      return dataModule.provideDeviceEventBus(appComponentsProvider.get());
    }

    /**
     * Receives the device-properties database itself and the API wrapper, the same objects
     * ChooseWifiOptionViewModelFactory gets.
     */
    public final BridgeCapabilitiesViewModelFactory injectBridgeCapabilitiesViewModelFactory(
        BridgeCapabilitiesViewModelFactory factory) {
      factory.database = devicePropertiesDatabaseProvider.get();
      factory.augustAPIClientWrapper = augustAPIClientWrapperProvider.get();
      return factory;
    }

    /**
     * Returns the scoped AppFeatureRepository. lockViewModelFactory calls this method for each
     * LockViewModel it builds.
     */
    @Override
    public AppFeatureRepository appFeatures() {
      return appFeaturesProvider.get();
    }

    /**
     * Pairs the device resource repository with the bridge capabilities repository, both
     * graph-wide.
     */
    public final BridgeSetupActivityViewModelFactory injectBridgeSetupActivityViewModelFactory(
        BridgeSetupActivityViewModelFactory factory) {
      factory.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      factory.bridgeCapabilitiesRepository = bridgeCapabilitiesRepositoryProvider.get();
      return factory;
    }

    /**
     * Returns the scoped AccessControlRepository that runs on Dispatchers.IO.
     */
    @Override
    public AccessControlRepository accessControlRepository() {
      return accessControlRepositoryProvider.get();
    }

    /**
     * Returns the shared LockCapabilitiesRepository.
     */
    @Override
    public LockCapabilitiesRepository lockCapabilitiesRepository() {
      return lockCapabilitiesRepositoryProvider.get();
    }

    /**
     * Bridge and lock repositories, both shared singletons of this graph.
     */
    public final BridgeSetupRegisterViewModelFactory injectBridgeSetupRegisterViewModelFactory(
        BridgeSetupRegisterViewModelFactory factory) {
      factory.bridgeRepository = bridgeRepositoryProvider.get();
      factory.lockRepository = lockRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(AlarmOtaUpdateActivity activity) {
    }

    /**
     * Only viewModelFactory is set, and it is a new factory over the shared provider map.
     */
    public final CameraDashboardFragment injectCameraDashboardFragment(
        CameraDashboardFragment fragment) {
      fragment.viewModelFactory = viewModelFactory();
      return fragment;
    }

    /**
     * The first call builds AppStateProvider from the context, UserStateProvider,
     * LifecycleStateHolder and BluetoothPermissionProvider, each coming from its own scoped
     * provider.
     */
    @Override
    public AppStateProvider appStateProvider() {
      return appStateProviderProvider.get();
    }

    /**
     * Sets the shared doorbell repository and a new ViewModelFactory, whose
     * CameraLiveStreamViewModel provider makes a fresh ViewModel on each get.
     */
    public final CameraLiveStreamActivity injectCameraLiveStreamActivity(
        CameraLiveStreamActivity activity) {
      activity.doorbellRepository = doorbellRepositoryProvider.get();
      activity.viewModelFactory = viewModelFactory();
      return activity;
    }

    /**
     * Creates a new NetworkConnectivityObserver on each call from the application field.
     * networkConnectivityObserverProvider does the same through applicationProvider, so neither
     * path shares observers.
     */
    @Override
    public NetworkConnectivityObserver networkConnectivityObserver() {
      return new NetworkConnectivityObserver(application);
    }

    /**
     * Returns the scoped ChimeRepository.
     */
    @Override
    public ChimeRepository chimeRepository() {
      return chimeRepositoryProvider.get();
    }

    /**
     * Settings screen gets a new ViewModelFactory. Its CameraSettingsViewModel entry reads the
     * scoped DirectModelNotifier.
     */
    public final CameraSettingsActivity injectCameraSettingsActivity(
        CameraSettingsActivity activity) {
      activity.viewModelFactory = viewModelFactory();
      return activity;
    }

    @Override
    public void inject(AlarmDeviceTestViewModelFactory factory) {
      injectAlarmDeviceTestViewModelFactory(factory);
    }

    /**
     * Returns the scoped CalibrationRepository.
     */
    @Override
    public CalibrationRepository calibrationRepository() {
      return calibrationRepositoryProvider.get();
    }

    /**
     * Playback activity gets the shared doorbell repository and a new ViewModelFactory.
     */
    public final CameraVideoPlaybackActivity injectCameraVideoPlaybackActivity(
        CameraVideoPlaybackActivity activity) {
      activity.doorbellRepository = doorbellRepositoryProvider.get();
      activity.viewModelFactory = viewModelFactory();
      return activity;
    }

    /**
     * The hub chooser receives the shared dispatcher and AlarmHubService.
     */
    public final ChooseHubViewModelFactory injectChooseHubViewModelFactory(
        ChooseHubViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Returns the scoped FactoryResetApi.
     */
    @Override
    public FactoryResetApi factoryResetApi() {
      return factoryResetApiProvider.get();
    }

    /**
     * Returns the scoped BridgeCapabilitiesRepository.
     */
    @Override
    public BridgeCapabilitiesRepository bridgeCapabilitiesRepository() {
      return bridgeCapabilitiesRepositoryProvider.get();
    }

    /**
     * The security area chooser gets the same dispatcher and AlarmHubService as the hub chooser.
     */
    public final ChooseSecurityAreaViewModelFactory injectChooseSecurityAreaViewModelFactory(
        ChooseSecurityAreaViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Returns the scoped AppSettingsRepository that all compat wrappers in this graph wrap.
     */
    @Override
    public AppSettingsRepository appSettingsRepository() {
      return appSettingsRepositoryProvider.get();
    }

    /**
     * Five shared objects: lock and bridge repositories, bridge capabilities, the
     * device-properties database and the API wrapper.
     */
    public final ChooseWifiOptionViewModelFactory injectChooseWifiOptionViewModelFactory(
        ChooseWifiOptionViewModelFactory factory) {
      factory.lockRepository = lockRepositoryProvider.get();
      factory.bridgeRepository = bridgeRepositoryProvider.get();
      factory.capabilitiesDao = bridgeCapabilitiesRepositoryProvider.get();
      factory.database = devicePropertiesDatabaseProvider.get();
      factory.augustAPIClientWrapper = augustAPIClientWrapperProvider.get();
      return factory;
    }

    @Override
    public void inject(ChooseWifiOptionViewModelFactory factory) {
      injectChooseWifiOptionViewModelFactory(factory);
    }

    /**
     * Only the lock repository is injected for clearing entry codes.
     */
    public final ClearEntryCodesViewModelFactory injectClearEntryCodesViewModelFactory(
        ClearEntryCodesViewModelFactory factory) {
      factory.lockRepository = lockRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(KeypadCapabilitiesVewModelFactory factory) {
      injectKeypadCapabilitiesVewModelFactory(factory);
    }

    /**
     * Calls appModule.provideLocalizer(context()) on each call, the same expression
     * permissionCheckerProvider wraps. Both are unscoped, so sharing depends on provideLocalizer.
     */
    @Override
    public DisplayDateFormatter permissionChecker() {
      return appModule.provideLocalizer(context());
    }

    /**
     * Sets only a new ViewModelFactory over the shared provider map.
     */
    public final ConnectToCameraActivity injectConnectToCameraActivity(
        ConnectToCameraActivity activity) {
      activity.viewModelFactory = viewModelFactory();
      return activity;
    }

    @Override
    public void inject(NewHubSetupViewModelFactory factory) {
      injectNewHubSetupViewModelFactory(factory);
    }

    /**
     * Calls appModule.provideBluetoothStateProvider on each call. LockConnectionController wraps
     * one such result in a new BluetoothEnabledHelper.
     */
    @Override
    public BluetoothStateProvider bluetoothStateProvider() {
      return appModule.provideBluetoothStateProvider(context());
    }

    /**
     * Gives the setup init factory the shared dispatcher and AlarmHubService.
     */
    public final DeviceSetupInitViewModelFactory injectDeviceSetupInitViewModelFactory(
        DeviceSetupInitViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(LunaGcmListenerService service) {
    }

    /**
     * Sets the same dispatcher and AlarmHubService pair as the other alarm device factories.
     */
    public final DigitalPersonalCodeViewModelFactory injectDigitalPersonalCodeViewModelFactory(
        DigitalPersonalCodeViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Reads the lock device manager DelegateFactory bound in initialize4.
     * augustDeviceDataProvider() returns the same scoped instance.
     */
    @Override
    public AugustDeviceDataProvider lockDeviceManager() {
      return lockDeviceManagerProvider.get();
    }

    /**
     * Gives DoorbellData the scoped ChimeRepository through DoorbellData_MembersInjector.
     */
    public final DoorbellData injectDoorbellData(DoorbellData data) {
      DoorbellData_MembersInjector.injectChimeRepository(data, chimeRepositoryProvider.get());
      return data;
    }

    /**
     * The first call builds AppComponents through DataModule.provideAppComponents with the lock
     * device manager, RemoteBridgeAdapter, app state, feature repository and a new command hook.
     * The result is cached for the graph.
     */
    @Override
    public AppComponents appComponents() {
      return appComponentsProvider.get();
    }

    /**
     * Returns the scoped DeviceResourceRepository.
     */
    @Override
    public DeviceResourceRepository deviceResourceRepository() {
      return deviceResourceRepositoryProvider.get();
    }

    /**
     * Lock and device resource repositories for the error handling factory.
     */
    public final HandleErrorViewModelFactory injectHandleErrorViewModelFactory(
        HandleErrorViewModelFactory factory) {
      factory.lockRepository = lockRepositoryProvider.get();
      factory.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      return factory;
    }

    /**
     * Returns the scoped DAO from the device capability database.
     */
    @Override
    public DeviceCapabilityDao deviceCapabilityDao() {
      return deviceCapabilityDaoProvider.get();
    }

    @Override
    public void inject(User user) {
      injectUser(user);
    }

    @Override
    public void inject(AlarmDataStoreViewModelFactory factory) {
      injectAlarmDataStoreViewModelFactory(factory);
    }

    /**
     * Five House members. Four come from scoped providers, while alarmRepository() builds a new
     * AlarmRepositoryImpl for each House injected.
     */
    public final House injectHouse(House house) {
      House_MembersInjector.injectDoorbellRepository(house, doorbellRepositoryProvider.get());
      House_MembersInjector.injectHouseRepository(house, houseRepositoryProvider.get());
      House_MembersInjector.injectLockRepository(house, lockRepositoryProvider.get());
      House_MembersInjector.injectAlarmRepository(house, alarmRepository());
      House_MembersInjector.injectLockCapabilitiesRepository(house, lockCapabilitiesRepositoryProvider.get());
      return house;
    }

    /**
     * Returns the constructor's Application directly, without going through applicationProvider.
     */
    @Override
    public Application application() {
      return application;
    }

    @Override
    public void inject(HandleErrorViewModelFactory factory) {
      injectHandleErrorViewModelFactory(factory);
    }

    @Override
    public void inject(SecurityAreasViewModelFactory factory) {
      injectSecurityAreasViewModelFactory(factory);
    }

    /**
     * Gives the hub setup factory the shared dispatcher and AlarmHubService.
     */
    public final HubSetupViewModelFactory injectHubSetupViewModelFactory(
        HubSetupViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(ClearEntryCodesViewModelFactory factory) {
      injectClearEntryCodesViewModelFactory(factory);
    }

    /**
     * Returns the scoped NoticeCompletionRepository.
     */
    @Override
    public NoticeCompletionRepository pushTokenRepository() {
      return pushTokenRepositoryProvider.get();
    }

    /**
     * GuestManagementUtils needs lockDeviceManagerProvider, so the first call also builds
     * AugustDeviceDataProvider.
     */
    @Override
    public GuestManagementUtils guestManagementUtils() {
      return guestManagementUtilsProvider.get();
    }

    /**
     * Gives the keypad factory the device-properties database and the scoped
     * KeypadCapabilitiesRepository.
     */
    public final KeypadCapabilitiesVewModelFactory injectKeypadCapabilitiesVewModelFactory(
        KeypadCapabilitiesVewModelFactory factory) {
      factory.database = devicePropertiesDatabaseProvider.get();
      factory.keypadCapabilitiesRepository = keypadCapabilitiesRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(BridgeSetupActivityViewModelFactory factory) {
      injectBridgeSetupActivityViewModelFactory(factory);
    }

    @Override
    public void inject(ChooseHubViewModelFactory factory) {
      injectChooseHubViewModelFactory(factory);
    }

    @Override
    public void inject(RFRNotificationViewModelFactory factory) {
      injectRFRNotificationViewModelFactory(factory);
    }

    /**
     * Returns the scoped KeypadCapabilitiesRepository.
     */
    @Override
    public KeypadCapabilitiesRepository keypadCapabilitiesRepository() {
      return keypadCapabilitiesRepositoryProvider.get();
    }

    @Override
    public void inject(UniversalDeviceSetupViewModelFactory factory) {
      injectUniversalDeviceSetupViewModelFactory(factory);
    }

    /**
     * Location permission factory receives device resource and lock repositories.
     */
    public final LocationPermissionViewModelFactory injectLocationPermissionViewModelFactory(
        LocationPermissionViewModelFactory factory) {
      factory.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      factory.lockRepository = lockRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(ChooseSecurityAreaViewModelFactory factory) {
      injectChooseSecurityAreaViewModelFactory(factory);
    }

    @Override
    public void inject(UserData data) {
      injectUserData(data);
    }

    /**
     * Returns the scoped LockUserCacheRepository.
     */
    @Override
    public LockUserCacheRepository lockUserCacheRepository() {
      return lockUserCacheRepositoryProvider.get();
    }

    /**
     * All six members come from providers set in initialize and initialize2, so a Lock can be
     * injected with no dependence on the DelegateFactory fields bound in initialize4.
     */
    public final Lock injectLock(Lock lock) {
      // The bridge repository comes first; like the other five members, it is a graph-wide
      // instance, so every Lock shares them.
      Lock_MembersInjector.injectBridgeRepository(lock, bridgeRepositoryProvider.get());
      Lock_MembersInjector.injectLockRepository(lock, lockRepositoryProvider.get());
      Lock_MembersInjector.injectLockCapabilitiesRepository(lock, lockCapabilitiesRepositoryProvider.get());
      Lock_MembersInjector.injectCredentialRepository(lock, credentialRepositoryProvider.get());
      Lock_MembersInjector.injectKeypadCapabilitiesRepository(lock, keypadCapabilitiesRepositoryProvider.get());
      Lock_MembersInjector.injectAppFeatures(lock, appFeaturesProvider.get());
      return lock;
    }

    /**
     * Returns the scoped SetupResourcesRepository, which itself reads the lock repository.
     */
    @Override
    public SetupResourcesRepository setupResourcesRepository() {
      return setupResourcesRepositoryProvider.get();
    }

    @Override
    public void inject(CameraLiveStreamActivity activity) {
      injectCameraLiveStreamActivity(activity);
    }

    /**
     * Only the lock repository is injected into the mod provider.
     */
    public final LockObjectModProvider injectLockObjectModProvider(LockObjectModProvider provider) {
      LockObjectModProvider_MembersInjector.injectLockRepository(provider, lockRepositoryProvider.get());
      return provider;
    }

    @Override
    public void inject(AlarmDeviceSettingsViewModelFactory factory) {
      injectAlarmDeviceSettingsViewModelFactory(factory);
    }

    @Override
    public void inject(LunaBridgeController controller) {
      injectLunaBridgeController(controller);
    }

    @Override
    public void inject(House house) {
      injectHouse(house);
    }

    /**
     * connectionHelper and timeoutHelper receive the SingleCheck-cached auto-unlock use cases.
     * Concurrent first calls could build either twice, but later calls reuse the cached object.
     */
    public final LockOperationService injectLockOperationService(LockOperationService service) {
      service.lockRepository = lockRepositoryProvider.get();
      service.connectionHelper = autoUnlockConnectorProvider.get();
      service.timeoutHelper = autoUnlockOperatorProvider.get();
      return service;
    }

    @Override
    public void inject(CameraSettingsActivity activity) {
      injectCameraSettingsActivity(activity);
    }

    @Override
    public void inject(AutoUnlockForegroundService service) {
      injectAutoUnlockForegroundService(service);
    }

    @Override
    public void inject(DeviceSetupInitViewModelFactory factory) {
      injectDeviceSetupInitViewModelFactory(factory);
    }

    /**
     * guestManagementUtils pulls in the lock device manager on first use. The two repositories are
     * shared.
     */
    public final LockPolicyViewModelFactory injectLockPolicyViewModelFactory(
        LockPolicyViewModelFactory factory) {
      factory.lockPolicyRepository = lockPolicyRepositoryProvider.get();
      factory.lockRepository = lockRepositoryProvider.get();
      factory.guestManagementUtils = guestManagementUtilsProvider.get();
      return factory;
    }

    @Override
    public void inject(Luna luna) {
      injectLuna(luna);
    }

    /**
     * AccessControlIntroNoticeController needs AccessControlManager, so the first call also
     * resolves deviceConnectionManagerProvider.
     */
    @Override
    public AccessControlIntroNoticeController pushRegistrationManager() {
      return pushRegistrationManagerProvider.get();
    }

    @Override
    public void inject(CameraDashboardFragment fragment) {
      injectCameraDashboardFragment(fragment);
    }

    /**
     * Only the lock repository is injected into the static data provider.
     */
    public final LockStaticDataProvider injectLockStaticDataProvider(LockStaticDataProvider provider) {
      LockStaticDataProvider_MembersInjector.injectLockRepository(provider, lockRepositoryProvider.get());
      return provider;
    }

    @Override
    public void inject(LockPolicyRepository lockPolicyRepository) {
    }

    @Override
    public void inject(AlarmCodeAccessViewModelFactory factory) {
      injectAlarmCodeAccessViewModelFactory(factory);
    }

    @Override
    public void inject(AddingDeviceToHouseViewModelFactory factory) {
      injectAddingDeviceToHouseViewModelFactory(factory);
    }

    /**
     * lunaCompanionProvider, lockRepositoryProvider and appComponentsProvider are passed as the
     * provider fields themselves, not as get() results, so Luna chooses when to read them.
     * RemoteConfig is read once, at injection time. The app state and file provider members
     * receive the providers wrapped by DoubleCheck.lazy.
     */
    public final Luna injectLuna(Luna luna) {
      luna.taskManagerProvider = lunaCompanionProvider;
      // This is the one get() in injectLuna. On a first call it builds RemoteConfig and, through
      // remoteConfigSourceProvider, the AppFeatureRepository and app database behind it.
      luna.sessionState = remoteConfigProvider.get();
      luna.backgroundTaskProvider = lockRepositoryProvider;
      luna.dispatcherProvider = appComponentsProvider;
      luna.dataRepositoryProvider = DoubleCheck.lazy(appStateProviderProvider);
      // appSettingsCompatProvider is unscoped, so the Lazy wrapper is what keeps Luna on one
      // AppSettingsRepositoryCompat once it has read the member.
      luna.settingsProvider = DoubleCheck.lazy(appSettingsCompatProvider);
      return luna;
    }

    @Override
    public void inject(RegisterAlarmUserActivity activity) {
      injectRegisterAlarmUserActivity(activity);
    }

    /**
     * Returns the scoped DoorbellRepository.
     */
    @Override
    public DoorbellRepository doorbellRepository() {
      return doorbellRepositoryProvider.get();
    }

    /**
     * Returns the scoped UserStateProvider used by AppStateProvider.
     */
    @Override
    public UserStateProvider lifecycleStateHolder() {
      return lifecycleStateHolderProvider.get();
    }

    /**
     * bridgeApi and connectivityObserver are new per injection: a new RoutingChannelClient over
     * the shared reachability clients and a new NetworkConnectivityObserver. The other four fields
     * are shared.
     */
    public final LunaBridgeController injectLunaBridgeController(LunaBridgeController controller) {
      controller.bridgeApi = networkReachability();
      controller.connectivityObserver = networkConnectivityObserver();
      controller.connectionHelper = deviceCapabilityDaoProvider.get();
      controller.lockRepository = lockRepositoryProvider.get();
      controller.workScheduler = bridgeRepositoryProvider.get();
      controller.capabilitiesCache = lockCapabilitiesRepositoryProvider.get();
      return controller;
    }

    /**
     * Returns the scoped MatterManager, which EnrollmentUseCase and MatterSyncHandler also hold.
     */
    @Override
    public MatterManager deviceStateStore() {
      return deviceStateStoreProvider.get();
    }

    @Override
    public void inject(LockObjectModProvider provider) {
      injectLockObjectModProvider(provider);
    }

    /**
     * Module-not-found factory gets device resource and lock repositories.
     */
    public final ModuleNotFoundViewModelFactory injectModuleNotFoundViewModelFactory(
        ModuleNotFoundViewModelFactory factory) {
      factory.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      factory.lockRepository = lockRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(DoorbellData data) {
      injectDoorbellData(data);
    }

    @Override
    public void inject(CameraVideoPlaybackActivity activity) {
      injectCameraVideoPlaybackActivity(activity);
    }

    /**
     * Only the lock repository is needed for module settings.
     */
    public final ModuleSettingViewModelFactory injectModuleSettingViewModelFactory(
        ModuleSettingViewModelFactory factory) {
      factory.lockRepository = lockRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(HubSetupViewModelFactory factory) {
      injectHubSetupViewModelFactory(factory);
    }

    /**
     * Returns the scoped AppSignatureHelper.
     */
    @Override
    public AppSignatureHelper appSignatureHelper() {
      return appSignatureHelperProvider.get();
    }

    /**
     * Gives the new hub setup factory the shared dispatcher and AlarmHubService.
     */
    public final NewHubSetupViewModelFactory injectNewHubSetupViewModelFactory(
        NewHubSetupViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(AlarmArmDisarmViewModelFactory factory) {
      injectAlarmArmDisarmViewModelFactory(factory);
    }

    @Override
    public void inject(ModuleSettingViewModelFactory factory) {
      injectModuleSettingViewModelFactory(factory);
    }

    @Override
    public void inject(AlarmDeviceSetupDataViewModelFactory factory) {
      injectAlarmDeviceSetupDataViewModelFactory(factory);
    }

    /**
     * Gives the OTA updates factory the shared AlarmHubService.
     */
    public final OTAUpdatesViewModelFactory injectOTAUpdatesViewModelFactory(
        OTAUpdatesViewModelFactory factory) {
      factory.alarmRepository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * Unscoped: each call constructs a new AlarmRepositoryImpl from the three scoped alarm DAOs,
     * the API wrapper and the house repository. injectHouse, injectDatabaseSyncService and the
     * other callers each get their own.
     */
    @Override
    public AlarmRepositoryImpl alarmRepository() {
      return new AlarmRepositoryImpl(alarmDaoProvider.get(), userCredentialsDaoProvider.get(), alarmAccessScheduleDaoProvider.get(), augustAPIClientWrapperProvider.get(), houseRepositoryProvider.get());
    }

    /**
     * Returns the scoped ActiveLockSnapshotBroadcaster.
     */
    @Override
    public ActiveLockSnapshotBroadcaster selectionStateHolder() {
      return selectionStateHolderProvider.get();
    }

    @Override
    public void inject(ModuleNotFoundViewModelFactory factory) {
      injectModuleNotFoundViewModelFactory(factory);
    }

    @Override
    public void inject(ScanBluetoothDevicesViewModelFactory factory) {
      injectScanBluetoothDevicesViewModelFactory(factory);
    }

    /**
     * Returns the scoped CredentialRepository.
     */
    @Override
    public CredentialRepository credentialRepository() {
      return credentialRepositoryProvider.get();
    }

    /**
     * Builds a new RoutingChannelClient per call over the scoped local and server ChannelClients.
     * This method, networkReachabilityProvider and routingChannelClient() all give separate
     * wrappers around the same two clients.
     */
    @Override
    public RoutingChannelClient networkReachability() {
      return new RoutingChannelClient(localReachabilityCheckerProvider.get(), serverReachabilityCheckerProvider.get());
    }

    /**
     * Gives the panic button factory the shared dispatcher and AlarmHubService.
     */
    public final PanicButtonViewModelFactory injectPanicButtonViewModelFactory(
        PanicButtonViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(ConnectToCameraActivity activity) {
      injectConnectToCameraActivity(activity);
    }

    /**
     * Builds a new AppSettingsRepositoryCompat per call around the scoped AppSettingsRepository,
     * the same thing appSettingsCompatProvider builds.
     */
    public final AppSettingsRepositoryCompat appSettingsCompat() {
      return new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
    }

    /**
     * Returns the scoped DoorbellEventDetailRepository.
     */
    @Override
    public DoorbellEventDetailRepository resourceProvider() {
      return resourceProviderProvider.get();
    }

    @Override
    public void inject(BridgeSetupRegisterViewModelFactory factory) {
      injectBridgeSetupRegisterViewModelFactory(factory);
    }

    /**
     * First stage: the Application, the app and device-properties databases, the API service and
     * wrapper, and the lock, keypad and credential repositories. It includes
     * lockRepositoryProvider's DelegateFactory, and later stages copy or pass fields assigned
     * here, so it must run first.
     */
    public final void initialize(AppModule appModuleParam, DataModule dataModuleParam,
        NetworkModule networkModuleParam, Application applicationParam) {
      // InstanceFactory.create rejects null, and the builder has already checked the Application.
      applicationProvider = InstanceFactory.create(applicationParam);
      // No file gives the file names of the app, device-capability and dashboard databases: each is
      // named after its class, as AlarmModule names alarm_database.
      appDatabaseProvider = DoubleCheck.provider((dagger.internal.Provider<AppDatabase>) () -> Room.databaseBuilder(applicationProvider.get(), AppDatabase.class, "app_database").build());
      // Lambdas read provider fields when they run, not when they are created, so their order
      // inside a stage does not matter. Only Factory.create calls and field-to-field aliases copy
      // values at assignment time.
      appFeatureDaoProvider = SingleCheck.provider((dagger.internal.Provider<AppFeatureDao>) () -> appDatabaseProvider.get().getAppDao());
      appFeaturesProvider = DoubleCheck.provider((dagger.internal.Provider<AppFeatureRepository>) () -> new AppFeatureRepository(appFeatureDaoProvider.get()));
      // Unscoped lambda that captures appModuleParam, the same object stored in the appModule
      // field, so each get() reruns provideContext.
      contextProvider = () -> appModuleParam.provideContext(applicationProvider.get());
      appSignatureHelperProvider = DoubleCheck.provider((dagger.internal.Provider<AppSignatureHelper>) () -> new AppSignatureHelper(contextProvider.get()));
      // Method reference to a static factory. DoubleCheck makes sure getAugustApi runs at most
      // once per graph.
      lunaApiServiceProvider = DoubleCheck.provider((dagger.internal.Provider<LunaApiService>) AugustApiFactory::getAugustApi);
      augustAPIClientWrapperProvider = DoubleCheck.provider((dagger.internal.Provider<AugustAPIClientWrapper>) () -> AugustApiFactory.createApiClientWrapper(lunaApiServiceProvider.get()));
      // Built from the scoped wrapper, so all battery state calls go through one client.
      batteryStateManagerProvider = DoubleCheck.provider((dagger.internal.Provider<BatteryStateManager>) () -> new BatteryStateManager(augustAPIClientWrapperProvider.get()));
      // Constructor reference with no arguments. DoubleCheck keeps one broadcaster per graph.
      selectionStateHolderProvider = DoubleCheck.provider((dagger.internal.Provider<ActiveLockSnapshotBroadcaster>) ActiveLockSnapshotBroadcaster::new);
      // DevicePropertiesDatabaseProvider.createDatabase builds this database rather than a
      // Room.databaseBuilder call here.
      devicePropertiesDatabaseProvider = DoubleCheck.provider((dagger.internal.Provider<DevicePropertiesDatabase>) () -> DevicePropertiesDatabaseProvider.createDatabase(applicationProvider.get()));
      // Reads a DAO from the device-properties database when first built, so the database is
      // created with it.
      bridgeCapabilitiesRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<BridgeCapabilitiesRepository>) () -> new BridgeCapabilitiesRepository(devicePropertiesDatabaseProvider.get().keypadCapabilitiesDao(), augustAPIClientWrapperProvider.get()));
      // BridgeRepository needs the bridge capabilities repository, whose own first build opens the
      // device-properties database.
      bridgeRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<BridgeRepository>) () -> new BridgeRepository(augustAPIClientWrapperProvider.get(), bridgeCapabilitiesRepositoryProvider.get()));
      // The lock repository is bound later, once its own dependencies exist.
      DelegateFactory<LockRepository> lockRepositoryDelegate = new DelegateFactory<>();
      // The one DelegateFactory object is stored in lockRepositoryProvider and also passed to
      // KeypadRepository_Factory. Both therefore refer to the object that DelegateFactory.setDelegate is called on
      // further down in this method.
      lockRepositoryProvider = lockRepositoryDelegate;
      // KeypadRepository needs the lock repository, and LockRepository in turn needs
      // keypadRepositoryProvider. That is why the keypad factory receives lockRepositoryDelegate
      // before LockRepository_Factory is created. Moving this line below the DelegateFactory.setDelegate call would pass
      // a keypadRepositoryProvider that has not yet been assigned.
      keypadRepositoryProvider = DoubleCheck.provider(KeypadRepository_Factory.create(augustAPIClientWrapperProvider, lockRepositoryDelegate));
      // No graph arguments: LockCapabilitiesRepository_Factory.create() takes nothing, so the
      // repository needs no other binding.
      lockCapabilitiesRepositoryProvider = DoubleCheck.provider(LockCapabilitiesRepository_Factory.create());
      // The DatabaseEncryptionHelper provider is a bare constructor reference, so each
      // CredentialDataMapper the factory makes receives a new helper.
      CredentialDataMapper_Factory credentialDataMapperFactory = CredentialDataMapper_Factory.create((dagger.internal.Provider<DatabaseEncryptionHelper>) DatabaseEncryptionHelper::new);
      credentialDataMapperProvider = credentialDataMapperFactory;
      // Reads the local credentialDataMapperFactory, which is the same factory as the field.
      // DoubleCheck means only one mapper is ever requested here.
      credentialRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<CredentialRepository>) () -> new CredentialRepository(lockCapabilitiesRepositoryProvider.get(), credentialDataMapperFactory.get()));
      // DAO for lock user credentials, read from the device-properties database on first use.
      lockUserCacheDaoProvider = DoubleCheck.provider((dagger.internal.Provider<LockUserCacheDao>) () -> devicePropertiesDatabaseProvider.get().lockUserCredentialCacheDao());
      // The cache repository pairs that DAO with the API wrapper.
      lockUserCacheRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<LockUserCacheRepository>) () -> new LockUserCacheRepository(lockUserCacheDaoProvider.get(), augustAPIClientWrapperProvider.get()));
      googleHomeDeviceDaoProvider = DoubleCheck.provider((dagger.internal.Provider<GoogleHomeDeviceDao>) () -> devicePropertiesDatabaseProvider.get().doorbellCapabilitiesDao());
      // Binds the lock repository delegate. LockRepository_Factory.create receives the current
      // values of seven provider fields, so each must be assigned above this line, and a second
      // DelegateFactory.setDelegate on the same delegate would throw IllegalStateException.
      DelegateFactory.setDelegate(lockRepositoryProvider, DoubleCheck.provider(LockRepository_Factory.create(augustAPIClientWrapperProvider, bridgeRepositoryProvider, keypadRepositoryProvider, lockCapabilitiesRepositoryProvider, credentialRepositoryProvider, lockUserCacheRepositoryProvider, googleHomeDeviceDaoProvider)));
      // Reads lockRepositoryProvider inside its lambda, so it works only after the binding above.
      // A get() on the delegate before that binding throws IllegalStateException.
      setupResourcesRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<SetupResourcesRepository>) () -> new SetupResourcesRepository(augustAPIClientWrapperProvider.get(), lockRepositoryProvider.get()));
      // Room builds the database lazily under the fixed file name given here, once per graph.
      deviceCapabilityDatabaseProvider = DoubleCheck.provider((dagger.internal.Provider<DeviceCapabilityDatabase>) () -> Room.databaseBuilder(applicationProvider.get(), DeviceCapabilityDatabase.class, "device_capability_database").build());
      // Scoped DAO over that database.
      deviceCapabilityDaoProvider = DoubleCheck.provider((dagger.internal.Provider<DeviceCapabilityDao>) () -> deviceCapabilityDatabaseProvider.get().getDeviceCapabilityDao());
    }

    /**
     * Gives the RFR notification factory the scoped FactoryResetApi as its repository.
     */
    public final RFRNotificationViewModelFactory injectRFRNotificationViewModelFactory(
        RFRNotificationViewModelFactory factory) {
      factory.remoteFactoryResetRepository = factoryResetApiProvider.get();
      return factory;
    }

    /**
     * Reads through the DelegateFactory bound in initialize to the scoped LockRepository.
     */
    @Override
    public LockRepository lockRepository() {
      return lockRepositoryProvider.get();
    }

    /**
     * Returns the scoped API wrapper.
     */
    @Override
    public AugustAPIClientWrapper augustAPIClientWrapper() {
      return augustAPIClientWrapperProvider.get();
    }

    /**
     * Second stage: the alarm database and DAOs, house, remote config, settings, doorbell and
     * access-control repositories, and the two reachability ChannelClients. Its Factory.create
     * calls and the remoteConfigSourceProvider alias copy fields that initialize or earlier lines
     * of this stage assigned.
     */
    public final void initialize2(AppModule appModuleParam, DataModule dataModuleParam,
        NetworkModule networkModuleParam, Application applicationParam) {
      // AlarmModule builds the database from the Application, and DoubleCheck keeps one copy.
      alarmDatabaseProvider = DoubleCheck.provider((dagger.internal.Provider<AlarmDatabase>) () -> AlarmModule.provideAlarmDatabase(applicationProvider.get()));
      alarmDaoProvider = DoubleCheck.provider((dagger.internal.Provider<AlarmDao>) () -> AlarmModule.provideAlarmDao(alarmDatabaseProvider.get()));
      // The user credentials DAO comes from AlarmModule.provideAlarmTimerDao on the same alarm
      // database.
      userCredentialsDaoProvider = DoubleCheck.provider((dagger.internal.Provider<UserCredentialsDao>) () -> AlarmModule.provideAlarmTimerDao(alarmDatabaseProvider.get()));
      alarmAccessScheduleDaoProvider = DoubleCheck.provider((dagger.internal.Provider<AlarmAccessScheduleDao>) () -> AlarmModule.provideAlarmAccessScheduleDao(alarmDatabaseProvider.get()));
      // HouseRepository takes its network service from the PelneTroAccessConfig singleton at first
      // get, not from augustAPIClientWrapperProvider, so it uses whatever service that singleton
      // holds at that moment.
      houseRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<HouseRepository>) () -> new HouseRepository(PelneTroAccessConfig.INSTANCE.getNetworkService()));
      // Alias assignment that copies the field value. Both fields now hold the same DoubleCheck
      // object, so this line must come after initialize has assigned appFeaturesProvider.
      remoteConfigSourceProvider = appFeaturesProvider;
      // RemoteConfig reads remoteConfigSourceProvider when first built, and that provider returns
      // the shared AppFeatureRepository.
      remoteConfigProvider = DoubleCheck.provider((dagger.internal.Provider<RemoteConfig>) () -> new RemoteConfig(remoteConfigSourceProvider.get()));
      // SingleCheck caching: concurrent first calls may build two DateFormatters, but one is kept
      // afterwards.
      accessScheduleProviderProvider = SingleCheck.provider((dagger.internal.Provider<DateFormatter>) DateFormatter::new);
      // Captures appModuleParam. provideAppSettings runs once because of DoubleCheck.
      appSettingsRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<AppSettingsRepository>) () -> appModuleParam.provideAppSettings(contextProvider.get()));
      chimeRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<ChimeRepository>) ChimeRepository::new);
      // DoorbellRepository_Factory.create receives the house repository provider as an argument,
      // so houseRepositoryProvider must be assigned above this line.
      doorbellRepositoryProvider = DoubleCheck.provider(DoorbellRepository_Factory.create(augustAPIClientWrapperProvider, houseRepositoryProvider));
      // Passes kotlinx Dispatchers.IO as this repository's dispatcher, not the dispatcher
      // AlarmModule provides.
      accessControlRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<AccessControlRepository>) () -> new AccessControlRepository(augustAPIClientWrapperProvider.get(), kotlinx.coroutines.Dispatchers.getIO()));
      deviceResourceRepositoryProvider = DoubleCheck.provider(DeviceResourceRepository_Factory.create());
      // The keypad capabilities repository reads its DAO from the device-properties database.
      keypadCapabilitiesRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<KeypadCapabilitiesRepository>) () -> new KeypadCapabilitiesRepository(devicePropertiesDatabaseProvider.get().lockUserCacheDao(), augustAPIClientWrapperProvider.get()));
      calibrationRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<CalibrationRepository>) CalibrationRepository::new);
      // Factory.create receives the API wrapper provider, which initialize assigned.
      lockPolicyRepositoryProvider = DoubleCheck.provider(LockPolicyRepository_Factory.create(augustAPIClientWrapperProvider));
      // One FactoryResetApi per graph, over the API wrapper.
      factoryResetApiProvider = DoubleCheck.provider((dagger.internal.Provider<FactoryResetApi>) () -> new FactoryResetApi(augustAPIClientWrapperProvider.get()));
      // DoubleCheck around a getOrCreate call, so getOrCreate is asked once per graph with the
      // DoorbellSource and PerformancePublisher singletons.
      resourceProviderProvider = DoubleCheck.provider((dagger.internal.Provider<DoorbellEventDetailRepository>) () -> DoorbellEventDetailRepository.Companion.getOrCreate(DoorbellSource.Companion.getInstance(), PerformancePublisher.Companion.getInstance()));
      // Unscoped: the local and server ChannelClient builders each get their own
      // NetworkConnectivityObserver, and DoorbellTabFragment gets another.
      networkConnectivityObserverProvider = () -> new NetworkConnectivityObserver(applicationProvider.get());
      // DoubleCheck guarantees one local ChannelClient per graph, and every RoutingChannelClient
      // built in this class wraps it.
      localReachabilityCheckerProvider = DoubleCheck.provider((dagger.internal.Provider<ChannelClient>) () -> DeviceConnectionFactory.createPubnubConnection(networkConnectivityObserverProvider.get()));
      // A local so the server client lambda can call it directly. It is unscoped, giving a new
      // UserCredentialsRepository per call, but the DoubleCheck below means it is called once.
      dagger.internal.Provider<UserCredentialsRepository> serverReachabilityApiFactory = () -> new UserCredentialsRepository(augustAPIClientWrapperProvider.get());
      serverReachabilityApiProvider = serverReachabilityApiFactory;
      // One server ChannelClient per graph, built from a new connectivity observer and a new
      // UserCredentialsRepository.
      serverReachabilityCheckerProvider = DoubleCheck.provider((dagger.internal.Provider<ChannelClient>) () -> DeviceConnectionFactory.createMqttConnection(networkConnectivityObserverProvider.get(), serverReachabilityApiFactory.get()));
    }

    /**
     * Only the house repository is injected into the alarm user registration screen.
     */
    public final RegisterAlarmUserActivity injectRegisterAlarmUserActivity(
        RegisterAlarmUserActivity activity) {
      activity.houseRepository = houseRepositoryProvider.get();
      return activity;
    }

    @Override
    public void inject(LockPolicyViewModelFactory factory) {
      injectLockPolicyViewModelFactory(factory);
    }

    /**
     * Per the annotation, the result may be null, and callers must check it.
     */
    @Override
    @Nullable
    public DeviceStateService externalDeviceService() {
      // Calls provideExternalDeviceService with the bound AppComponents on each call, the same
      // expression externalDeviceServiceProvider wraps.
      return dataModule.provideExternalDeviceService(appComponentsProvider.get());
    }

    /**
     * Third stage: app state, the three DelegateFactory fields that are bound later, and the lock, hub, bridge
     * and cloud client factories that take them.
     */
    public final void initialize3(AppModule appModuleParam, DataModule dataModuleParam,
        NetworkModule networkModuleParam, Application applicationParam) {
      // Scoped AccessControlStateManager over the feature repository. AccessControlManager and
      // featureFlags() read it.
      featureFlagSourceProvider = DoubleCheck.provider((dagger.internal.Provider<AccessControlStateManager>) () -> new AccessControlStateManager(appFeaturesProvider.get()));
      // UserStateProvider over the scoped app settings, built once here.
      lifecycleStateHolderProvider = DoubleCheck.provider((dagger.internal.Provider<UserStateProvider>) () -> new UserStateProvider(appSettingsRepositoryProvider.get()));
      // Constructor reference with no arguments, kept once per graph.
      setupStepHolderProvider = DoubleCheck.provider((dagger.internal.Provider<LifecycleStateHolder>) LifecycleStateHolder::new);
      // Captures dataModuleParam, and each get() reruns provideContext on the app module's
      // context.
      dataModuleContextProvider = () -> dataModuleParam.provideContext(contextProvider.get());
      // Built from the data-module context and the scoped LifecycleStateHolder.
      connectivityStateTrackerProvider = DoubleCheck.provider((dagger.internal.Provider<BluetoothPermissionProvider>) () -> new BluetoothPermissionProvider(dataModuleContextProvider.get(), setupStepHolderProvider.get()));
      // Alias assignment that copies the field value, so it must follow the line above.
      // AppStateProvider reads this name and gets the same scoped object.
      connectivityStateObserverProvider = connectivityStateTrackerProvider;
      // Building AppStateProvider builds UserStateProvider, LifecycleStateHolder and
      // BluetoothPermissionProvider, and the LifecycleStateHolder instance is shared with
      // BluetoothPermissionProvider.
      appStateProviderProvider = DoubleCheck.provider((dagger.internal.Provider<AppStateProvider>) () -> new AppStateProvider(contextProvider.get(), lifecycleStateHolderProvider.get(), setupStepHolderProvider.get(), connectivityStateObserverProvider.get()));
      // appComponentsProvider goes at once to deviceStateRepositoryProvider and
      // deviceEventBusProvider. In later stages it also goes to the registry, external device
      // service, metric source and Bluetooth scanner factories. Its own factory needs
      // lockDeviceManagerProvider and lockReachabilityMonitorProvider, and through
      // DeviceClientFactory that chain leads back to deviceStateRepositoryProvider and so to this
      // field. Its DelegateFactory.setDelegate call therefore waits until the end of that chain in initialize4.
      appComponentsProvider = new DelegateFactory<>();
      // Unscoped lambda over the delegate. Each get() calls provideDeviceStateRepository, and a
      // call before initialize4 binds appComponentsProvider would fail inside
      // DelegateFactory.get().
      deviceStateRepositoryProvider = () -> dataModuleParam.provideDeviceStateRepository(appComponentsProvider.get());
      // Second DelegateFactory of this stage. The driver factories, hub session manager and bridge
      // driver capture it and read it only when they run.
      lockDeviceManagerProvider = new DelegateFactory<>();
      // Unscoped: a new RoutingChannelClient per get over the two scoped ChannelClients from
      // initialize2.
      networkReachabilityProvider = () -> new RoutingChannelClient(localReachabilityCheckerProvider.get(), serverReachabilityCheckerProvider.get());
      // Unscoped lambda calling provideDeviceEventBus on the AppComponents delegate at each get.
      deviceEventBusProvider = () -> dataModuleParam.provideDeviceEventBus(appComponentsProvider.get());
      // deviceConnectionManagerProvider feeds connectionStatusProviderProvider and
      // HubSessionManager here. DeviceConnectionManager needs deviceClientFactoryProvider, which
      // is built from the client factories created below, so its DelegateFactory.setDelegate call is also made in
      // initialize4.
      deviceConnectionManagerProvider = new DelegateFactory<>();
      // Unscoped lambda that asks networkModuleParam for a connection status provider over the
      // AccessControlManager delegate at each get.
      connectionStatusProviderProvider = () -> networkModuleParam.provideConnectionStatusProvider(deviceConnectionManagerProvider.get());
      // The lock client factory receives the local, while the hub client factory receives
      // permissionCheckerProvider. Both name the same object.
      dagger.internal.Provider<DisplayDateFormatter> permissionCheckerFactory = () -> appModuleParam.provideLocalizer(contextProvider.get());
      // Assigns the local lambda to the field, so both names refer to one lambda object.
      permissionCheckerProvider = permissionCheckerFactory;
      // Each invocation builds a new AccessControlV1Driver for the given lockId. The seven other
      // arguments are read from providers at that moment, and the delegate-backed ones are
      // readable only after initialize4.
      lockClientFactory = lockId -> new AccessControlV1Driver(lockId, contextProvider.get(), augustAPIClientWrapperProvider.get(), lockDeviceManagerProvider.get(), networkReachabilityProvider.get(), deviceEventBusProvider.get(), connectionStatusProviderProvider.get(), permissionCheckerFactory.get());
      // Each client factory is kept in two forms, the raw factory field and the
      // InstanceFactory result. Only the second form is passed to DeviceClientFactory in
      // initialize4.
      lockClientFactoryProvider = InstanceFactory.create(lockClientFactory);
      // Scoped syncer from networkModuleParam over the lock user cache repository and the event
      // bus.
      lockUserSyncerProvider = DoubleCheck.provider((dagger.internal.Provider<LockUserSyncManager>) () -> networkModuleParam.provideLockUserSyncer(lockUserCacheRepositoryProvider.get(), deviceEventBusProvider.get()));
      // Reads two delegates, deviceConnectionManagerProvider and lockDeviceManagerProvider.
      // Because DoubleCheck defers the lambda, nothing is read until the first get after
      // construction.
      hubSessionManagerProvider = DoubleCheck.provider((dagger.internal.Provider<AccessControlUserSyncManager>) () -> new AccessControlUserSyncManager(appStateProviderProvider.get(), lockUserSyncerProvider.get(), lockUserCacheRepositoryProvider.get(), lockDeviceManagerProvider.get(), deviceConnectionManagerProvider.get()));
      // Like the V1 factory, but it also passes the hub session manager and lock user cache
      // repository and reads the localizer through permissionCheckerProvider, which holds the same
      // lambda.
      hubClientFactory = lockId -> new AccessControlV2Driver(lockId, contextProvider.get(), augustAPIClientWrapperProvider.get(), lockDeviceManagerProvider.get(), networkReachabilityProvider.get(), deviceEventBusProvider.get(), hubSessionManagerProvider.get(), lockUserCacheRepositoryProvider.get(), connectionStatusProviderProvider.get(), permissionCheckerProvider.get());
      // InstanceFactory over the V2 factory, for DeviceClientFactory in initialize4.
      hubClientFactoryProvider = InstanceFactory.create(hubClientFactory);
      // Builds a bridge driver per keypadId with only the lock device manager, API wrapper and
      // event bus.
      bridgeClientFactory = keypadId -> new PandoraExternalCredentialDriver(keypadId, lockDeviceManagerProvider.get(), augustAPIClientWrapperProvider.get(), deviceEventBusProvider.get());
      bridgeClientFactoryProvider = InstanceFactory.create(bridgeClientFactory);
      // Builds a doorbell driver per doorbellId from the context and API wrapper only, so it reads
      // no delegate.
      cloudClientFactory = doorbellId -> new AccessControlDoorbellDriver(doorbellId, contextProvider.get(), augustAPIClientWrapperProvider.get());
      // InstanceFactory over the doorbell factory, the fourth provider that
      // deviceClientFactoryProvider takes.
      cloudClientFactoryProvider = InstanceFactory.create(cloudClientFactory);
    }

    /**
     * Both use cases are new per injection and share the scoped FactoryResetApi. The verifier also
     * uses the lock repository.
     */
    public final RemoteFactoryResetViewModelFactory injectRemoteFactoryResetViewModelFactory(
        RemoteFactoryResetViewModelFactory factory) {
      factory.verifySerialNumberUseCase = remoteFactoryResetUseCase();
      factory.requestRemoteFactoryResetUseCase = factoryResetStatusUseCase();
      return factory;
    }

    /**
     * Returns the scoped BridgeRepository.
     */
    @Override
    public BridgeRepository bridgeRepository() {
      return bridgeRepositoryProvider.get();
    }

    /**
     * Returns the SingleCheck-cached EnrollmentUseCase, the same object enrollmentUseCase()
     * returns.
     */
    @Override
    public EnrollmentUseCase deviceStateSynchronizer() {
      return deviceStateSynchronizerProvider.get();
    }

    /**
     * Fourth stage: binds the three DelegateFactory fields from initialize3, then builds the device state,
     * status, push, metric and connection services on top of them.
     */
    public final void initialize4(AppModule appModuleParam, DataModule dataModuleParam,
        NetworkModule networkModuleParam, Application applicationParam) {
      // deviceClientFactoryProvider combines the four client factory providers from initialize3
      // with deviceStateRepositoryProvider, whose appComponentsProvider is only given to DelegateFactory.setDelegate
      // further down. Within this method the only ordering rule is that each field is assigned
      // before it is passed as an argument.
      deviceClientFactoryProvider = DoubleCheck.provider((dagger.internal.Provider<AccessControlDriverProvider>) () -> new AccessControlDriverProvider(appStateProviderProvider.get(), deviceStateRepositoryProvider.get(), lockClientFactoryProvider.get(), hubClientFactoryProvider.get(), bridgeClientFactoryProvider.get(), cloudClientFactoryProvider.get()));
      // Unscoped. DeviceSyncEventHandler, EnrollmentUseCase, AccessControlManager,
      // DeviceEventHandler and LunaCompanion each call provideDeviceRegistry separately.
      deviceRegistryProvider = () -> dataModuleParam.provideDeviceRegistry(appComponentsProvider.get());
      // Scoped UserProfileCache over the localizer lambda. AccessControlManager reads it.
      permissionRequesterProvider = DoubleCheck.provider((dagger.internal.Provider<UserProfileCache>) () -> new UserProfileCache(permissionCheckerProvider.get()));
      // Binds the delegates created earlier to break the dependency cycles.
      DelegateFactory.setDelegate(deviceConnectionManagerProvider, DoubleCheck.provider((dagger.internal.Provider<AccessControlManager>) () -> new AccessControlManager(featureFlagSourceProvider.get(), deviceClientFactoryProvider.get(), deviceStateRepositoryProvider.get(), augustAPIClientWrapperProvider.get(), accessControlRepositoryProvider.get(), deviceRegistryProvider.get(), deviceEventBusProvider.get(), permissionCheckerProvider.get(), permissionRequesterProvider.get())));
      // This DelegateFactory.setDelegate call comes after the deviceConnectionManagerProvider call above.
      // LockDeviceManager_Factory takes deviceConnectionManagerProvider as an argument, and
      // lockReachabilityMonitorProvider on the next line takes lockDeviceManagerProvider.
      DelegateFactory.setDelegate(lockDeviceManagerProvider, DoubleCheck.provider((dagger.internal.Provider<AugustDeviceDataProvider>) () -> new AugustDeviceDataProvider(lockRepositoryProvider.get(), lockCapabilitiesRepositoryProvider.get(), keypadRepositoryProvider.get(), keypadCapabilitiesRepositoryProvider.get(), bridgeRepositoryProvider.get(), deviceConnectionManagerProvider, lifecycleStateHolderProvider.get(), augustAPIClientWrapperProvider, appSettingsRepositoryProvider.get())));
      // This is assigned before the appComponentsProvider DelegateFactory.setDelegate call on the next line because the
      // AppComponents factory takes it as an argument. Swapping the two lines would pass a null
      // field.
      lockReachabilityMonitorProvider = DoubleCheck.provider((dagger.internal.Provider<RemoteBridgeAdapter>) () -> new RemoteBridgeAdapter(lockDeviceManagerProvider.get(), networkReachabilityProvider));
      // This DelegateFactory.setDelegate call pairs with the DelegateFactory created for appComponentsProvider in initialize3. Every
      // later use of deviceStateRepositoryProvider, deviceEventBusProvider, deviceRegistryProvider
      // and the other DataModule providers passes through this field.
      DelegateFactory.setDelegate(appComponentsProvider, DoubleCheck.provider((dagger.internal.Provider<AppComponents>) () -> dataModuleParam.provideAppComponents(contextProvider.get(), lockDeviceManagerProvider.get(), lockReachabilityMonitorProvider.get(), appStateProviderProvider.get(), appFeaturesProvider.get(), dataModuleParam.provideCommandHook())));
      // GuestManagementUtils reads the lock device manager bound above. AugustDeviceDataProvider
      // got deviceConnectionManagerProvider and the API wrapper as providers, not values, so
      // building it never re-enters AccessControlManager.
      guestManagementUtilsProvider = DoubleCheck.provider((dagger.internal.Provider<GuestManagementUtils>) () -> new GuestManagementUtils(appFeaturesProvider.get(), lockDeviceManagerProvider.get()));
      // DeviceSyncEventHandler gets the registry, context, lock repository, device state
      // repository and battery state manager.
      deviceStatusUpdaterProvider = DoubleCheck.provider((dagger.internal.Provider<DeviceSyncEventHandler>) () -> new DeviceSyncEventHandler(deviceRegistryProvider.get(), contextProvider.get(), lockRepositoryProvider.get(), deviceStateRepositoryProvider.get(), batteryStateManagerProvider.get()));
      // The scoped MatterManager that EnrollmentUseCase, MatterSyncHandler and
      // lockingScheduleManager share.
      deviceStateStoreProvider = DoubleCheck.provider((dagger.internal.Provider<MatterManager>) () -> new MatterManager(deviceStateRepositoryProvider.get(), deviceEventBusProvider.get()));
      // SingleCheck, not DoubleCheck: concurrent first calls can build more than one
      // EnrollmentUseCase, though only one ends up cached.
      deviceStateSynchronizerProvider = SingleCheck.provider((dagger.internal.Provider<EnrollmentUseCase>) () -> new EnrollmentUseCase(deviceStateStoreProvider.get(), lockDeviceManagerProvider.get(), deviceRegistryProvider.get(), lockRepositoryProvider.get(), appFeaturesProvider.get()));
      // deviceRegistryProvider, externalDeviceServiceProvider and deviceMetricSourceProvider are
      // stored without DoubleCheck.provider. Whether repeated get() calls share one instance depends on the
      // DataModule provide methods.
      externalDeviceServiceProvider = () -> dataModuleParam.provideExternalDeviceService(appComponentsProvider.get());
      // Scoped NoticeCompletionRepository over the context and API wrapper.
      pushTokenRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<NoticeCompletionRepository>) () -> new NoticeCompletionRepository(contextProvider.get(), augustAPIClientWrapperProvider.get()));
      // Needs AccessControlManager and the lock repository besides feature flags and the notice
      // repository.
      pushRegistrationManagerProvider = DoubleCheck.provider((dagger.internal.Provider<AccessControlIntroNoticeController>) () -> new AccessControlIntroNoticeController(appFeaturesProvider.get(), pushTokenRepositoryProvider.get(), deviceConnectionManagerProvider.get(), lockRepositoryProvider.get()));
      // Unscoped lambda calling provideDeviceMetricSource on the bound AppComponents per get.
      deviceMetricSourceProvider = () -> dataModuleParam.provideDeviceMetricSource(appComponentsProvider.get());
      // DeviceMetricManager gets its own metric source from the unscoped provider above.
      deviceMetricManagerProvider = DoubleCheck.provider((dagger.internal.Provider<DeviceMetricManager>) () -> new DeviceMetricManager(deviceMetricSourceProvider.get(), deviceStateRepositoryProvider.get(), appStateProviderProvider.get()));
      // MatterSyncHandler combines the MatterManager, lock device manager, AccessControlManager
      // and lock repository.
      deviceActivityHandlerProvider = DoubleCheck.provider((dagger.internal.Provider<MatterSyncHandler>) () -> new MatterSyncHandler(deviceStateStoreProvider.get(), lockDeviceManagerProvider.get(), deviceConnectionManagerProvider.get(), lockRepositoryProvider.get()));
      // Unscoped local. The AccessControlSyncHandler below calls it directly, and
      // connectionRetryPolicyProvider holds the same lambda.
      dagger.internal.Provider<AccessControlSample> connectionRetryPolicyFactory = () -> new AccessControlSample(deviceConnectionManagerProvider.get(), lockDeviceManagerProvider.get());
      connectionRetryPolicyProvider = connectionRetryPolicyFactory;
      // Scoped handler that gets one AccessControlSample when first built.
      connectionCoordinatorProvider = DoubleCheck.provider((dagger.internal.Provider<AccessControlSyncHandler>) () -> new AccessControlSyncHandler(deviceConnectionManagerProvider.get(), hubSessionManagerProvider.get(), connectionRetryPolicyFactory.get()));
      // Scoped battery handler over battery state and the lock device manager.
      batteryLevelMonitorProvider = DoubleCheck.provider((dagger.internal.Provider<BatteryInfoSyncHandler>) () -> new BatteryInfoSyncHandler(batteryStateManagerProvider.get(), lockDeviceManagerProvider.get()));
    }

    /**
     * Only the dispatcher is injected for Bluetooth scanning.
     */
    public final ScanBluetoothDevicesViewModelFactory injectScanBluetoothDevicesViewModelFactory(
        ScanBluetoothDevicesViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(PanicButtonViewModelFactory factory) {
      injectPanicButtonViewModelFactory(factory);
    }

    /**
     * Returns the scoped KeypadRepository.
     */
    @Override
    public KeypadRepository keypadRepository() {
      return keypadRepositoryProvider.get();
    }

    /**
     * Last stage: crash reporting, the LunaCompanion aggregate, auto-unlock use cases, the alarm
     * hub repository and dispatcher, the dashboard database, the bridge controller and the five
     * ViewModel providers viewModelProviderMap reads. It uses earlier fields only inside lambdas.
     */
    public final void initialize5(AppModule appModuleParam, DataModule dataModuleParam,
        NetworkModule networkModuleParam, Application applicationParam) {
      // SingleCheck around FirebaseCrashlytics.getInstance(), the library's shared instance.
      firebaseCrashlyticsProvider = SingleCheck.provider((dagger.internal.Provider<FirebaseCrashlytics>) FirebaseCrashlytics::getInstance);
      // DeviceEventHandler gets its own metric source and registry from the two unscoped
      // DataModule providers.
      deviceMetricReporterProvider = DoubleCheck.provider((dagger.internal.Provider<DeviceEventHandler>) () -> new DeviceEventHandler(deviceMetricSourceProvider.get(), deviceRegistryProvider.get()));
      // LunaCompanion gathers eight handlers, managers and services. Luna receives this provider
      // itself, so none of them is built until Luna asks.
      lunaCompanionProvider = DoubleCheck.provider((dagger.internal.Provider<LunaCompanion>) () -> new LunaCompanion(deviceRegistryProvider.get(), deviceStatusUpdaterProvider.get(), deviceActivityHandlerProvider.get(), connectionCoordinatorProvider.get(), batteryLevelMonitorProvider.get(), firebaseCrashlyticsProvider.get(), deviceMetricReporterProvider.get(), deviceMetricManagerProvider.get()));
      // Unscoped: a new wrapper per get. Luna's DoubleCheck.lazy and two forgot-password fragments
      // read it.
      appSettingsCompatProvider = () -> new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      // Unscoped local over provideBluetoothDeviceScanner. bluetoothDeviceScannerProvider is
      // assigned the same lambda on the next line.
      dagger.internal.Provider<DeviceTracker> bluetoothDeviceScannerFactory = () -> dataModuleParam.provideBluetoothDeviceScanner(appComponentsProvider.get());
      bluetoothDeviceScannerProvider = bluetoothDeviceScannerFactory;
      // SingleCheck. The connector and operator each call the unscoped scanner provider, so each
      // takes its own DeviceTracker unless the DataModule method shares one.
      autoUnlockConnectorProvider = SingleCheck.provider((dagger.internal.Provider<AutoUnlockConnectUseCase>) () -> new AutoUnlockConnectUseCase(contextProvider.get(), bluetoothDeviceScannerFactory.get(), deviceEventBusProvider.get()));
      // Scoped LockActivityLogger over the API wrapper.
      activityLogApiProvider = DoubleCheck.provider((dagger.internal.Provider<LockActivityLogger>) () -> new LockActivityLogger(augustAPIClientWrapperProvider.get()));
      // The operation use case also takes the activity logger, read once when it is first built.
      autoUnlockOperatorProvider = SingleCheck.provider((dagger.internal.Provider<AutoUnlockOperationUseCase>) () -> new AutoUnlockOperationUseCase(contextProvider.get(), bluetoothDeviceScannerProvider.get(), deviceEventBusProvider.get(), activityLogApiProvider.get()));
      // AlarmModule builds the AlarmHubService from the alarm database itself, the same database
      // instance the three alarm DAOs use.
      alarmHubRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<AlarmHubService>) () -> AlarmModule.provideAlarmRepository(alarmDatabaseProvider.get(), augustAPIClientWrapperProvider.get(), houseRepositoryProvider.get()));
      // Static method reference. DoubleCheck keeps one dispatcher that camera ViewModels and alarm
      // factories share.
      deviceRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<CoroutineDispatcher>) AlarmModule::provideDispatcher);
      // The only Room builder here that adds a migration, from
      // DashboardDatabase.Companion.getMigration().
      dashboardDatabaseProvider = DoubleCheck.provider((dagger.internal.Provider<DashboardDatabase>) () -> Room.databaseBuilder(applicationProvider.get(), DashboardDatabase.class, "dashboard_database").addMigrations(DashboardDatabase.Companion.getMigration()).build());
      // FavoriteRepositoryImpl over the favorites DAO of that database.
      dashboardDaoProvider = DoubleCheck.provider((dagger.internal.Provider<FavoritesRepository>) () -> new FavoriteRepositoryImpl(dashboardDatabaseProvider.get().favoritesDao()));
      // DoubleCheck over the static getInstance. The controller's members are set separately
      // through inject(LunaBridgeController).
      lunaBridgeControllerProvider = DoubleCheck.provider((dagger.internal.Provider<LunaBridgeController>) LunaBridgeController::getInstance);
      // Unscoped: a new DoorbellAudioManager on the Application per get.
      doorbellAudioManagerProvider = () -> new DoorbellAudioManager(applicationProvider.get());
      // Local unscoped lambda. The live stream ViewModel uses the local and the playback ViewModel
      // uses the field, and both make new savers.
      dagger.internal.Provider<MediaStoreSaver> mediaFileHelperFactory = () -> new MediaStoreSaver(applicationProvider.get());
      mediaFileHelperProvider = mediaFileHelperFactory;
      // The ViewModel providers from here on are stored without DoubleCheck.provider, and these are the values
      // placed in viewModelProviderMap.
      cameraLiveStreamViewModelProvider = () -> new CameraLiveStreamViewModel(lunaBridgeControllerProvider.get(), lockRepositoryProvider.get(), doorbellRepositoryProvider.get(), deviceRepositoryProvider.get(), doorbellAudioManagerProvider.get(), mediaFileHelperFactory.get(), applicationProvider.get());
      // New CameraDashboardViewModel per get over the dispatcher and doorbell repository.
      cameraDashboardViewModelProvider = () -> new CameraDashboardViewModel(deviceRepositoryProvider.get(), doorbellRepositoryProvider.get());
      // Unscoped downloader over the Application.
      dagger.internal.Provider<CameraVideoDownloader> cameraVideoDownloaderFactory = () -> new CameraVideoDownloader(applicationProvider.get());
      cameraVideoDownloaderProvider = cameraVideoDownloaderFactory;
      // Each playback ViewModel gets a new RoutingChannelClient, downloader and saver plus the
      // shared repositories.
      cameraVideoPlaybackViewModelProvider = () -> new CameraVideoPlaybackViewModel(resourceProviderProvider.get(), doorbellRepositoryProvider.get(), deviceRepositoryProvider.get(), networkReachabilityProvider.get(), cameraVideoDownloaderFactory.get(), mediaFileHelperProvider.get());
      // Scoped DBFlow DirectModelNotifier.get() result, passed to CameraSettingsViewModel under
      // this field name.
      cameraSettingsRepositoryProvider = DoubleCheck.provider((dagger.internal.Provider<DirectModelNotifier>) DirectModelNotifier::get);
      // New settings ViewModel per get over shared repositories, the notifier and the dispatcher.
      cameraSettingsViewModelProvider = () -> new CameraSettingsViewModel(doorbellRepositoryProvider.get(), deviceResourceRepositoryProvider.get(), cameraSettingsRepositoryProvider.get(), deviceRepositoryProvider.get());
      // New SharedUseCasesViewModel per get over the dispatcher, AlarmHubService and doorbell
      // repository.
      sharedUseCasesViewModelProvider = () -> new SharedUseCasesViewModel(deviceRepositoryProvider.get(), alarmHubRepositoryProvider.get(), doorbellRepositoryProvider.get());
    }

    /**
     * Returns the scoped HouseRepository.
     */
    @Override
    public HouseRepository houseRepository() {
      return houseRepositoryProvider.get();
    }

    @Override
    public void inject(LocationPermissionViewModelFactory factory) {
      injectLocationPermissionViewModelFactory(factory);
    }

    /**
     * dateFormatter is the shared SingleCheck formatter, and deviceStore is the lock repository.
     */
    public final AccessScheduleFragment injectAccessScheduleFragment(AccessScheduleFragment fragment) {
      fragment.dateFormatter = accessScheduleProviderProvider.get();
      fragment.deviceStore = lockRepositoryProvider.get();
      return fragment;
    }

    /**
     * The security areas factory gets the shared AlarmHubService.
     */
    public final SecurityAreasViewModelFactory injectSecurityAreasViewModelFactory(
        SecurityAreasViewModelFactory factory) {
      factory.alarmRepository = alarmHubRepositoryProvider.get();
      return factory;
    }

    @Override
    public void inject(OTAUpdatesViewModelFactory factory) {
      injectOTAUpdatesViewModelFactory(factory);
    }

    @Override
    public void inject(Lock lock) {
      injectLock(lock);
    }

    /**
     * Adding a device to a house uses the same dispatcher and AlarmHubService pair as the hub
     * setup factories.
     */
    public final AddingDeviceToHouseViewModelFactory injectAddingDeviceToHouseViewModelFactory(
        AddingDeviceToHouseViewModelFactory factory) {
      factory.dispatcher = deviceRepositoryProvider.get();
      factory.repository = alarmHubRepositoryProvider.get();
      return factory;
    }

    /**
     * favoriteRepository comes from dashboardDaoProvider, the FavoriteRepositoryImpl over the
     * dashboard database's favorites DAO.
     */
    public final StatusDashboardViewModelFactory injectStatusDashboardViewModelFactory(
        StatusDashboardViewModelFactory factory) {
      factory.alarmRepository = alarmHubRepositoryProvider.get();
      factory.favoriteRepository = dashboardDaoProvider.get();
      return factory;
    }

    /**
     * Field initializers, including the eight providers declared with DoubleCheck.provider at
     * their fields, run before this body. Their lambdas reference context() and other fields only
     * when first invoked, after this constructor has finished.
     */
    public AppComponentImpl(AppModule appModuleParam, DataModule dataModuleParam,
        NetworkModule networkModuleParam, Application applicationParam) {
      // The four parameters are stored before any stage runs, so accessor methods that use
      // appModule or application work as soon as construction completes.
      this.application = applicationParam;
      this.appModule = appModuleParam;
      this.dataModule = dataModuleParam;
      this.networkModule = networkModuleParam;
      // Hard order rules exist only where a value is copied at once: Factory.create arguments,
      // field aliases and DelegateFactory.setDelegate calls. For example, initialize2's
      // remoteConfigSourceProvider alias needs appFeaturesProvider from this call.
      initialize(appModuleParam, dataModuleParam, networkModuleParam, applicationParam);
      // Second stage. Its alarm, house and reachability providers are read inside later stages'
      // lambdas.
      initialize2(appModuleParam, dataModuleParam, networkModuleParam, applicationParam);
      // initialize3 creates appComponentsProvider, lockDeviceManagerProvider and
      // deviceConnectionManagerProvider as DelegateFactory objects and passes them to other factories straight
      // away. The matching DelegateFactory.setDelegate calls are in initialize4, so initialize4 must run after
      // initialize3. No get() is made anywhere in the five stages; the first reads come from
      // accessor and inject methods once the constructor returns.
      initialize3(appModuleParam, dataModuleParam, networkModuleParam, applicationParam);
      // Binds the three delegates from initialize3. Running it earlier would hand setDelegate null
      // fields and leave the factories built in initialize3 without values.
      initialize4(appModuleParam, dataModuleParam, networkModuleParam, applicationParam);
      // Has no DelegateFactory and copies no earlier field value, so its only need is to run
      // inside the constructor before any accessor.
      initialize5(appModuleParam, dataModuleParam, networkModuleParam, applicationParam);
    }

    /**
     * lockCache calls deviceRepository() on the scoped AppComponents. doorCache and uiScheduler
     * are new wrappers made for this instance, and the remaining five fields are shared.
     */
    @Override
    public void inject(com.bradalia.luna.ui.main.house.lock.LockConnectionController instance) {
      instance.bluetoothManager = lockCapabilitiesRepositoryProvider.get();
      instance.lockCache = appComponentsProvider.get().deviceRepository();
      instance.dataStore = lockRepositoryProvider.get();
      instance.pendingScheduler = deviceCapabilityDaoProvider.get();
      instance.dateFormatter = accessScheduleProviderProvider.get();
      instance.doorCache = new AuthenticatorCompat(new com.bradalia.luna.system.authentication.Authenticator(context(), augustAPIClientWrapperProvider.get()));
      instance.featureFlags = appFeaturesProvider.get();
      instance.uiScheduler = new BluetoothEnabledHelper(bluetoothStateProvider());
    }

    @Override
    public void inject(DoorbellCall instance) {
      // The call's telemetryHelper is the scoped DoorbellRepository.
      instance.telemetryHelper = doorbellRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.alarms.hub_setup.wifi.PhoenixWifiProvisionFragment instance) {
    }

    @Override
    public void inject(AlarmOnlineHandshakeCallback instance) {
      // The handshake callback receives the scoped AlarmHubService.
      instance.repository = alarmHubRepositoryProvider.get();
    }

    /** The graph's core part is the graph itself (AppComponent extends ModuleDependency). */
    @Override
    public ModuleDependency coreDependencies() {
      return this;
    }

    /** The access-control manager of the graph (one per graph). */
    public final AccessControlManager accessControlManager() {
      return deviceConnectionManagerProvider.get();
    }

    /** The Matter enrollment use case of the graph (one per graph). */
    public final EnrollmentUseCase enrollmentUseCase() {
      return deviceStateSynchronizerProvider.get();
    }

    /** One setup-step counter per graph: the setup screens of one flow share it. */
    public final dagger.internal.Provider<ParsableBitArrayHolder> parsableBitArrayHolderProvider = DoubleCheck.provider(
        (dagger.internal.Provider<ParsableBitArrayHolder>) ParsableBitArrayHolder::new);

    /**
     * Returns the one scoped holder. SetupActivity, DeviceFoundActivity and
     * ISSNewDeviceSetupActivity all receive it.
     */
    public final ParsableBitArrayHolder parsableBitArrayHolder() {
      return parsableBitArrayHolderProvider.get();
    }

    /**
     * Returns a new RoutingChannelClient on each call, because networkReachabilityProvider is an
     * unscoped lambda.
     */
    public final RoutingChannelClient routingChannelClient() {
      return networkReachabilityProvider.get();
    }

    /**
     * A new DoorbellPingService per call, each over its own RoutingChannelClient.
     * DoorbellTabFragment receives two of them.
     */
    public final DoorbellPingService doorbellPingService() {
      return new DoorbellPingService(networkReachabilityProvider.get());
    }

    /**
     * A new AnnouncementAlertUseCase per call over the shared API wrapper.
     */
    public final AnnouncementAlertUseCase announcementAlertUseCase() {
      return new AnnouncementAlertUseCase(augustAPIClientWrapperProvider.get());
    }

    /**
     * A new GuestListRepository per call over the PelneTroAccessConfig network service, the same
     * source HouseRepository uses.
     */
    public final GuestListRepository guestListFetcher() {
      return new GuestListRepository(PelneTroAccessConfig.INSTANCE.getNetworkService());
    }

    /**
     * A new use case per call. accessControlManager() returns the scoped AccessControlManager, and
     * the localizer comes from a fresh provideLocalizer call.
     */
    public final ExistingUserItemsUseCase existingUserItemsUseCase() {
      return new ExistingUserItemsUseCase(lockRepositoryProvider.get(), lockDeviceManagerProvider.get(), accessControlManager(), appModule.provideLocalizer(context()));
    }

    /**
     * A new DependencyModule and AppReviewPromptManagerImpl per call, with whatever
     * module.store(context()) returns deciding what stored state they share. KeychainViewModel and
     * each LockViewModel get their own manager.
     */
    public final AppReviewPromptManager appReviewPromptManager() {
      DependencyModule module = new DependencyModule();
      return module.manager(new AppReviewPromptManagerImpl(module.store(context()), appFeaturesProvider.get(), augustAPIClientWrapperProvider.get()));
    }

    /**
     * Unlike appReviewPromptManager, this manager is DoubleCheck-scoped, so KeychainViewModel and
     * every LockViewModel share one. Its storage is read from context() at first get.
     */
    public final dagger.internal.Provider<AppUpdateManager> appUpdateManagerProvider = DoubleCheck.provider(
        (dagger.internal.Provider<AppUpdateManager>) () -> new AppUpdateManagerImpl(new AppUpdateStorageImpl(AppUpdateStorageKtKt.getAppUpdateStorage(context())),
            appFeaturesProvider.get(), augustAPIClientWrapperProvider.get()));

    /**
     * Returns the scoped AppUpdateManager.
     */
    public final AppUpdateManager appUpdateManager() {
      return appUpdateManagerProvider.get();
    }

    /** The app's support/legal link builder: the API root, the app's brand ("summit", the one getEulaUri matches) and the app's locale. */
    public final dagger.internal.Provider<BrandUrlBuilder> brandUrlBuilderProvider = DoubleCheck.provider(
        (dagger.internal.Provider<BrandUrlBuilder>) () -> new BrandUrlBuilder(AugustUtils.getApiBaseUrl(), "summit", new AppLocale()));

    /**
     * AugustUtils.getApiBaseUrl() and a new AppLocale are captured only on the first call, so the
     * cached builder keeps that base URL and locale for the rest of the graph's life.
     */
    @Override
    public BrandUrlBuilder brandUrlBuilder() {
      return brandUrlBuilderProvider.get();
    }

    /**
     * A new UserPromptManager per call with new RatingsPopupHelper and PromoHelper objects. The
     * three remoteConfigProvider reads and the BrandUrlBuilder are the shared instances.
     */
    public final UserPromptManager userPromptManager() {
      return new UserPromptManager(lockCapabilitiesRepositoryProvider.get(), new RatingsPopupHelper(remoteConfigProvider.get()),
          new PromoHelper(remoteConfigProvider.get(), brandUrlBuilder()), remoteConfigProvider.get());
    }

    /** The device SDK's own API service, from the SDK client Luna's start configured (PelneTroAccessConfig). */
    @Override
    public ApiService apiService() {
      // Walks this getter chain on each call with no caching, so it reflects whatever SDK client
      // the singleton holds at call time.
      return PelneTroAccessConfig.INSTANCE.getSdkConfiguration().getPelneTroApiClient().getApiServices().getServices().getApiService();
    }

    /** One call per doorbell for the whole app: the house, stream and settings screens share it. */
    public final dagger.internal.Provider<DoorbellSubscriptionManager> doorbellSubscriptionManagerProvider = DoubleCheck.provider(
        (dagger.internal.Provider<DoorbellSubscriptionManager>) () -> new DoorbellSubscriptionManager(networkReachabilityProvider.get()));

    /**
     * Returns the scoped DoorbellSubscriptionManager shared by the doorbell stream, tab, device
     * info and sync screens.
     */
    public final DoorbellSubscriptionManager doorbellSubscriptionManager() {
      return doorbellSubscriptionManagerProvider.get();
    }

    /**
     * Returns the same scoped object as doorbellSubscriptionManager(), through the interface
     * method.
     */
    @Override
    public DoorbellSubscriptionManager doorbellNetworkHandler() {
      return doorbellSubscriptionManagerProvider.get();
    }

    /** The process's Bluetooth manager, the one the locks and keypads connect through. */
    @Override
    public com.bradalia.ble2.AugustBluetoothManager2 bluetoothService() {
      return com.bradalia.ble2.AugustBluetoothManager.getManager();
    }

    /**
     * Scoped, so every GuestListV2ViewModelFactory injection shares one RefreshGuestManager.
     */
    public final dagger.internal.Provider<RefreshGuestManager> refreshGuestManagerProvider = DoubleCheck.provider(
        (dagger.internal.Provider<RefreshGuestManager>) () -> new RefreshGuestManager(lockRepositoryProvider.get()));

    /**
     * Returns the scoped RefreshGuestManager.
     */
    public final RefreshGuestManager refreshGuestManager() {
      return refreshGuestManagerProvider.get();
    }

    /**
     * The first get calls googleHomeClient() and deviceStateStore(), which also builds
     * GoogleHomeClient (needing AppStateProvider) and MatterManager (needing AppComponents).
     */
    public final dagger.internal.Provider<LockingScheduleManager> lockingScheduleManagerProvider = DoubleCheck.provider(
        (dagger.internal.Provider<LockingScheduleManager>) () -> new LockingScheduleManager(googleHomeClient(), deviceStateStore(), augustAPIClientWrapperProvider.get()));

    /**
     * Shared by LockSettingsActivity and the locking schedule permission, intro and item
     * ViewModels.
     */
    public final LockingScheduleManager lockingScheduleManager() {
      return lockingScheduleManagerProvider.get();
    }

    /**
     * A new ZWaveModuleUseCase per call over the shared lock repository.
     */
    public final ZWaveModuleUseCase zWaveModuleUseCase() {
      return new ZWaveModuleUseCase(lockRepositoryProvider.get());
    }

    /**
     * A new finder per call over the house and lock repositories and the scoped
     * AccessControlManager.
     */
    public final UserAccessFinder userAccessFinder() {
      return new UserAccessFinder(houseRepositoryProvider.get(), lockRepositoryProvider.get(), accessControlManager());
    }

    /**
     * A new use case per call. accessControlViewModelFactory builds one for each ViewModel.
     */
    public final HasMultipleUsersUseCase hasMultipleUsersUseCase() {
      return new HasMultipleUsersUseCase(lockRepositoryProvider.get(), accessControlManager());
    }

    /**
     * A new use case per call over AppComponents.connectionProvider(). The Matter network and
     * networks factories call it once for each ViewModel they build.
     */
    public final RemoveMatterNetworkUseCase removeMatterNetworkUseCase() {
      return new RemoveMatterNetworkUseCase(appComponentsProvider.get().connectionProvider());
    }

    /** Luna's full init: the app state and the device SDK's facade, whose construction starts their background state. */
    @Override
    public void initialize() {
      // This no-argument override is separate from the five-parameter initialize stage. Its two
      // get() calls just force both objects to exist, and appComponentsProvider would fetch app
      // state itself anyway.
      appStateProviderProvider.get();
      appComponentsProvider.get();
    }

    /** Luna's full init: the settings, houses and locks the first screens read (LandingPage, the house screen). */
    @Override
    public void warmUp() {
      // Each get() builds its object on the first call and returns the cached one afterwards, so
      // calling warmUp again creates nothing new.
      appSettingsRepositoryProvider.get();
      houseRepositoryProvider.get();
      lockRepositoryProvider.get();
    }


    @Override
    public void inject(com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity instance) {
      injectSetupFlowWifiTestActivity(instance);
    }

    /**
     * Only the lock repository is injected for the Wi-Fi test screen.
     */
    public final com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity injectSetupFlowWifiTestActivity(com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity instance) {
      injectDeviceInstallationWebviewActivity(instance);
    }

    /**
     * The webview activity gets the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity injectDeviceInstallationWebviewActivity(com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity instance) {
      instance.urlBuilder = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.titan.TitanWifiModuleErrorFragment instance) {
      injectTitanWifiModuleErrorFragment(instance);
    }

    /**
     * Only the lock repository is injected into the Wi-Fi module error fragment.
     */
    public final com.bradalia.luna.ui.setup.lock.titan.TitanWifiModuleErrorFragment injectTitanWifiModuleErrorFragment(com.bradalia.luna.ui.setup.lock.titan.TitanWifiModuleErrorFragment instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.UnregisterPandoraFingerprintViewModelFactory instance) {
      injectUnregisterPandoraFingerprintViewModelFactory(instance);
    }

    /**
     * Four shared repositories for unregistering a fingerprint.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.UnregisterPandoraFingerprintViewModelFactory injectUnregisterPandoraFingerprintViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.UnregisterPandoraFingerprintViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.SetupActivity instance) {
      injectSetupActivity(instance);
    }

    /**
     * setupConfig is a new PartnersRepository per activity. setupFlow is the scoped
     * ParsableBitArrayHolder, the same object DeviceFoundActivity and ISSNewDeviceSetupActivity
     * get as setupStep.
     */
    public final com.bradalia.luna.ui.setup.SetupActivity injectSetupActivity(com.bradalia.luna.ui.setup.SetupActivity instance) {
      instance.setupConfig = new PartnersRepository(augustAPIClientWrapperProvider.get(), lockRepositoryProvider.get());
      instance.deviceRepository = doorbellRepositoryProvider.get();
      instance.resultHandler = lockRepositoryProvider.get();
      instance.setupFlow = parsableBitArrayHolder();
      instance.keychainStarter = deviceCapabilityDaoProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.keypad.viewmodel.DisconnectKeypadViewModelFactory instance) {
      injectDisconnectKeypadViewModelFactory(instance);
    }

    /**
     * Lock and keypad repositories plus the API wrapper for disconnecting a keypad.
     */
    public final com.bradalia.luna.ui.settings.keypad.viewmodel.DisconnectKeypadViewModelFactory injectDisconnectKeypadViewModelFactory(com.bradalia.luna.ui.settings.keypad.viewmodel.DisconnectKeypadViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      instance.httpClient = augustAPIClientWrapperProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity instance) {
      injectHouseNameAndPhotoSettingsActivity(instance);
    }

    /**
     * Only the house repository is injected for the name and photo screen.
     */
    public final com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity injectHouseNameAndPhotoSettingsActivity(com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersViewModelFactory instance) {
      injectDeviceSetupAddOwnersViewModelFactory(instance);
    }

    /**
     * Lock and doorbell repositories for adding owners during setup.
     */
    public final com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersViewModelFactory injectDeviceSetupAddOwnersViewModelFactory(com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory instance) {
      injectBarcodeScanViewModelFactory(instance);
    }

    /**
     * Only bridge capabilities are injected for barcode scanning.
     */
    public final com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory injectBarcodeScanViewModelFactory(com.bradalia.luna.viewmodel.BarcodeScanViewModelFactory instance) {
      instance.bridgeCapabilitiesRepository = bridgeCapabilitiesRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.doorpositionsensors.common.viewmodel.DoorPositionSensorViewModelFactory instance) {
      // The door position sensor factory receives only the device resource repository.
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.multiprotocolgateway.wifi.viewmodel.HubSettingViewModelFactory instance) {
      // WindowSystemRepository has no implementation in the tree (no file names its server routes).
      instance.mLockRepository = lockRepositoryProvider.get();
      // The house repository is the second of three shared repositories set here.
      instance.houseRepository = houseRepositoryProvider.get();
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.yaledot.onboarding.viewmodel.DotViewModelFactory instance) {
      // DotRepository has no implementation in the tree (no file names its server route).
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.doorpositionsensors.settings.viewmodel.DoorPositionSensorSettingsViewModelFactory instance) {
      // Its settings repository (SettingsRepository2) has no implementation in the tree (no file names its server route).
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModelFactory instance) {
      injectHandingLockActivityViewModelFactory(instance);
    }

    /**
     * The BrandUrlBuilder given here is the scoped one shared across the graph.
     */
    public final com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModelFactory injectHandingLockActivityViewModelFactory(com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.brandedUrlCreator = brandUrlBuilder();
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.invitations.InvitationsViewModelFactory instance) {
      injectInvitationsViewModelFactory(instance);
    }

    /**
     * The alarm and guest list repositories are new per injection. The other four are shared.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.invitations.InvitationsViewModelFactory injectInvitationsViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.invitations.InvitationsViewModelFactory instance) {
      instance.mAccessControlRepository = accessControlRepositoryProvider.get();
      instance.mLockRepository = lockRepositoryProvider.get();
      instance.mHouseRepository = houseRepositoryProvider.get();
      instance.mDoorbellRepository = doorbellRepositoryProvider.get();
      instance.mAlarmRepository = alarmRepository();
      instance.guestListRepository = guestListFetcher();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationFragment instance) {
      injectWorksWithIntegrationFragment(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected for the integration fragment.
     */
    public final com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationFragment injectWorksWithIntegrationFragment(com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationFragment instance) {
      instance.urlProvider = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity instance) {
      injectUnityLostKeyActivity(instance);
    }

    /**
     * Only the lock repository is injected for the lost key screen.
     */
    public final com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity injectUnityLostKeyActivity(com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity instance) {
      injectTitanWiFiSetupActivity(instance);
    }

    /**
     * Titan Wi-Fi setup gets the BrandUrlBuilder plus bridge and lock repositories.
     */
    public final com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity injectTitanWiFiSetupActivity(com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment instance) {
      injectAbstractWifiProvisionFragment(instance);
    }

    /**
     * Also called from injectMarsWifiProvisionFragment, which fills these inherited fields before
     * its own.
     */
    public final com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment injectAbstractWifiProvisionFragment(com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity instance) {
      injectLockCalibrationActivity(instance);
    }

    /**
     * deviceSyncService comes from AppComponents.deviceRepository(), so a first injection builds
     * the AppComponents chain.
     */
    public final com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity injectLockCalibrationActivity(com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.deviceSyncService = appComponentsProvider.get().deviceRepository();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity instance) {
      injectSmartLockSetupActivity(instance);
    }

    /**
     * A new LockFactoryResetUseCase per activity over AppComponents.connectionProvider(). The
     * other four fields are shared.
     */
    public final com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity injectSmartLockSetupActivity(com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity instance) {
      instance.matterManager = new LockFactoryResetUseCase(appComponentsProvider.get().connectionProvider());
      instance.capabilitiesApi = lockCapabilitiesRepositoryProvider.get();
      instance.houseRepository = houseRepositoryProvider.get();
      instance.lockApi = lockRepositoryProvider.get();
      instance.settingsStore = deviceCapabilityDaoProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.startup.LandingPage instance) {
      injectLandingPage(instance);
    }

    /**
     * A new AppSettingsRepositoryCompat per landing page over the shared settings.
     */
    public final com.bradalia.luna.ui.startup.LandingPage injectLandingPage(com.bradalia.luna.ui.startup.LandingPage instance) {
      instance.settings = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.ActivityFeedFragment instance) {
      injectActivityFeedFragment(instance);
    }

    /**
     * eventSource is a new RoutingChannelClient, and dateFormatter is the shared SingleCheck
     * formatter.
     */
    public final com.bradalia.luna.ui.main.house.ActivityFeedFragment injectActivityFeedFragment(com.bradalia.luna.ui.main.house.ActivityFeedFragment instance) {
      instance.storyRepository = houseRepositoryProvider.get();
      instance.eventSource = networkReachabilityProvider.get();
      instance.dateFormatter = accessScheduleProvider();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.CredentialValidateActivity instance) {
      injectCredentialValidateActivity(instance);
    }

    /**
     * All three fields are new objects per activity. Only the API wrapper and
     * AppSettingsRepository beneath them are shared.
     */
    public final com.bradalia.luna.ui.firstRun.CredentialValidateActivity injectCredentialValidateActivity(com.bradalia.luna.ui.firstRun.CredentialValidateActivity instance) {
      instance.smsRetriever = new SmsRetrieverHelper();
      instance.tokenStorage = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      instance.verificationService = new IdentifierValidationRepository(augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationViewModelFactory instance) {
      injectUnityModuleRegistrationViewModelFactory(instance);
    }

    /**
     * Lock capabilities and lock repositories for module registration.
     */
    public final com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationViewModelFactory injectUnityModuleRegistrationViewModelFactory(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationViewModelFactory instance) {
      instance.lockCapabilitiesRepository = lockCapabilitiesRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.model.workswith.AirBnbListing instance) {
      injectAirBnbListing(instance);
    }

    /**
     * Fills the listing's lock repository through AirBnbListing_MembersInjector.
     */
    public final com.bradalia.luna.model.workswith.AirBnbListing injectAirBnbListing(com.bradalia.luna.model.workswith.AirBnbListing instance) {
      com.bradalia.luna.model.workswith.AirBnbListing_MembersInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity instance) {
      injectDoorbellStreamActivity(instance);
    }

    /**
     * featureFlags wraps app settings in a new compat object. streamFactory is the scoped
     * DoorbellSubscriptionManager that the other doorbell screens also use.
     */
    public final com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity injectDoorbellStreamActivity(com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity instance) {
      instance.featureFlags = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      instance.capabilityChecker = deviceCapabilityDao();
      instance.streamFactory = doorbellSubscriptionManager();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.houseRepository = houseRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.HouseViewModel instance) {
      injectHouseViewModel(instance);
    }

    /**
     * The interactor is the scoped FirmwareUpdateLock, the same object LockUpdateViewModel and
     * FirmwareUpdateFailureViewModel receive.
     */
    public final com.bradalia.luna.ui.main.house.HouseViewModel injectHouseViewModel(com.bradalia.luna.ui.main.house.HouseViewModel instance) {
      HouseViewModelInjector.injectStore(instance, appFeaturesProvider.get());
      HouseViewModelInjector.injectInteractor(instance, firmwareUpdateLock());
      HouseViewModelInjector.injectEvents(instance, houseRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierCollectFragment instance) {
      injectIdentifierCollectFragment(instance);
    }

    /**
     * Reads appSettingsCompatProvider, so each fragment gets a new compat wrapper.
     */
    public final com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierCollectFragment injectIdentifierCollectFragment(com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierCollectFragment instance) {
      instance.tokenStorage = appSettingsCompatProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.titan.TitanWifiSetupViewModelFactory instance) {
      injectTitanWifiSetupViewModelFactory(instance);
    }

    /**
     * Only bridge capabilities are injected for the Titan Wi-Fi factory.
     */
    public final com.bradalia.luna.ui.setup.lock.titan.TitanWifiSetupViewModelFactory injectTitanWifiSetupViewModelFactory(com.bradalia.luna.ui.setup.lock.titan.TitanWifiSetupViewModelFactory instance) {
      instance.bridgeCapabilitiesRepository = bridgeCapabilitiesRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.reskin.ActivityRedirectRepositoryViewModelFactory instance) {
      injectActivityRedirectRepositoryViewModelFactory(instance);
    }

    /**
     * DeviceRepositories is a new holder per injection that bundles six shared repositories.
     */
    public final com.bradalia.luna.ui.setup.reskin.ActivityRedirectRepositoryViewModelFactory injectActivityRedirectRepositoryViewModelFactory(com.bradalia.luna.ui.setup.reskin.ActivityRedirectRepositoryViewModelFactory instance) {
      ActivityRedirectViewModelFactoryInjector.injectRepository(instance, appFeaturesProvider.get());
      ActivityRedirectViewModelFactoryInjector.injectDelegate(instance, new DeviceRepositories(lockRepositoryProvider.get(), keypadRepositoryProvider.get(), bridgeRepositoryProvider.get(), doorbellRepositoryProvider.get(), chimeRepositoryProvider.get(), keypadCapabilitiesRepositoryProvider.get()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.smartAlerts.SmartAlertsListActivity instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupViewModelFactory instance) {
      injectKeypadSetupViewModelFactory(instance);
    }

    /**
     * Keypad capabilities and lock repositories for keypad setup.
     */
    public final com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupViewModelFactory injectKeypadSetupViewModelFactory(com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupViewModelFactory instance) {
      instance.keypadCapabilitiesRepository = keypadCapabilitiesRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.DoorbellTabFragment instance) {
      injectDoorbellTabFragment(instance);
    }

    /**
     * apiClient and pingService get two separate DoorbellPingService objects, each over its own
     * RoutingChannelClient. networkObserver is another new observer, and timestampFormatter is a
     * new DateFormatter, not the shared one.
     */
    public final com.bradalia.luna.ui.main.house.DoorbellTabFragment injectDoorbellTabFragment(com.bradalia.luna.ui.main.house.DoorbellTabFragment instance) {
      instance.navigator = userPromptManager();
      instance.doorbellService = doorbellRepositoryProvider.get();
      instance.apiClient = doorbellPingService();
      instance.subscriptionManager = doorbellSubscriptionManager();
      instance.pingService = doorbellPingService();
      instance.timestampFormatter = new DateFormatter();
      instance.capabilityProvider = deviceCapabilityDaoProvider.get();
      instance.networkObserver = networkConnectivityObserverProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.LockUpdateActivity instance) {
      injectLockUpdateActivity(instance);
    }

    /**
     * Lock and lock capabilities repositories for the update screen.
     */
    public final com.bradalia.luna.ui.setup.lock.LockUpdateActivity injectLockUpdateActivity(com.bradalia.luna.ui.setup.lock.LockUpdateActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.lockCapabilitiesRepository = lockCapabilitiesRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.startup.FirstTimeSetupActivity instance) {
      injectFirstTimeSetupActivity(instance);
    }

    /**
     * A new AppSettingsRepositoryCompat per activity, as on the landing page.
     */
    public final com.bradalia.luna.ui.startup.FirstTimeSetupActivity injectFirstTimeSetupActivity(com.bradalia.luna.ui.startup.FirstTimeSetupActivity instance) {
      instance.settings = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModelFactory instance) {
      injectPandoraResetViewModelFactory(instance);
    }

    /**
     * Four members set through the injector helper, three shared repositories and the scoped
     * BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModelFactory injectPandoraResetViewModelFactory(com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModelFactory instance) {
      PandoraResetViewModelFactoryInjector.injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
      PandoraResetViewModelFactoryInjector.injectKeypadRepository(instance, keypadRepositoryProvider.get());
      PandoraResetViewModelFactoryInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      PandoraResetViewModelFactoryInjector.injectUrlCreator(instance, brandUrlBuilder());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragment instance) {
      injectDoorbellDeviceInfoFragment(instance);
    }

    /**
     * telemetryRepository gets a new RoutingChannelClient, and doorbellCommands gets the scoped
     * subscription manager.
     */
    public final com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragment injectDoorbellDeviceInfoFragment(com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragment instance) {
      instance.doorbellCommands = doorbellSubscriptionManager();
      instance.troubleshootIntents = brandUrlBuilder();
      instance.doorbellStatusRepository = doorbellRepositoryProvider.get();
      instance.lockManager = lockRepositoryProvider.get();
      instance.telemetryRepository = networkReachabilityProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory instance) {
      injectAccessControlViewModelFactory(instance);
    }

    /**
     * The two appComponentsProvider.get() calls return the same DoubleCheck object. dataStream is
     * a new RoutingChannelClient.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory injectAccessControlViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModelFactory instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      instance.accessControlRepository = accessControlRepositoryProvider.get();
      instance.mAugustAPIClient = augustAPIClientWrapperProvider.get();
      instance.dataStream = routingChannelClient();
      instance.lockPolicyRepository = lockPolicyRepositoryProvider.get();
      instance.deviceSyncService = appComponentsProvider.get().deviceRepository();
      instance.deviceConnectionService = appComponentsProvider.get().connectionProvider();
      instance.guestManagementUtils = guestManagementUtilsProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.SendWifiCredentialViewModelFactory instance) {
      injectSendWifiCredentialViewModelFactory(instance);
    }

    /**
     * Lock and device resource repositories for sending Wi-Fi credentials.
     */
    public final com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.SendWifiCredentialViewModelFactory injectSendWifiCredentialViewModelFactory(com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.SendWifiCredentialViewModelFactory instance) {
      instance.lockrepository = lockRepositoryProvider.get();
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollViewModelFactory instance) {
      injectModuleEnrollViewModelFactory(instance);
    }

    /**
     * Only the lock repository is injected for module enrollment.
     */
    public final com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollViewModelFactory injectModuleEnrollViewModelFactory(com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory instance) {
      injectGuestListV2ViewModelFactory(instance);
    }

    /**
     * mGuestListRepository is new per injection, while mRefreshGuestManager is the scoped
     * RefreshGuestManager.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory injectGuestListV2ViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListV2ViewModelFactory instance) {
      instance.mGuestListRepository = guestListFetcher();
      instance.mLockRepository = lockRepositoryProvider.get();
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      instance.mHouseRepository = houseRepositoryProvider.get();
      instance.mLockPolicyRepository = lockPolicyRepositoryProvider.get();
      instance.mRefreshGuestManager = refreshGuestManager();
      instance.guestManagementUtils = guestManagementUtilsProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.lock.LockFragment instance) {
      injectLockFragment(instance);
    }

    /**
     * lockClient is the AppComponents object itself. connectionManager is a new LockStateProcessor
     * over its connectionProvider() and deviceStateProvider(), and authenticator is new per
     * fragment.
     */
    public final com.bradalia.luna.ui.main.house.lock.LockFragment injectLockFragment(com.bradalia.luna.ui.main.house.lock.LockFragment instance) {
      instance.deviceRepository = lockCapabilitiesRepositoryProvider.get();
      instance.nestService = houseRepositoryProvider.get();
      instance.lockStatusWatcher = lockRepositoryProvider.get();
      instance.featureFlags = appFeaturesProvider.get();
      instance.accessChecker = userPromptManager();
      instance.intentFactory = brandUrlBuilder();
      instance.lockClient = appComponentsProvider.get();
      instance.connectionManager = new LockStateProcessor(appComponentsProvider.get().connectionProvider(), appComponentsProvider.get().deviceStateProvider());
      instance.authenticator = new com.bradalia.luna.system.authentication.Authenticator(context(), augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.NewDeviceSetupActivity instance) {
      injectNewDeviceSetupActivity(instance);
    }

    /**
     * Only the lock repository is injected, as resultHandler.
     */
    public final com.bradalia.luna.ui.setup.NewDeviceSetupActivity injectNewDeviceSetupActivity(com.bradalia.luna.ui.setup.NewDeviceSetupActivity instance) {
      instance.resultHandler = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory instance) {
      injectLockAccessLevelViewModelFactory(instance);
    }

    /**
     * House and lock repositories plus the API wrapper for access level changes.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory injectLockAccessLevelViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel.LockAccessLevelViewModelFactory instance) {
      instance.mHouseRepository = houseRepositoryProvider.get();
      instance.mLockRepository = lockRepositoryProvider.get();
      instance.mAugustAPIClient = augustAPIClientWrapperProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory instance) {
      injectLockAccessScheduleViewModelFactory(instance);
    }

    /**
     * Five shared objects for access schedule changes.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory injectLockAccessScheduleViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel.LockAccessScheduleViewModelFactory instance) {
      instance.mHouseRepository = houseRepositoryProvider.get();
      instance.mLockRepository = lockRepositoryProvider.get();
      instance.mAugustAPIClient = augustAPIClientWrapperProvider.get();
      instance.lockPolicyRepository = lockPolicyRepositoryProvider.get();
      instance.accessControlRepository = accessControlRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModelFactory instance) {
      injectMercurySettingsViewModelFactory(instance);
    }

    /**
     * Lock repository, BrandUrlBuilder and API wrapper for the keypad settings factory.
     */
    public final com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModelFactory injectMercurySettingsViewModelFactory(com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.urlCreator = brandUrlBuilder();
      instance.httpClient = augustAPIClientWrapperProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.augustWorksWith.NestSettingsFragment instance) {
      injectNestSettingsFragment(instance);
    }

    /**
     * Only the house repository is injected, as associationService.
     */
    public final com.bradalia.luna.ui.setup.augustWorksWith.NestSettingsFragment injectNestSettingsFragment(com.bradalia.luna.ui.setup.augustWorksWith.NestSettingsFragment instance) {
      instance.associationService = houseRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFragment instance) {
      injectUnityModuleRegInstructionsFragment(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFragment injectUnityModuleRegInstructionsFragment(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFragment instance) {
      instance.componentDependency = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.AccessControlFragment instance) {
      injectAccessControlFragment(instance);
    }

    /**
     * Receives a new AlarmRepositoryImpl through alarmRepository(), plus the shared DAO and lock
     * repository.
     */
    public final com.bradalia.luna.ui.settings.AccessControlFragment injectAccessControlFragment(com.bradalia.luna.ui.settings.AccessControlFragment instance) {
      AccessControlFragmentMembersInjector.injectAlarmRepository(instance, alarmRepository());
      AccessControlFragmentMembersInjector.injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
      AccessControlFragmentMembersInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.InvitePersonToLockActivity instance) {
      instance.lockRepository = doorbellRepositoryProvider.get();
      instance.credentialsRepository = alarmRepository();
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModelFactory instance) {
      injectISSNewDeviceSetupViewModelFactory(instance);
    }

    /**
     * A new CapabilitiesUseCase wraps the shared LockCapabilitiesRepository.
     */
    public final com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModelFactory injectISSNewDeviceSetupViewModelFactory(com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupViewModelFactory instance) {
      instance.issNewDeviceSetupRepository = new CapabilitiesUseCase(lockCapabilitiesRepositoryProvider.get());
      instance.bridgeCapabilitiesRepository = bridgeCapabilitiesRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity instance) {
      injectAugustStoreWebViewActivity(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected into the store webview.
     */
    public final com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity injectAugustStoreWebViewActivity(com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity instance) {
      instance.urlResolver = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModelFactory instance) {
      injectRegisterPandoraFingerprintViewModelFactory(instance);
    }

    /**
     * Four shared repositories for registering a fingerprint.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModelFactory injectRegisterPandoraFingerprintViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModelFactory instance) {
      injectRegister400BioFingerprintViewModelFactory(instance);
    }

    /**
     * The device connection service is read from the scoped AppComponents.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModelFactory injectRegister400BioFingerprintViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModelFactory instance) {
      Register400BioFingerprintViewModelFactory_MembersInjector.injectDeviceConnectionService(instance, appComponentsProvider.get().connectionProvider());
      Register400BioFingerprintViewModelFactory_MembersInjector.injectHouseRepository(instance, houseRepositoryProvider.get());
      Register400BioFingerprintViewModelFactory_MembersInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleUnenrollViewModelFactory instance) {
      injectModuleUnenrollViewModelFactory(instance);
    }

    /**
     * EnrollmentUpdater is built new for each injection, here and in three other factories
     * (ModuleEnrollmentOption, ModuleDetermination and EntryCodeManagementOptions).
     */
    public final com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleUnenrollViewModelFactory injectModuleUnenrollViewModelFactory(com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleUnenrollViewModelFactory instance) {
      ModuleUnenrollViewModelFactoryInjector.injectLockPolicyRepository(instance, lockPolicyRepositoryProvider.get());
      ModuleUnenrollViewModelFactoryInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      ModuleUnenrollViewModelFactoryInjector.injectModuleEnrollmentRepository(instance, new EnrollmentUpdater(lockRepositoryProvider.get(), augustAPIClientWrapperProvider.get()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.augustAccess.AugustAccessActivity instance) {
      injectAugustAccessActivity(instance);
    }

    /**
     * A new PartnersRepository per activity.
     */
    public final com.bradalia.luna.ui.setup.augustAccess.AugustAccessActivity injectAugustAccessActivity(com.bradalia.luna.ui.setup.augustAccess.AugustAccessActivity instance) {
      instance.appItemsSource = new PartnersRepository(augustAPIClientWrapperProvider.get(), lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity instance) {
      injectModuleCompatibleLockActivity(instance);
    }

    /**
     * Sets the lock repository through ModuleCompatibleLockInjector.
     */
    public final com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity injectModuleCompatibleLockActivity(com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity instance) {
      ModuleCompatibleLockInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdatingViewModelFactory instance) {
      injectKeypadUpdatingViewModelFactory(instance);
    }

    /**
     * Lock and keypad repositories for keypad updating.
     */
    public final com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdatingViewModelFactory injectKeypadUpdatingViewModelFactory(com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdatingViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.signUpFlow.SignupCollectPhotoFragment instance) {
      injectSignupCollectPhotoFragment(instance);
    }

    /**
     * A new compat wrapper over the shared app settings.
     */
    public final com.bradalia.luna.ui.firstRun.signUpFlow.SignupCollectPhotoFragment injectSignupCollectPhotoFragment(com.bradalia.luna.ui.firstRun.signUpFlow.SignupCollectPhotoFragment instance) {
      instance.sessionManager = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.widgets.ChooseFlagshipDeviceView instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment instance) {
      injectAirbnbDialogFragment(instance);
    }

    /**
     * helper is a new UserPromptManager per injection, and intentFactory is the scoped
     * BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment injectAirbnbDialogFragment(com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment instance) {
      instance.intentFactory = brandUrlBuilder();
      instance.helper = userPromptManager();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity instance) {
      injectAutoLockSettingsActivity(instance);
    }

    /**
     * Lock repository and the shared device capability DAO.
     */
    public final com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity injectAutoLockSettingsActivity(com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.settingsHelper = deviceCapabilityDaoProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel.BridgeFactoryResetViewModelFactory instance) {
      injectBridgeFactoryResetViewModelFactory(instance);
    }

    /**
     * BridgeSettingRepository is made new per injection here, as in the bridge setting and signal
     * strength factories.
     */
    public final com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel.BridgeFactoryResetViewModelFactory injectBridgeFactoryResetViewModelFactory(com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel.BridgeFactoryResetViewModelFactory instance) {
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
      instance.bridgeSettingRepository = new BridgeSettingRepository(bridgeRepositoryProvider.get(), augustAPIClientWrapperProvider.get());
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.reset.LockFactoryResetActivityV2 instance) {
      injectLockFactoryResetActivityV2(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.settings.reset.LockFactoryResetActivityV2 injectLockFactoryResetActivityV2(com.bradalia.luna.ui.settings.reset.LockFactoryResetActivityV2 instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment instance) {
      injectEulaFragment(instance);
    }

    /**
     * The EULA fragment gets the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment injectEulaFragment(com.bradalia.luna.ui.firstRun.signUpFlow.EulaFragment instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.calibration.LockCalibrationViewModelFactory instance) {
      injectLockCalibrationViewModelFactory(instance);
    }

    /**
     * Three shared repositories, including the scoped CalibrationRepository.
     */
    public final com.bradalia.luna.ui.settings.calibration.LockCalibrationViewModelFactory injectLockCalibrationViewModelFactory(com.bradalia.luna.ui.settings.calibration.LockCalibrationViewModelFactory instance) {
      instance.lockCapabilitiesRepository = lockCapabilitiesRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.lockCalibrationRepository = calibrationRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.partner.PartnerIntegrationSetupStepViewModelFactory instance) {
      injectPartnerIntegrationSetupStepViewModelFactory(instance);
    }

    /**
     * A new PartnersRepository per injection plus two shared repositories.
     */
    public final com.bradalia.luna.ui.setup.partner.PartnerIntegrationSetupStepViewModelFactory injectPartnerIntegrationSetupStepViewModelFactory(com.bradalia.luna.ui.setup.partner.PartnerIntegrationSetupStepViewModelFactory instance) {
      instance.mPartnersRepository = new PartnersRepository(augustAPIClientWrapperProvider.get(), lockRepositoryProvider.get());
      instance.mLockRepository = lockRepositoryProvider.get();
      instance.mDeviceResourceRepository = deviceResourceRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.titan.TitanWifiProvisionFragment instance) {
      // Sets fields with the same names injectAbstractWifiProvisionFragment fills, inline instead
      // of through that helper.
      instance.lockRepository = lockRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel instance) {
      injectRegisterCredentialForUserViewModel(instance);
    }

    /**
     * House, lock and credential repositories, all shared.
     */
    public final com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel injectRegisterCredentialForUserViewModel(com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.common.ChooseHouseFragment instance) {
      injectChooseHouseFragment(instance);
    }

    /**
     * Only the house repository is injected, as houseStore.
     */
    public final com.bradalia.luna.ui.setup.common.ChooseHouseFragment injectChooseHouseFragment(com.bradalia.luna.ui.setup.common.ChooseHouseFragment instance) {
      instance.houseStore = houseRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.LockSettingsActivityJ instance) {
      injectLockSettingsActivityJ(instance);
    }

    /**
     * authenticationHelper wraps a new Authenticator per activity. The other four fields are
     * shared.
     */
    public final com.bradalia.luna.ui.settings.LockSettingsActivityJ injectLockSettingsActivityJ(com.bradalia.luna.ui.settings.LockSettingsActivityJ instance) {
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.keypadCapabilitiesRepository = keypadCapabilitiesRepositoryProvider.get();
      instance.helpIntentFactory = brandUrlBuilder();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.authenticationHelper = new AuthenticatorCompat(new com.bradalia.luna.system.authentication.Authenticator(context(), augustAPIClientWrapperProvider.get()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel.VerifySerialNumberViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.DebugActivityJ instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity instance) {
      injectKeypadFirmwareUpdateActivity(instance);
    }

    /**
     * Only the keypad repository is injected.
     */
    public final com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity injectKeypadFirmwareUpdateActivity(com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity instance) {
      instance.keypadRepository = keypadRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.otaOverWifi.OtaOverWifiWifiLastSetupStepViewModel instance) {
      injectOtaOverWifiWifiLastSetupStepViewModel(instance);
    }

    /**
     * Only the feature repository is injected.
     */
    public final com.bradalia.luna.ui.otaOverWifi.OtaOverWifiWifiLastSetupStepViewModel injectOtaOverWifiWifiLastSetupStepViewModel(com.bradalia.luna.ui.otaOverWifi.OtaOverWifiWifiLastSetupStepViewModel instance) {
      instance.appFeatures = appFeaturesProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity instance) {
      injectAUAdvancedSettingsActivity(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity injectAUAdvancedSettingsActivity(com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel.SelectLockForCredentialFactory instance) {
      injectSelectLockForCredentialViewModel_SelectLockForCredentialFactory(instance);
    }

    /**
     * providerC gets a new SelectLockForCredentialRepository, and providerB gets the shared house
     * repository.
     */
    public final com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel.SelectLockForCredentialFactory injectSelectLockForCredentialViewModel_SelectLockForCredentialFactory(com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialViewModel.SelectLockForCredentialFactory instance) {
      com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialFactory_MembersInjector.injectProviderC(instance, new SelectLockForCredentialRepository(augustAPIClientWrapperProvider.get()));
      com.bradalia.luna.ui.settings.credentials.chooser.SelectLockForCredentialFactory_MembersInjector.injectProviderB(instance, houseRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModelFactory instance) {
      injectModuleEnrollmentOptionViewModelFactory(instance);
    }

    /**
     * A new EnrollmentUpdater per injection.
     */
    public final com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModelFactory injectModuleEnrollmentOptionViewModelFactory(com.bradalia.luna.ui.settings.enrollment.viewmodel.ModuleEnrollmentOptionViewModelFactory instance) {
      instance.moduleEnrollmentRepository = new EnrollmentUpdater(lockRepositoryProvider.get(), augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity instance) {
      injectAutoUnlockWizardActivity(instance);
    }

    /**
     * Sets the lock repository through AutoUnlockWizardInjector.
     */
    public final com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity injectAutoUnlockWizardActivity(com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity instance) {
      AutoUnlockWizardInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.AccessManagementActivity instance) {
      injectAccessManagementActivity(instance);
    }

    /**
     * Four shared objects, including the device capability DAO.
     */
    public final com.bradalia.luna.ui.settings.AccessManagementActivity injectAccessManagementActivity(com.bradalia.luna.ui.settings.AccessManagementActivity instance) {
      instance.deviceRepository = lockRepositoryProvider.get();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.deviceCapabilityDao = deviceCapabilityDaoProvider.get();
      instance.houseRepository = houseRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity instance) {
      injectUserSettingsActivity(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity injectUserSettingsActivity(com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity instance) {
      instance.urlProvider = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFactory instance) {
      injectUnityModuleRegInstructionsFactory(instance);
    }

    /**
     * Sets the callback to the shared lock repository.
     */
    public final com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFactory injectUnityModuleRegInstructionsFactory(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegInstructionsFactory instance) {
      UnityModuleRegInstructionsMembersInjector.injectCallback(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.KeypadSettingsActivity instance) {
      injectKeypadSettingsActivity(instance);
    }

    /**
     * Lock repository and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.settings.KeypadSettingsActivity injectKeypadSettingsActivity(com.bradalia.luna.ui.settings.KeypadSettingsActivity instance) {
      instance.lockManager = lockRepositoryProvider.get();
      instance.helpIntentFactory = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory instance) {
      injectSetupResourcesViewModelFactory(instance);
    }

    /**
     * The scoped BrandUrlBuilder and setup resources repository.
     */
    public final com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory injectSetupResourcesViewModelFactory(com.bradalia.luna.ui.setup.issNewDeviceSetup.SetupResourcesViewModelFactory instance) {
      SetupResourcesViewModelFactoryInjector.injectBrandedUrlCreator(instance, brandUrlBuilder());
      SetupResourcesViewModelFactoryInjector.injectSetupResourcesRepository(instance, setupResourcesRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.settings.base.view.SettingsActivity instance) {
      injectSettingsActivity(instance);
    }

    /**
     * alertManager receives the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.settings.base.view.SettingsActivity injectSettingsActivity(com.bradalia.luna.settings.base.view.SettingsActivity instance) {
      instance.alertManager = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.viewmodel.DisconnectCoronadoFragmentViewModelFactory instance) {
      injectDisconnectCoronadoFragmentViewModelFactory(instance);
    }

    /**
     * Bridge and lock repositories for disconnecting.
     */
    public final com.bradalia.luna.ui.settings.viewmodel.DisconnectCoronadoFragmentViewModelFactory injectDisconnectCoronadoFragmentViewModelFactory(com.bradalia.luna.ui.settings.viewmodel.DisconnectCoronadoFragmentViewModelFactory instance) {
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModelFactory instance) {
      injectPandoraSettingsViewModelFactory(instance);
    }

    /**
     * Four shared objects for keypad settings.
     */
    public final com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModelFactory injectPandoraSettingsViewModelFactory(com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      instance.urlCreator = brandUrlBuilder();
      instance.apiClient = augustAPIClientWrapperProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModelFactory instance) {
      injectEnrollmentBaseViewModelFactory(instance);
    }

    /**
     * Lock repository and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModelFactory injectEnrollmentBaseViewModelFactory(com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModelFactory instance) {
      injectWorksWithPartnerViewModelFactory(instance);
    }

    /**
     * API wrapper and lock repository for partner integration.
     */
    public final com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModelFactory injectWorksWithPartnerViewModelFactory(com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerViewModelFactory instance) {
      instance.augustAPIClient = augustAPIClientWrapperProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.IncompatiblePhoneForSetupActivity instance) {
      // Sets the scoped BrandUrlBuilder directly in the override.
      instance.componentDependency = brandUrlBuilder();
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity instance) {
      injectDoorbellSettingsActivity(instance);
    }

    /**
     * deviceRepository is the shared device capability DAO.
     */
    public final com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity injectDoorbellSettingsActivity(com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity instance) {
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.deviceRepository = deviceCapabilityDao();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory instance) {
      injectDeviceSetupRulesViewModelFactory(instance);
    }

    /**
     * A new GeofencePerimeterRulesFetcher per injection over the API wrapper.
     */
    public final com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory injectDeviceSetupRulesViewModelFactory(com.bradalia.luna.viewmodel.DeviceSetupRulesViewModelFactory instance) {
      instance.deviceSetupRulesRepository = new GeofencePerimeterRulesFetcher(augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment instance) {
      injectVenusSetupTuningFragment(instance);
    }

    /**
     * Two members set through VenusSetupTuningInjector from shared repositories.
     */
    public final com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment injectVenusSetupTuningFragment(com.bradalia.luna.ui.setup.bridge.VenusSetupTuningFragment instance) {
      VenusSetupTuningInjector.injectAuthSession(instance, deviceResourceRepositoryProvider.get());
      VenusSetupTuningInjector.injectLockManager(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound.DeviceFoundActivity instance) {
      injectDeviceFoundActivity(instance);
    }

    /**
     * matterEnrollmentUseCase is the SingleCheck EnrollmentUseCase and deviceDataProvider is the
     * scoped AugustDeviceDataProvider. setupStep is shared with SetupActivity.
     */
    public final com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound.DeviceFoundActivity injectDeviceFoundActivity(com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound.DeviceFoundActivity instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      instance.matterEnrollmentUseCase = enrollmentUseCase();
      instance.deviceDataProvider = augustDeviceDataProvider();
      instance.appFeatures = appFeaturesProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.setupStep = parsableBitArrayHolder();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity instance) {
      injectCameraEventDetailActivity(instance);
    }

    /**
     * eventHelper is the scoped DoorbellEventDetailRepository.
     */
    public final com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity injectCameraEventDetailActivity(com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity instance) {
      instance.eventHelper = resourceProvider();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.premium.AugustPremiumActivity instance) {
      injectAugustPremiumActivity(instance);
    }

    /**
     * Three shared repositories and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.premium.AugustPremiumActivity injectAugustPremiumActivity(com.bradalia.luna.ui.premium.AugustPremiumActivity instance) {
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.houseRepository = houseRepositoryProvider.get();
      instance.urlResolver = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupActivityViewModelFactory instance) {
      injectMasterCodeSetupActivityViewModelFactory(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupActivityViewModelFactory injectMasterCodeSetupActivityViewModelFactory(com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupActivityViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.AppSettingsActivity instance) {
      injectAppSettingsActivity(instance);
    }

    /**
     * A new compat wrapper over app settings.
     */
    public final com.bradalia.luna.ui.settings.AppSettingsActivity injectAppSettingsActivity(com.bradalia.luna.ui.settings.AppSettingsActivity instance) {
      instance.settingsStore = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewModel.Factory instance) {
      injectAccessControlUserProfileViewModel_Factory(instance);
    }

    /**
     * The injected lambda builds a new AccessControlUserProfileViewModel per call, with a new
     * UserStateProvider and a fresh localizer from permissionChecker() alongside the scoped
     * AccessControlManager.
     */
    public final com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewModel.Factory injectAccessControlUserProfileViewModel_Factory(com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewModel.Factory instance) {
      com.bradalia.luna.ui.accessControl.profile.UserProfileViewModelFactoryMembersInjector.injectAssistedFactory(instance, (houseId, userId, initialUserItem, initialLockId, managedLocks) -> new com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileViewModel(houseId, userId, initialLockId, initialUserItem, managedLocks, accessControlManager(), appComponentsProvider.get().firmwareUpdateRepository(), new UserStateProvider(appSettingsRepositoryProvider.get()), permissionChecker()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity instance) {
      injectCreatePinUserActivity(instance);
    }

    /**
     * Only the house repository is injected.
     */
    public final com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity injectCreatePinUserActivity(com.bradalia.luna.ui.settings.entrycode.CreatePinUserActivity instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.accessControl.profile.AccessControlManageFingerprintViewModel.Factory instance) {
      injectAccessControlManageFingerprintViewModel_Factory(instance);
    }

    /**
     * Each call of the lambda builds a fingerprint ViewModel over the scoped AccessControlManager
     * and the AppComponents connection provider.
     */
    public final com.bradalia.luna.ui.accessControl.profile.AccessControlManageFingerprintViewModel.Factory injectAccessControlManageFingerprintViewModel_Factory(com.bradalia.luna.ui.accessControl.profile.AccessControlManageFingerprintViewModel.Factory instance) {
      com.bradalia.luna.ui.accessControl.profile.ManageFingerprintViewModelFactoryMembersInjector.injectAssistedFactory(instance, (userItem) -> new com.bradalia.luna.ui.accessControl.profile.AccessControlManageFingerprintViewModel(userItem, accessControlManager(), appComponentsProvider.get().connectionProvider()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.settings.bridgeV2.setting.viewmodel.BridgeSettingFragmentViewModelFactory instance) {
      injectBridgeSettingFragmentViewModelFactory(instance);
    }

    /**
     * A new BridgeSettingRepository plus three shared objects.
     */
    public final com.bradalia.luna.settings.bridgeV2.setting.viewmodel.BridgeSettingFragmentViewModelFactory injectBridgeSettingFragmentViewModelFactory(com.bradalia.luna.settings.bridgeV2.setting.viewmodel.BridgeSettingFragmentViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.bridgeSettingRepository = new BridgeSettingRepository(bridgeRepositoryProvider.get(), augustAPIClientWrapperProvider.get());
      instance.bridgeCapabilitiesRepository = bridgeCapabilitiesRepositoryProvider.get();
      instance.mUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity instance) {
      injectWifiSignalStrengthActivity(instance);
    }

    /**
     * Lock repository and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity injectWifiSignalStrengthActivity(com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment instance) {
      injectManagePinCodeFragment(instance);
    }

    /**
     * authenticationManager wraps a new Authenticator per fragment.
     */
    public final com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment injectManagePinCodeFragment(com.bradalia.luna.ui.settings.entrycode.ManagePinCodeFragment instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.authenticationManager = new AuthenticatorCompat(new com.bradalia.luna.system.authentication.Authenticator(context(), augustAPIClientWrapperProvider.get()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity instance) {
      injectDoorAjarNotificationsActivity(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity injectDoorAjarNotificationsActivity(com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModelFactory instance) {
      injectEntryCodeViewModelFactory(instance);
    }

    /**
     * Six shared repositories and the device sync service from AppComponents.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModelFactory injectEntryCodeViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
      instance.lockPolicyRepository = lockPolicyRepositoryProvider.get();
      instance.accessControlRepository = accessControlRepositoryProvider.get();
      instance.apiClient = augustAPIClientWrapperProvider.get();
      instance.appFeatureRepository = appFeaturesProvider.get();
      instance.deviceSyncService = appComponentsProvider.get().deviceRepository();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModelFactory instance) {
      injectAnnouncementAlertViewModelFactory(instance);
    }

    /**
     * A new AnnouncementAlertUseCase per injection.
     */
    public final com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModelFactory injectAnnouncementAlertViewModelFactory(com.bradalia.luna.ui.main.announcement.AnnouncementAlertViewModelFactory instance) {
      instance.repository = announcementAlertUseCase();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.doorbell.DoorbellSpeedTestFragment instance) {
      injectDoorbellSpeedTestFragment(instance);
    }

    /**
     * speedTestClient is a new RoutingChannelClient.
     */
    public final com.bradalia.luna.ui.settings.doorbell.DoorbellSpeedTestFragment injectDoorbellSpeedTestFragment(com.bradalia.luna.ui.settings.doorbell.DoorbellSpeedTestFragment instance) {
      instance.speedTestClient = networkReachabilityProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity instance) {
      injectNewSmartAlertActivity(instance);
    }

    /**
     * timeFormatter is a new DateFormatter, not the shared SingleCheck one.
     */
    public final com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity injectNewSmartAlertActivity(com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.timeFormatter = new DateFormatter();
      instance.settings = deviceCapabilityDaoProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity instance) {
      injectEntryCodeSetupActivity(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity injectEntryCodeSetupActivity(com.bradalia.luna.ui.setup.setupSteps.EntryCodeSetupActivity instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.model.utility.Event instance) {
      injectEvent(instance);
    }

    /**
     * A new DateFormatter per Event, set through Event_MembersInjector.
     */
    public final com.bradalia.luna.model.utility.Event injectEvent(com.bradalia.luna.model.utility.Event instance) {
      com.bradalia.luna.model.utility.Event_MembersInjector.injectAugustDateFormat(instance, new DateFormatter());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity instance) {
      injectLowBatteryUnlockActivity(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity injectLowBatteryUnlockActivity(com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel.BridgeSignalStrengthFragmentViewModelFactory instance) {
      injectBridgeSignalStrengthFragmentViewModelFactory(instance);
    }

    /**
     * A new BridgeSettingRepository per injection, as in the bridge factory reset factory.
     */
    public final com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel.BridgeSignalStrengthFragmentViewModelFactory injectBridgeSignalStrengthFragmentViewModelFactory(com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel.BridgeSignalStrengthFragmentViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.bridgeSettingRepository = new BridgeSettingRepository(bridgeRepositoryProvider.get(), augustAPIClientWrapperProvider.get());
      instance.bridgeCapabilitiesRepository = bridgeCapabilitiesRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.bridge.FiveGhzNotificationHandlerActivity instance) {
      injectFiveGhzNotificationHandlerActivity(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.settings.bridge.FiveGhzNotificationHandlerActivity injectFiveGhzNotificationHandlerActivity(com.bradalia.luna.ui.settings.bridge.FiveGhzNotificationHandlerActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.AwaitDeviceOnlineViewModelFactory instance) {
      injectAwaitDeviceOnlineViewModelFactory(instance);
    }

    /**
     * Lock and bridge repositories for waiting until a device is online.
     */
    public final com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.AwaitDeviceOnlineViewModelFactory injectAwaitDeviceOnlineViewModelFactory(com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.AwaitDeviceOnlineViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.pulselength.viewmodel.PulseLengthAdjustmentViewModelFactory instance) {
      injectPulseLengthAdjustmentViewModelFactory(instance);
    }

    /**
     * Lock and lock policy repositories for pulse length.
     */
    public final com.bradalia.luna.ui.settings.pulselength.viewmodel.PulseLengthAdjustmentViewModelFactory injectPulseLengthAdjustmentViewModelFactory(com.bradalia.luna.ui.settings.pulselength.viewmodel.PulseLengthAdjustmentViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.lockPolicyRepository = lockPolicyRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.MercurySetupActivity instance) {
      injectMercurySetupActivity(instance);
    }

    /**
     * navigator receives the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.settings.MercurySetupActivity injectMercurySetupActivity(com.bradalia.luna.ui.settings.MercurySetupActivity instance) {
      instance.navigator = brandUrlBuilder();
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleViewModel.Factory instance) {
      injectAccessControlEditScheduleViewModel_Factory(instance);
    }

    /**
     * Uses the application field directly as the ViewModel's first argument. Each lambda call also
     * builds a new ZWaveModuleUseCase.
     */
    public final com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleViewModel.Factory injectAccessControlEditScheduleViewModel_Factory(com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleViewModel.Factory instance) {
      com.bradalia.luna.ui.accessControl.profile.editSchedule.EditScheduleViewModelFactoryMembersInjector.injectAssistedFactory(instance, (userItem) -> new com.bradalia.luna.ui.accessControl.profile.editSchedule.AccessControlEditScheduleViewModel(application, userItem, accessControlManager(), appComponentsProvider.get().firmwareUpdateRepository(), appComponentsProvider.get().connectionProvider(), setupResourcesRepositoryProvider.get(), zWaveModuleUseCase()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModelFactory instance) {
      injectUnregisterFaceViewModelFactory(instance);
    }

    /**
     * Two shared repositories and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModelFactory injectUnregisterFaceViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.signUpFlow.TwoFactorVerifyFragment instance) {
      injectTwoFactorVerifyFragment(instance);
    }

    /**
     * All three fields are new objects per fragment, over shared dependencies.
     */
    public final com.bradalia.luna.ui.firstRun.signUpFlow.TwoFactorVerifyFragment injectTwoFactorVerifyFragment(com.bradalia.luna.ui.firstRun.signUpFlow.TwoFactorVerifyFragment instance) {
      instance.authHelper = new SmsRetrieverHelper();
      instance.verificationService = new IdentifierValidationRepository(augustAPIClientWrapperProvider.get());
      instance.tokenStore = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.RepairConnectionActivity instance) {
      injectRepairConnectionActivity(instance);
    }

    /**
     * Lock repository, BrandUrlBuilder and device capability DAO.
     */
    public final com.bradalia.luna.ui.settings.lock.RepairConnectionActivity injectRepairConnectionActivity(com.bradalia.luna.ui.settings.lock.RepairConnectionActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.helpIntentFactory = brandUrlBuilder();
      instance.connectionHelper = deviceCapabilityDaoProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity instance) {
      // The override sets three fields directly without a helper method.
      instance.bridgeService = bridgeRepositoryProvider.get();
      instance.lockService = lockRepositoryProvider.get();
      instance.helpIntents = brandUrlBuilder();
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment instance) {
      injectBundledAccessoryPromptDialogFragment(instance);
    }

    public final com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment injectBundledAccessoryPromptDialogFragment(com.bradalia.luna.ui.setup.common.BundledAccessoryPromptDialogFragment instance) {
      instance.bridgeRepository = lockRepositoryProvider.get();
      instance.chimeRepository = doorbellRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment instance) {
      injectDoorbellEventDetailFragment(instance);
    }

    /**
     * analytics is the scoped DoorbellEventDetailRepository.
     */
    public final com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment injectDoorbellEventDetailFragment(com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetailFragment instance) {
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.analytics = resourceProvider();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.bridge.VenusSetupActivity instance) {
      // Only the lock repository is set, directly in the override.
      instance.lockRepository = lockRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.GetWifiCredentialViewModelFactory instance) {
      injectGetWifiCredentialViewModelFactory(instance);
    }

    /**
     * Lock and bridge capabilities repositories.
     */
    public final com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.GetWifiCredentialViewModelFactory injectGetWifiCredentialViewModelFactory(com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.GetWifiCredentialViewModelFactory instance) {
      instance.lockrepository = lockRepositoryProvider.get();
      instance.bridgeCapabilitiesRepository = bridgeCapabilitiesRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.setupSteps.ModuleDeterminationViewModelFactory instance) {
      injectModuleDeterminationViewModelFactory(instance);
    }

    /**
     * A new EnrollmentUpdater per injection plus the lock repository.
     */
    public final com.bradalia.luna.ui.setup.setupSteps.ModuleDeterminationViewModelFactory injectModuleDeterminationViewModelFactory(com.bradalia.luna.ui.setup.setupSteps.ModuleDeterminationViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.moduleEnrollmentRepository = new EnrollmentUpdater(lockRepositoryProvider.get(), augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity instance) {
      injectAutoUnlockSettingsActivity(instance);
    }

    /**
     * The scoped BrandUrlBuilder and lock repository.
     */
    public final com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity injectAutoUnlockSettingsActivity(com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity instance) {
      instance.linkBuilder = brandUrlBuilder();
      instance.lockManager = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.FactoryResetStatusFragment instance) {
      injectFactoryResetStatusFragment(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.FactoryResetStatusFragment injectFactoryResetStatusFragment(com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.FactoryResetStatusFragment instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Unregister400BioFingerprintViewModelFactory instance) {
      injectUnregister400BioFingerprintViewModelFactory(instance);
    }

    /**
     * The connection service is read from the scoped AppComponents.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Unregister400BioFingerprintViewModelFactory injectUnregister400BioFingerprintViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Unregister400BioFingerprintViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.houseRepository = houseRepositoryProvider.get();
      instance.deviceConnectionService = appComponentsProvider.get().connectionProvider();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.widgets.Mars2FloodlightModal instance) {
      // doorbellApi is a new RoutingChannelClient.
      instance.doorbellApi = networkReachabilityProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity instance) {
      injectChimeSettingsActivity(instance);
    }

    /**
     * Chime and doorbell repositories.
     */
    public final com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity injectChimeSettingsActivity(com.bradalia.luna.ui.settings.doorbell.ChimeSettingsActivity instance) {
      instance.chimeRepository = chimeRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.enrollment.viewmodel.EntryCodeManagementOptionsViewModelFactory instance) {
      injectEntryCodeManagementOptionsViewModelFactory(instance);
    }

    /**
     * A new EnrollmentUpdater plus two shared repositories.
     */
    public final com.bradalia.luna.ui.settings.enrollment.viewmodel.EntryCodeManagementOptionsViewModelFactory injectEntryCodeManagementOptionsViewModelFactory(com.bradalia.luna.ui.settings.enrollment.viewmodel.EntryCodeManagementOptionsViewModelFactory instance) {
      instance.lockPolicyRepository = lockPolicyRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.moduleEnrollmentRepository = new EnrollmentUpdater(lockRepositoryProvider.get(), augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.autounlock.ui.AUReportThankYouActivity instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModelFactory instance) {
      injectRegisterFaceViewModelFactory(instance);
    }

    /**
     * Two shared repositories and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModelFactory injectRegisterFaceViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.SendResetRequestFragment instance) {
      injectSendResetRequestFragment(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.SendResetRequestFragment injectSendResetRequestFragment(com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.SendResetRequestFragment instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity instance) {
      injectUnitySettingsActivity(instance);
    }

    /**
     * subscriptions is the shared device capability DAO.
     */
    public final com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity injectUnitySettingsActivity(com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity instance) {
      instance.subscriptions = deviceCapabilityDaoProvider.get();
      instance.lockManager = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.LockSettingsActivity instance) {
      injectLockSettingsActivity(instance);
    }

    /**
     * The three appComponentsProvider.get() calls return the one scoped AppComponents.
     * matterEnrollmentUseCase and lockingScheduleManager are also graph-wide.
     */
    public final com.bradalia.luna.ui.settings.LockSettingsActivity injectLockSettingsActivity(com.bradalia.luna.ui.settings.LockSettingsActivity instance) {
      instance.deviceDataProvider = appComponentsProvider.get().firmwareUpdateRepository();
      instance.deviceConnectionService = appComponentsProvider.get().connectionProvider();
      instance.deviceSyncService = appComponentsProvider.get().deviceRepository();
      instance.matterEnrollmentUseCase = enrollmentUseCase();
      instance.lockingScheduleManager = lockingScheduleManager();
      instance.appFeatureRepository = appFeaturesProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.keychain.KeychainActivity instance) {
      injectKeychainActivity(instance);
    }

    /**
     * featureChecker is a new AppSettingsRepositoryCompat per activity.
     */
    public final com.bradalia.luna.ui.main.keychain.KeychainActivity injectKeychainActivity(com.bradalia.luna.ui.main.keychain.KeychainActivity instance) {
      instance.nestService = houseRepositoryProvider.get();
      instance.permissionHelper = brandUrlBuilder();
      instance.featureChecker = appSettingsCompat();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory instance) {
      injectChooseWifiOptionsV2ViewModelFactory(instance);
    }

    /**
     * Sets the dependency to the bridge repository through the injector.
     */
    public final com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory injectChooseWifiOptionsV2ViewModelFactory(com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory instance) {
      ChooseWifiOptionsMembersInjector.injectDependency(instance, bridgeRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.signUpFlow.SignupActivity instance) {
      // authManager is a new compat wrapper per activity.
      instance.authManager = appSettingsCompat();
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel instance) {
      injectUnregisterCredentialViewModel(instance);
    }

    /**
     * House, lock and credential repositories for unregistering a credential.
     */
    public final com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel injectUnregisterCredentialViewModel(com.bradalia.luna.ui.settings.credentials.UnregisterCredentialViewModel instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.pulselength.PulseLengthAdjustmentActivity instance) {
      injectPulseLengthAdjustmentActivity(instance);
    }

    /**
     * Two repositories set through PulseLengthAdjustmentActivityInjector.
     */
    public final com.bradalia.luna.ui.settings.pulselength.PulseLengthAdjustmentActivity injectPulseLengthAdjustmentActivity(com.bradalia.luna.ui.settings.pulselength.PulseLengthAdjustmentActivity instance) {
      PulseLengthAdjustmentActivityInjector.injectLockPolicyRepository(instance, lockPolicyRepositoryProvider.get());
      PulseLengthAdjustmentActivityInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.system.VideoDownloadService instance) {
      // fileNameFormatter is the shared SingleCheck DateFormatter, and pubnubManager is a new
      // RoutingChannelClient.
      instance.fileNameFormatter = accessScheduleProvider();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.pubnubManager = networkReachabilityProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.database.DatabaseSyncService instance) {
      injectDatabaseSyncService(instance);
    }

    /**
     * Ten fields. alarmRepository and syncStatePreferences are new per injection, and the other
     * eight are shared.
     */
    public final com.bradalia.luna.database.DatabaseSyncService injectDatabaseSyncService(com.bradalia.luna.database.DatabaseSyncService instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.bridgeClient = bridgeRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.lockCredentialsRepository = credentialRepositoryProvider.get();
      instance.keypadRepository = keypadCapabilitiesRepositoryProvider.get();
      instance.capabilitiesClient = lockCapabilitiesRepositoryProvider.get();
      instance.alarmRepository = alarmRepository();
      instance.syncStatePreferences = appSettingsCompat();
      instance.deviceManager = deviceCapabilityDaoProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.accessControl.profile.AccessControlRemoveUserViewModel.Factory instance) {
      injectAccessControlRemoveUserViewModel_Factory(instance);
    }

    /**
     * Each lambda call builds a remove-user ViewModel over the scoped AccessControlManager and
     * setup resources.
     */
    public final com.bradalia.luna.ui.accessControl.profile.AccessControlRemoveUserViewModel.Factory injectAccessControlRemoveUserViewModel_Factory(com.bradalia.luna.ui.accessControl.profile.AccessControlRemoveUserViewModel.Factory instance) {
      com.bradalia.luna.ui.accessControl.profile.RemoveUserViewModelFactoryMembersInjector.injectAssistedFactory(instance, (userItem) -> new com.bradalia.luna.ui.accessControl.profile.AccessControlRemoveUserViewModel(userItem, accessControlManager(), setupResourcesRepositoryProvider.get()));
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory instance) {
      injectDeviceResourceViewModelFactory(instance);
    }

    /**
     * Two repositories set through the DeviceResourceViewModelFactory members injector.
     */
    public final com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory injectDeviceResourceViewModelFactory(com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory instance) {
      com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory_MembersInjector.injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
      com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory_MembersInjector.injectLockRepository(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.settings.bridge.BridgeSettingsViewModel instance) {
      injectBridgeSettingsViewModel(instance);
    }

    /**
     * A new GeofencePerimeterRulesFetcher per injection and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.settings.bridge.BridgeSettingsViewModel injectBridgeSettingsViewModel(com.bradalia.luna.settings.bridge.BridgeSettingsViewModel instance) {
      instance.deviceSetupRulesRepository = new GeofencePerimeterRulesFetcher(augustAPIClientWrapperProvider.get());
      instance.mUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.LockUpdateViewModel instance) {
      injectLockUpdateViewModel(instance);
    }

    /**
     * factoryResetUseCase is new per injection and firmwareUpdateLock is the shared lock. The
     * three appComponentsProvider.get() calls return one object.
     */
    public final com.bradalia.luna.ui.setup.lock.LockUpdateViewModel injectLockUpdateViewModel(com.bradalia.luna.ui.setup.lock.LockUpdateViewModel instance) {
      LockUpdateInjector.injectAppComponents(instance, appComponentsProvider.get());
      LockUpdateInjector.injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
      LockUpdateInjector.injectDeviceSyncService(instance, appComponentsProvider.get().deviceRepository());
      LockUpdateInjector.injectFactoryResetUseCase(instance, new LockFactoryResetUseCase(appComponentsProvider.get().connectionProvider()));
      LockUpdateInjector.injectFirmwareUpdateLock(instance, firmwareUpdateLock());
      LockUpdateInjector.injectStatusRepository(instance, lockCapabilitiesRepositoryProvider.get());
      LockUpdateInjector.injectSetupStepper(instance, lockRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.LoginActivity instance) {
      injectLoginActivity(instance);
    }

    /**
     * A new compat wrapper and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.firstRun.LoginActivity injectLoginActivity(com.bradalia.luna.ui.firstRun.LoginActivity instance) {
      instance.tokenStorage = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      instance.lostPhoneHelper = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.alarms.hub_setup.wifi.PhoenixWiFiSetupActivity instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity instance) {
      // deviceDataProvider reads lockDeviceManagerProvider directly, the same object
      // augustDeviceDataProvider() returns to DeviceFoundActivity.
      instance.houseRepository = houseRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.resourceRepository = lockCapabilitiesRepositoryProvider.get();
      instance.appFeatureRepository = appFeaturesProvider.get();
      instance.matterEnrollmentUseCase = enrollmentUseCase();
      instance.deviceDataProvider = lockDeviceManagerProvider.get();
      instance.setupStep = parsableBitArrayHolder();
      instance.lockRepository = lockRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.wifi.setup.model.impl.DeviceIdentificationImpl instance) {
      injectDeviceIdentificationImpl(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.wifi.setup.model.impl.DeviceIdentificationImpl injectDeviceIdentificationImpl(com.bradalia.luna.wifi.setup.model.impl.DeviceIdentificationImpl instance) {
      instance.mLockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.onboarding.devicePickerV2.DevicePickerActivityV2 instance) {
      // Only the feature repository is set.
      instance.appFeatures = appFeaturesProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity instance) {
      injectMarsSetupActivity(instance);
    }

    /**
     * Two shared repositories and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity injectMarsSetupActivity(com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity instance) {
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.houseRepository = houseRepositoryProvider.get();
      instance.navigator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment instance) {
      injectChooseEventFragment(instance);
    }

    /**
     * Only the lock repository is injected, as lockService.
     */
    public final com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment injectChooseEventFragment(com.bradalia.luna.ui.smartAlerts.fragment.ChooseEventFragment instance) {
      instance.lockService = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment instance) {
      injectMarsWifiProvisionFragment(instance);
    }

    /**
     * Calls injectAbstractWifiProvisionFragment first so the inherited lockRepository and
     * doorbellRepository are set, then sets the two Mars-only fields, including a new
     * RoutingChannelClient.
     */
    public final com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment injectMarsWifiProvisionFragment(com.bradalia.luna.ui.setup.doorbell.MarsWifiProvisionFragment instance) {
      injectAbstractWifiProvisionFragment(instance);
      instance.setupNavigator = brandUrlBuilder();
      instance.doorbellEvents = networkReachabilityProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.keychain.KeychainViewModel instance) {
      injectKeychainViewModel(instance);
    }

    /**
     * coroutineScope is NetworkStateProvider.getInstance(context()). repository is a new
     * AppReviewPromptManager per injection, while flagStore is the scoped AppUpdateManager.
     */
    public final com.bradalia.luna.ui.main.keychain.KeychainViewModel injectKeychainViewModel(com.bradalia.luna.ui.main.keychain.KeychainViewModel instance) {
      instance.houseStore = houseRepositoryProvider.get();
      instance.accessPartnerSource = new PartnersRepository(augustAPIClientWrapperProvider.get(), lockRepositoryProvider.get());
      instance.coroutineScope = NetworkStateProvider.getInstance(context());
      instance.repository = appReviewPromptManager();
      instance.flagStore = appUpdateManager();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierValidationFragment instance) {
      injectIdentifierValidationFragment(instance);
    }

    /**
     * Reads the unscoped compat provider, so each fragment gets a new wrapper, plus a new
     * SmsRetrieverHelper and validation repository.
     */
    public final com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierValidationFragment injectIdentifierValidationFragment(com.bradalia.luna.ui.firstRun.forgotPasswordFlow.IdentifierValidationFragment instance) {
      instance.tokenStorage = appSettingsCompatProvider.get();
      instance.smsRetriever = new SmsRetrieverHelper();
      instance.verificationService = new IdentifierValidationRepository(augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.entrycode.AccessEntryCodeFragment instance) {
      injectAccessEntryCodeFragment(instance);
    }

    /**
     * A new Authenticator per fragment.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.entrycode.AccessEntryCodeFragment injectAccessEntryCodeFragment(com.bradalia.luna.ui.settings.accessManagement.entrycode.AccessEntryCodeFragment instance) {
      instance.authenticator = new com.bradalia.luna.system.authentication.Authenticator(context(), augustAPIClientWrapperProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModelFactory instance) {
      injectScanKeypadViewModelFactory(instance);
    }

    /**
     * Setup resources and keypad repositories.
     */
    public final com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModelFactory injectScanKeypadViewModelFactory(com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModelFactory instance) {
      instance.setupResourcesRepository = setupResourcesRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.battery.BatteryInsightsActivity instance) {
      injectBatteryInsightsActivity(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.settings.battery.BatteryInsightsActivity injectBatteryInsightsActivity(com.bradalia.luna.ui.settings.battery.BatteryInsightsActivity instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupFragmentViewModelFactory instance) {
      injectMasterCodeSetupFragmentViewModelFactory(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupFragmentViewModelFactory injectMasterCodeSetupFragmentViewModelFactory(com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupFragmentViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.settings.DeviceVH instance) {
      injectDeviceVH(instance);
    }

    /**
     * Device resource and keypad capabilities repositories.
     */
    public final com.bradalia.luna.ui.main.house.settings.DeviceVH injectDeviceVH(com.bradalia.luna.ui.main.house.settings.DeviceVH instance) {
      instance.dataRepository = deviceResourceRepositoryProvider.get();
      instance.keypadCapabilityRepository = keypadCapabilitiesRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.KeypadScannerActivity instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.viewmodel.MasterCodeSettingsViewModelFactory instance) {
      injectMasterCodeSettingsViewModelFactory(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.settings.viewmodel.MasterCodeSettingsViewModelFactory injectMasterCodeSettingsViewModelFactory(com.bradalia.luna.ui.settings.viewmodel.MasterCodeSettingsViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory instance) {
      injectDoorbellAccessLevelViewModelFactory(instance);
    }

    /**
     * House and doorbell repositories.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory injectDoorbellAccessLevelViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel.DoorbellAccessLevelViewModelFactory instance) {
      instance.mHouseRepository = houseRepositoryProvider.get();
      instance.mDoorbellRepository = doorbellRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel.KeypadSetupCompleteViewModelFactory instance) {
      injectKeypadSetupCompleteViewModelFactory(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel.KeypadSetupCompleteViewModelFactory injectKeypadSetupCompleteViewModelFactory(com.bradalia.luna.ui.setup.pandoraSetup.setupComplete.viewModel.KeypadSetupCompleteViewModelFactory instance) {
      instance.mLockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsFragment instance) {
      injectDoorbellSettingsFragment(instance);
    }

    /**
     * webIntentFactory and helpIntentFactory both get the single scoped BrandUrlBuilder, while
     * setupNavigator is a new UserPromptManager.
     */
    public final com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsFragment injectDoorbellSettingsFragment(com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsFragment instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.bridgeUpdater = bridgeRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.setupNavigator = userPromptManager();
      instance.webIntentFactory = brandUrlBuilder();
      instance.helpIntentFactory = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory instance) {
      injectOnboardNewDeviceViewModelFactory(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory injectOnboardNewDeviceViewModelFactory(com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.firstRun.signUpFlow.SignupUserInfoFragment instance) {
      injectSignupUserInfoFragment(instance);
    }

    /**
     * The scoped BrandUrlBuilder and a new compat wrapper.
     */
    public final com.bradalia.luna.ui.firstRun.signUpFlow.SignupUserInfoFragment injectSignupUserInfoFragment(com.bradalia.luna.ui.firstRun.signUpFlow.SignupUserInfoFragment instance) {
      instance.legalUrls = brandUrlBuilder();
      instance.sessionManager = new AppSettingsRepositoryCompat(appSettingsRepositoryProvider.get());
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.handing.HandingLockActivity instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory instance) {
      injectAccessControlBaseViewModelFactory(instance);
    }

    /**
     * Lock and keypad repositories.
     */
    public final com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory injectAccessControlBaseViewModelFactory(com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlBaseViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity instance) {
      injectZWaveSettingsActivity(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity injectZWaveSettingsActivity(com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModelFactory instance) {
      injectKeypadConnectToLockViewModelFactory(instance);
    }

    /**
     * Three shared repositories and the device sync service from AppComponents.
     */
    public final com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModelFactory injectKeypadConnectToLockViewModelFactory(com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      instance.keypadRepository = keypadRepositoryProvider.get();
      instance.keypadCapabilitiesRepository = keypadCapabilitiesRepositoryProvider.get();
      instance.deviceSyncService = appComponentsProvider.get().deviceRepository();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.smartAlerts.CreateOrUpdateSmartAlertActivity instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.house.lock.BatteryInsightDialogFragment instance) {
      injectBatteryInsightDialogFragment(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.main.house.lock.BatteryInsightDialogFragment injectBatteryInsightDialogFragment(com.bradalia.luna.ui.main.house.lock.BatteryInsightDialogFragment instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.main.AbstractNavigationActivity instance) {
      injectAbstractNavigationActivity(instance);
    }

    /**
     * The scoped BrandUrlBuilder and the feature repository.
     */
    public final com.bradalia.luna.ui.main.AbstractNavigationActivity injectAbstractNavigationActivity(com.bradalia.luna.ui.main.AbstractNavigationActivity instance) {
      instance.intentFactory = brandUrlBuilder();
      instance.featureFlags = appFeaturesProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationResultFragment instance) {
      injectUnityModuleRegistrationResultFragment(instance);
    }

    /**
     * Only the scoped BrandUrlBuilder is injected.
     */
    public final com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationResultFragment injectUnityModuleRegistrationResultFragment(com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationResultFragment instance) {
      instance.brandedUrlCreator = brandUrlBuilder();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.matter.setup.MatterSetupActivity instance) {
      // Sets the scoped AugustDeviceDataProvider directly.
      instance.deviceDataProvider = lockDeviceManagerProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity instance) {
      injectSyncLockAndDoorbellActivity(instance);
    }

    /**
     * Three shared repositories, the device capability DAO and the scoped subscription manager.
     */
    public final com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity injectSyncLockAndDoorbellActivity(com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity instance) {
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.lockStore = lockRepositoryProvider.get();
      instance.bridgeUpdater = bridgeRepositoryProvider.get();
      instance.doorbellCapabilityResolver = deviceCapabilityDao();
      instance.deviceStore = doorbellSubscriptionManager();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.reset.LockFactoryResetViewModelFactory instance) {
      injectLockFactoryResetViewModelFactory(instance);
    }

    /**
     * Both deviceConnectionService and the new LockFactoryResetUseCase use connectionProvider()
     * from the same AppComponents.
     */
    public final com.bradalia.luna.ui.settings.reset.LockFactoryResetViewModelFactory injectLockFactoryResetViewModelFactory(com.bradalia.luna.ui.settings.reset.LockFactoryResetViewModelFactory instance) {
      instance.houseRepository = houseRepositoryProvider.get();
      instance.lockRepository = lockRepositoryProvider.get();
      instance.lockFactoryResetUseCase = new LockFactoryResetUseCase(appComponentsProvider.get().connectionProvider());
      instance.deviceConnectionService = appComponentsProvider.get().connectionProvider();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.settings.calibration.TestLockCalibrationFragment instance) {
      injectTestLockCalibrationFragment(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.settings.calibration.TestLockCalibrationFragment injectTestLockCalibrationFragment(com.bradalia.luna.ui.settings.calibration.TestLockCalibrationFragment instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadCheckingUpdatesViewModelFactory instance) {
      injectKeypadCheckingUpdatesViewModelFactory(instance);
    }

    /**
     * Only the lock repository is injected.
     */
    public final com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadCheckingUpdatesViewModelFactory injectKeypadCheckingUpdatesViewModelFactory(com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadCheckingUpdatesViewModelFactory instance) {
      instance.lockRepository = lockRepositoryProvider.get();
      return instance;
    }

    @Override
    public void inject(ConnectionMonitor instance) {
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity instance) {
      injectChimeSetupActivity(instance);
    }

    /**
     * Device capability DAO, doorbell repository and the scoped BrandUrlBuilder.
     */
    public final com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity injectChimeSetupActivity(com.bradalia.luna.ui.setup.doorbell.ChimeSetupActivity instance) {
      instance.deviceManager = deviceCapabilityDaoProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
      instance.helpIntentFactory = brandUrlBuilder();
      return instance;
    }

    /**
     * Returns a new lambda per call. Each lambda call builds an AccessControlViewModel with a new
     * UserStateProvider and a new HasMultipleUsersUseCase, plus the shared AccessControlManager,
     * AppStateProvider and lock repository.
     */
    @Override
    public com.bradalia.luna.ui.accessControl.mainView.AccessControlViewModel.AssistedFactory accessControlViewModelFactory() {
      return (houseId) -> new com.bradalia.luna.ui.accessControl.mainView.AccessControlViewModel(houseId, accessControlManager(), new UserStateProvider(appSettingsRepositoryProvider.get()), appStateProviderProvider.get(), hasMultipleUsersUseCase(), lockRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome.GoogleHomeMatterRequirementsViewModel.AssistedFactory googleHomeMatterRequirementsViewModelFactory() {
      // Each ViewModel gets only the shared device resource repository from the graph.
      return (deviceId, flowParams, savedStateHandle) -> new com.bradalia.luna.ui.settings.matter.setup.requirements.googleHome.GoogleHomeMatterRequirementsViewModel(deviceId, flowParams, savedStateHandle, deviceResourceRepositoryProvider.get());
    }

    /**
     * Each owner ViewModel gets a new UserStateProvider and a fresh localizer, and shares the
     * notice repository and AccessControlManager.
     */
    @Override
    public com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewModel.AssistedFactory ownerAccessControlViewModelFactory() {
      return (houseId) -> new com.bradalia.luna.ui.accessControl.mainView.owner.OwnerAccessControlViewModel(houseId, accessControlManager(), appComponentsProvider.get().firmwareUpdateRepository(), setupResourcesRepositoryProvider.get(), new UserStateProvider(appSettingsRepositoryProvider.get()), pushTokenRepositoryProvider.get(), appModule.provideLocalizer(context()));
    }

    /**
     * The dispatcher comes from the caller, not from AlarmModule. Each ViewModel gets a new
     * DateFormatter.
     */
    @Override
    public com.bradalia.luna.ui.smartAlerts.SmartAlertsViewModel.AssistedFactory smartAlertsViewModelFactory() {
      return (deviceId, dispatcher) -> new com.bradalia.luna.ui.smartAlerts.SmartAlertsViewModel(deviceId, new DateFormatter(), lockRepositoryProvider.get(), dispatcher);
    }

    /**
     * Wraps the assisted lambda in InviteUserViewModelFactory. Each ViewModel gets a new
     * ExistingUserItemsUseCase and a new UserAccessFinder.
     */
    @Override
    public com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewModel.InviteUserViewModelFactory inviteUserViewModelFactory() {
      return new com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewModelFactory((houseId, lockId, savedStateHandle) -> new com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewModel(houseId, lockId, savedStateHandle, appComponentsProvider.get().firmwareUpdateRepository(), accessControlManager(), existingUserItemsUseCase(), appComponentsProvider.get().connectionProvider(), userAccessFinder(), appModule.provideLocalizer(context())));
    }

    /**
     * The lockingScheduleManager() and googleHomeClient() results are shared, while
     * PartnerResourcesRepository is new per ViewModel.
     */
    @Override
    public com.bradalia.luna.ui.settings.lockingSchedule.screen.permission.LockingSchedulePermissionViewModel.AssistedFactory lockingSchedulePermissionViewModelFactory() {
      return (lockId) -> new com.bradalia.luna.ui.settings.lockingSchedule.screen.permission.LockingSchedulePermissionViewModel(lockId, lockingScheduleManager(), googleHomeClient(), new PartnerResourcesRepository(augustAPIClientWrapperProvider.get()));
    }

    /**
     * Each ViewModel gets a new RemoveMatterNetworkUseCase, and AppComponents is read twice,
     * giving the same object both times.
     */
    @Override
    public com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewModel.AssistedFactory matterNetworkViewModelFactory() {
      return (deviceId, initialNetworkData) -> new com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkViewModel(deviceId, initialNetworkData, appComponentsProvider.get().connectionProvider(), augustAPIClientWrapperProvider.get(), appComponentsProvider.get().deviceRepository(), removeMatterNetworkUseCase());
    }

    /**
     * Each ViewModel shares the scoped AccessControlManager.
     */
    @Override
    public com.bradalia.luna.ui.accessControl.profile.ChangeAccessLevelViewModel.AssistedFactory changeAccessLevelViewModelFactory() {
      return (userItem, currentAccessLevel) -> new com.bradalia.luna.ui.accessControl.profile.ChangeAccessLevelViewModel(userItem, currentAccessLevel, accessControlManager());
    }

    /**
     * Builds its own MatterManager from AppComponents rather than using the scoped
     * deviceStateStore. The enrollment use case passed with it is the cached one, built over the
     * scoped MatterManager.
     */
    @Override
    public com.bradalia.luna.ui.settings.matter.setup.prepare.MatterPrepareViewModel.AssistedFactory matterPrepareViewModelFactory() {
      return (deviceId, savedStateHandle) -> new com.bradalia.luna.ui.settings.matter.setup.prepare.MatterPrepareViewModel(deviceId, savedStateHandle, appComponentsProvider.get().connectionProvider(), new MatterManager(appComponentsProvider.get().firmwareUpdateRepository(), appComponentsProvider.get().connectionProvider()), enrollmentUseCase(), lockRepositoryProvider.get(), appComponentsProvider.get().deviceRepository(), credentialRepositoryProvider.get(), accessControlManager(), augustAPIClientWrapperProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersViewModel.AssistedFactory accessControlViewAllUsersViewModelFactory() {
      // Each ViewModel gets a new ExistingUserItemsUseCase.
      return (houseId) -> new com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersViewModel(houseId, existingUserItemsUseCase());
    }

    @Override
    public com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewModel.AssistedFactory lockingScheduleIntroViewModelFactory() {
      // A new PartnerResourcesRepository per ViewModel plus the shared locking schedule manager.
      return (lockId) -> new com.bradalia.luna.ui.settings.lockingSchedule.screen.intro.LockingScheduleIntroViewModel(lockId, lockingScheduleManager(), new PartnerResourcesRepository(augustAPIClientWrapperProvider.get()));
    }

    @Override
    public com.bradalia.luna.ui.main.house.viewmodel.houseOverlay.HouseOverlayViewModel.AssistedFactory houseOverlayViewModelFactory() {
      // A no-argument lambda. Each ViewModel shares the notice controller, the broadcaster and the
      // notice repository.
      return () -> new com.bradalia.luna.ui.main.house.viewmodel.houseOverlay.HouseOverlayViewModel(pushRegistrationManager(), selectionStateHolder(), pushTokenRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.settings.matter.setup.complete.MatterSetupCompleteViewModel.AssistedFactory matterSetupCompleteViewModelFactory() {
      // Only the API wrapper comes from the graph.
      return (deviceId, fabricData, savedState) -> new com.bradalia.luna.ui.settings.matter.setup.complete.MatterSetupCompleteViewModel(deviceId, fabricData, savedState, augustAPIClientWrapperProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.accessControl.profile.editName.AccessControlEditNameViewModel.ViewModelFactory accessControlEditNameViewModelFactory() {
      // Each ViewModel shares the scoped AccessControlManager.
      return (userId, fullName, lockId) -> new com.bradalia.luna.ui.accessControl.profile.editName.AccessControlEditNameViewModel(userId, fullName, lockId, accessControlManager());
    }

    @Override
    public com.bradalia.luna.ui.accessControl.displayEntryCode.AccessControlDisplayEntryCodeViewModel.ViewModelAssistedFactory accessControlDisplayEntryCodeViewModelFactory() {
      // Each ViewModel shares the scoped AccessControlManager.
      return (lockId, userId, partialCredential) -> new com.bradalia.luna.ui.accessControl.displayEntryCode.AccessControlDisplayEntryCodeViewModel(lockId, userId, partialCredential, accessControlManager());
    }

    @Override
    public com.bradalia.luna.ui.setup.firmwareUpdate.success.FirmwareUpdateSuccessViewModel.AssistedFactory firmwareUpdateSuccessViewModelFactory() {
      // Only setup resources come from the graph.
      return (deviceId) -> new com.bradalia.luna.ui.setup.firmwareUpdate.success.FirmwareUpdateSuccessViewModel(deviceId, setupResourcesRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModel.AssistedFactory handingLockSetupFragmentViewModelFactory() {
      // The connection provider from AppComponents and the scoped AugustDeviceDataProvider.
      return (lockId, handing) -> new com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModel(lockId, handing, appComponentsProvider.get().connectionProvider(), augustDeviceDataProvider());
    }

    @Override
    public com.bradalia.luna.ui.setup.firmwareUpdate.check.FirmwareUpdateCheckViewModel.AssistedFactory firmwareUpdateCheckViewModelFactory() {
      // The device repository from AppComponents and setup resources.
      return (deviceId) -> new com.bradalia.luna.ui.setup.firmwareUpdate.check.FirmwareUpdateCheckViewModel(deviceId, appComponentsProvider.get().deviceRepository(), setupResourcesRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewModel.ViewModelAssistedFactory accessControlInviteFingerprintIntroViewModelFactory() {
      // Each ViewModel shares the scoped AccessControlManager.
      return (lockId) -> new com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintIntroViewModel(lockId, accessControlManager());
    }

    @Override
    public com.bradalia.luna.ui.main.house.lock.LockViewModel.AssistedFactory lockViewModelFactory() {
      // Each LockViewModel shares the scoped services and gets three per-call objects: a new
      // AppReviewPromptManager, a new GetSignalStrengthUseCase and the
      // NetworkStateProvider.getInstance result.
      return (deviceId) -> new com.bradalia.luna.ui.main.house.lock.LockViewModel(deviceId, lockRepositoryProvider.get(), batteryStateManagerProvider.get(), appComponentsProvider.get().connectionProvider(), appFeatures(), lunaApiServiceProvider.get(), appUpdateManager(), lockPolicyRepositoryProvider.get(), NetworkStateProvider.getInstance(context()), pushRegistrationManager(), appReviewPromptManager(), selectionStateHolder(), lockCapabilitiesRepositoryProvider.get(), new GetSignalStrengthUseCase(augustAPIClientWrapperProvider.get(), lockRepositoryProvider.get()));
    }

    @Override
    public com.bradalia.luna.ui.settings.matter.setup.skip.googleHome.GoogleHomeSkipViewModel.AssistedFactory googleHomeSkipViewModelFactory() {
      // Only the device resource repository comes from the graph.
      return (deviceId, flowParams, savedStateHandle) -> new com.bradalia.luna.ui.settings.matter.setup.skip.googleHome.GoogleHomeSkipViewModel(deviceId, flowParams, savedStateHandle, deviceResourceRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintViewModel.ViewModelAssistedFactory accessControlInviteFingerprintViewModelFactory() {
      // Each ViewModel gets a new ExistingUserItemsUseCase and a fresh localizer.
      return (lockId, houseId, userSelection) -> new com.bradalia.luna.ui.accessControl.inviteFingerprint.AccessControlInviteFingerprintViewModel(lockId, houseId, userSelection, accessControlManager(), deviceResourceRepositoryProvider.get(), augustDeviceDataProvider(), appComponentsProvider.get().connectionProvider(), existingUserItemsUseCase(), appModule.provideLocalizer(context()));
    }

    @Override
    public com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.FingerprintAvailability400BioViewModel.AssistedFactory fingerprintAvailability400BioViewModelFactory() {
      // A no-argument lambda over the lock repository.
      return () -> new com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.FingerprintAvailability400BioViewModel(lockRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule.LockingScheduleItemViewModel.AssistedFactory lockingScheduleItemViewModelFactory() {
      // Each item ViewModel shares the scoped locking schedule manager.
      return (lockId, googleHomeDeviceId, savedStateHandle) -> new com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule.LockingScheduleItemViewModel(lockId, googleHomeDeviceId, savedStateHandle, lockingScheduleManager());
    }

    @Override
    public com.bradalia.luna.ui.settings.matter.settings.networks.MatterNetworksViewModel.AssistedFactory matterNetworksViewModelFactory() {
      // Each ViewModel gets a new RemoveMatterNetworkUseCase.
      return (deviceId) -> new com.bradalia.luna.ui.settings.matter.settings.networks.MatterNetworksViewModel(deviceId, appComponentsProvider.get().connectionProvider(), augustAPIClientWrapperProvider.get(), appComponentsProvider.get().deviceRepository(), setupResourcesRepositoryProvider.get(), removeMatterNetworkUseCase());
    }

    @Override
    public com.bradalia.luna.ui.setup.remoteFactoryReset.EarlyRemoteFactoryResetViewModel.Factory earlyRemoteFactoryResetViewModelFactory() {
      // Each ViewModel gets a new SerialNumberVerifier and a new RemoteFactoryResetRequestUseCase
      // over the scoped FactoryResetApi.
      return (serialNumber) -> new com.bradalia.luna.ui.setup.remoteFactoryReset.EarlyRemoteFactoryResetViewModel(serialNumber, remoteFactoryResetUseCase(), factoryResetStatusUseCase());
    }

    @Override
    public com.bradalia.luna.ui.smartAlerts.SmartAlertsListViewModel.AssistedFactory smartAlertsListViewModelFactory() {
      // The dispatcher comes from the caller, and the BrandUrlBuilder is the scoped one.
      return (deviceId, dispatcher) -> new com.bradalia.luna.ui.smartAlerts.SmartAlertsListViewModel(deviceId, lockRepositoryProvider.get(), bridgeRepositoryProvider.get(), brandUrlBuilder(), dispatcher);
    }

    @Override
    public com.bradalia.luna.ui.settings.matter.setup.intro.generic.MatterIntroViewModel.AssistedFactory matterIntroViewModelFactory() {
      // Like the prepare factory, it builds a separate MatterManager per ViewModel from
      // AppComponents.
      return (deviceId, savedStateHandle) -> new com.bradalia.luna.ui.settings.matter.setup.intro.generic.MatterIntroViewModel(deviceId, savedStateHandle, appComponentsProvider.get().connectionProvider(), new MatterManager(appComponentsProvider.get().firmwareUpdateRepository(), appComponentsProvider.get().connectionProvider()), enrollmentUseCase(), setupResourcesRepositoryProvider.get(), lockRepositoryProvider.get(), appComponentsProvider.get().deviceRepository());
    }

    @Override
    public com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlViewModel.ViewModelAssistedFactory basicAccessControlViewModelFactory() {
      // Each ViewModel gets a new UserStateProvider and a fresh localizer.
      return (houseId) -> new com.bradalia.luna.ui.accessControl.mainView.basic.BasicAccessControlViewModel(houseId, accessControlManager(), new UserStateProvider(appSettingsRepositoryProvider.get()), appComponentsProvider.get().firmwareUpdateRepository(), appModule.provideLocalizer(context()));
    }

    @Override
    public com.bradalia.luna.ui.troubleshooting.ConnectionTroubleshootingViewModel.AssistedFactory connectionTroubleshootingViewModelFactory() {
      // Only the lock repository comes from the graph.
      return (lockId, cause, initialConnectionType) -> new com.bradalia.luna.ui.troubleshooting.ConnectionTroubleshootingViewModel(lockId, cause, initialConnectionType, lockRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewModel.TestSignalStrengthViewModelFactory testSignalStrengthViewModelFactory() {
      // Each ViewModel gets a new GetSignalStrengthUseCase.
      return new com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewModelFactory(lockId -> new com.bradalia.luna.ui.signalStrength.testConnection.TestSignalStrengthViewModel(lockId, new GetSignalStrengthUseCase(augustAPIClientWrapperProvider.get(), lockRepositoryProvider.get()), setupResourcesRepositoryProvider.get(), lockRepositoryProvider.get()));
    }

    @Override
    public com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectViewModel.AssistedFactory matterConnectViewModelFactory() {
      // Uses context() and the cached EnrollmentUseCase.
      return (deviceId, savedStateHandle) -> new com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectViewModel(deviceId, savedStateHandle, context(), enrollmentUseCase(), appComponentsProvider.get().connectionProvider());
    }

    @Override
    public com.bradalia.luna.ui.settings.LockSettingsViewModel.AssistedFactory lockSettingsViewModelFactory() {
      // Only the scoped BatteryStateManager comes from the graph.
      return new com.bradalia.luna.ui.settings.LockSettingsViewModelFactory(deviceId -> new com.bradalia.luna.ui.settings.LockSettingsViewModel(deviceId, batteryStateManagerProvider.get()));
    }

    @Override
    public com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeViewModel.AssistedViewModelFactory accessControlInviteEntryCodeViewModelFactory() {
      // Each ViewModel gets new ExistingUserItemsUseCase and ZWaveModuleUseCase objects.
      return (lockId, houseId, specifiedUserItem) -> new com.bradalia.luna.ui.accessControl.inviteEntryCode.AccessControlInviteEntryCodeViewModel(lockId, houseId, specifiedUserItem, accessControlManager(), augustDeviceDataProvider(), appComponentsProvider.get().connectionProvider(), existingUserItemsUseCase(), zWaveModuleUseCase());
    }

    @Override
    public com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewModel.AssistedFactory accessControlEditEntryCodeViewModelFactory() {
      // Firmware repository and connection come from AppComponents.
      return (userItem, savedStateHandle) -> new com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewModel(userItem, savedStateHandle, accessControlManager(), appComponentsProvider.get().firmwareUpdateRepository(), setupResourcesRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewModel.AssistedFactory firmwareUpdateProgressViewModelFactory() {
      // Uses the scoped AugustDeviceDataProvider.
      return (deviceId, updates, updateIndex) -> new com.bradalia.luna.ui.setup.firmwareUpdate.progress.FirmwareUpdateProgressViewModel(deviceId, updates, updateIndex, augustDeviceDataProvider(), appComponentsProvider.get().connectionProvider(), setupResourcesRepositoryProvider.get());
    }

    @Override
    public com.bradalia.luna.ui.setup.firmwareUpdate.FirmwareUpdateFailureViewModel.AssistedFactory firmwareUpdateFailureViewModelFactory() {
      // Each ViewModel shares the scoped FirmwareUpdateLock.
      return (deviceId) -> new com.bradalia.luna.ui.setup.firmwareUpdate.FirmwareUpdateFailureViewModel(deviceId, firmwareUpdateLock());
    }

    @Override
    public com.bradalia.luna.ui.settings.matter.setup.intro.googleHome.GoogleHomeMatterIntroViewModel.AssistedFactory googleHomeMatterIntroViewModelFactory() {
      // Only the device resource repository comes from the graph.
      return (deviceId, flowParams, savedStateHandle) -> new com.bradalia.luna.ui.settings.matter.setup.intro.googleHome.GoogleHomeMatterIntroViewModel(deviceId, savedStateHandle, flowParams, deviceResourceRepositoryProvider.get());
    }

    @Override
    public void inject(RemoteOpFacade instance) {
    }

    @Override
    public DateFormatter dateFormatter() {
      // A new DateFormatter on each call, unlike accessScheduleProvider(), which returns the
      // shared one.
      return new DateFormatter();
    }

    @Override
    public GoogleHomeClient googleHomeClient() {
      // Returns the scoped GoogleHomeClient created from the field initializer.
      return googleHomeClientProvider.get();
    }

    @Override
    public AugustDeviceDataProvider augustDeviceDataProvider() {
      // Returns the same scoped object as lockDeviceManager().
      return lockDeviceManagerProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockSetupFragmentViewModelFactory instance) {
      // Only the lock repository is set.
      instance.lockRepository = lockRepositoryProvider.get();
    }

    public final FirmwareUpdateLock firmwareUpdateLock() {
      // Returns the scoped FirmwareUpdateLock.
      return firmwareUpdateLockProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.system.credential.core.FaceCoreExecutor instance) {
      // The cast selects the CoreExecutor<?> overload. Without it, overload resolution picks this
      // same method, and the call would recurse until the stack overflows.
      inject((com.bradalia.luna.system.credential.core.CoreExecutor<?>) instance);
    }

    @Override
    public void inject(com.bradalia.luna.system.credential.core.FingerprintCoreExecutor instance) {
      // Same cast as above, routing to the shared CoreExecutor members.
      inject((com.bradalia.luna.system.credential.core.CoreExecutor<?>) instance);
    }

    @Override
    public void inject(com.bradalia.luna.system.credential.core.RFIDCoreExecutor instance) {
      // Same cast, so the RFID executor gets the four shared members.
      inject((com.bradalia.luna.system.credential.core.CoreExecutor<?>) instance);
    }

    /** The members every credential executor shares. */
    public void inject(com.bradalia.luna.system.credential.core.CoreExecutor<?> instance) {
      instance.credentialRepository = credentialRepositoryProvider.get();
      instance.apiClient = augustAPIClientWrapperProvider.get();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      // dataStream is a new RoutingChannelClient per executor.
      instance.dataStream = routingChannelClient();
    }

    @Override
    public void inject(com.bradalia.luna.system.credential.core.ScheduleCoreExecutor instance) {
      // The shared members come first. dataStreamMediator then gets a second, separate
      // RoutingChannelClient, distinct from the dataStream set in the base method.
      inject((com.bradalia.luna.system.credential.core.CoreExecutor<?>) instance);
      instance.dataStreamMediator = routingChannelClient();
    }

    @Override
    public void inject(EntryCodeSequenceDriverV2 instance) {
      // A new RoutingChannelClient plus the bridge and credential repositories.
      instance.dataStream = routingChannelClient();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.credentialRepository = credentialRepositoryProvider.get();
    }

    @Override
    public void inject(EntryCodeSequenceDriverV2.Builder instance) {
      // Reading AppComponents here builds the whole device chain if nothing has built it yet.
      instance.deviceSyncService = appComponentsProvider.get().deviceRepository();
    }

    @Override
    public void inject(DeviceComponentFactory instance) {
      // Four shared objects and a new RoutingChannelClient.
      instance.mApi = augustAPIClientWrapperProvider.get();
      instance.mBridgeRepository = bridgeRepositoryProvider.get();
      instance.mLockRepository = lockRepositoryProvider.get();
      instance.mDoorbellRepository = doorbellRepositoryProvider.get();
      instance.mRxDataStreamMediator = routingChannelClient();
    }

    @Override
    public void inject(DoorbellSource instance) {
      // Only the doorbell repository is set.
      instance.doorbellRepository = doorbellRepositoryProvider.get();
    }

    @Override
    public void inject(DeviceOnlineHelper instance) {
      // dataStream is new, and pingSource is the shared device capability DAO.
      instance.dataStream = networkReachabilityProvider.get();
      instance.pingSource = deviceCapabilityDao();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
    }

    @Override
    public void inject(DoorbellNotificationHandler instance) {
      // House and doorbell repositories.
      instance.houseRepository = houseRepositoryProvider.get();
      instance.doorbellRepository = doorbellRepositoryProvider.get();
    }

    @Override
    public void inject(ScheduleCredentialUploader instance) {
      // Three shared objects and a new RoutingChannelClient.
      instance.credentialRepository = credentialRepositoryProvider.get();
      instance.mApiClient = augustAPIClientWrapperProvider.get();
      instance.bridgeRepository = bridgeRepositoryProvider.get();
      instance.dataStream = routingChannelClient();
    }

    @Override
    public void inject(WifiDeviceConnector2 instance) {
      // Only the API wrapper is set.
      instance.mRemoteApiClient = augustAPIClientWrapperProvider.get();
    }

    @Override
    public void inject(ModernConnectionPreparer instance) {
      // Only the API wrapper is set.
      instance.mRemoteApiClient = augustAPIClientWrapperProvider.get();
    }

    @Override
    public void inject(DoorbellCallSignaler instance) {
      // callStateProvider receives the provider, not the manager, so the signaler resolves the
      // scoped DoorbellSubscriptionManager only when it first needs it.
      instance.doorbellRepository = doorbellPingService();
      instance.signalingChannel = networkReachabilityProvider.get();
      instance.callStateProvider = doorbellSubscriptionManagerProvider;
    }

    @Override
    public void inject(BridgeDeepLinkHandler instance) {
      // Only the lock repository is set.
      instance.mLockRepository = lockRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WASetupCreateHouseViewModelFactory instance) {
      // Set through the factory's setter, not a public field.
      instance.setHouseRepository(houseRepositoryProvider.get());
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.ota.viewmodel.WaOtaUpdateViewModelFactory instance) {
      // OtaRepository and UpdateStateStore have no implementation in the tree (no file names the window
      // actuators' update routes), so the graph has nothing to set; nothing starts WaOtaUpdateActivity.
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModelFactory instance) {
      // Only the date formatter has an implementation in the tree; the window repositories have none (winset).
      instance.augustDateFormat = new DateFormatter();
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WASetupCreateLocationViewModelFactory instance) {
      // waRepository receives the house repository.
      instance.waRepository = houseRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WASetupDeviceLocationViewModelFactory instance) {
      // waRepository receives the house repository.
      instance.waRepository = houseRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupMultiDeviceViewModelFactory instance) {
      // WindowSystemRepository has no implementation in the tree (no file names its server routes).
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.setup.viewmodel.WindowActuatorSetupSingleDeviceViewModelFactory instance) {
      // WindowSystemRepository has no implementation in the tree (no file names its server routes).
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
    }

    // The window actuator group and settings factories (win): their repositories (WindowSystemRepository,
    // WindowActuatorGroupRepository, NewWindowGroupRepository, ActuatorRepository, WindowActuatorSettingsRepository,
    // OtaRepository, HubRepository, RemoteRepository) have no implementation in the tree (no file names the window
    // actuators' routes), so the graph sets only the tree's repositories among them; nothing starts the screens that
    // build these factories.

    @Override
    public void inject(com.bradalia.luna.windowactuators.group.viewmodel.EditWindowGroupViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.group.viewmodel.NewWindowGroupViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.group.viewmodel.RemoteGroupManagementViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WAActuatorSettingsViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WACreateCustomLocationViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceLocationViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WAHubSettingsViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WANetworkAndFirmwareSettingsViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WARemoteSettingsViewModelFactory instance) {
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WADeviceSettingsViewModelFactory instance) {
      // House and device resource repositories, both shared.
      instance.houseRepository = houseRepositoryProvider.get();
      instance.deviceResourceRepository = deviceResourceRepositoryProvider.get();
    }

    @Override
    public void inject(com.bradalia.luna.windowactuators.settings.viewmodel.WAEditDeviceNameViewModelFactory instance) {
    }

  }
}
