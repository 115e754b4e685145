package unnamed

/**
 * Dependency Injection Container for API Services
 * Eagerly initializes all services from one API client.
 */
class ApiServiceContainer(
    val pelneTroApiClient: PelneTroApiClient
) {
    // Core services
    val authService: CoreApi = CoreApi(pelneTroApiClient)

    val lockService: HouseRepo = HouseRepo(pelneTroApiClient)
    val deviceService: DeviceRepository = DeviceRepository(pelneTroApiClient)
    val keyService: CredentialsRepo = CredentialsRepo(pelneTroApiClient)
    /**
     * Initializers run top to bottom, so this and settingsService must stay below the services
     * they receive.
     */
    val homeService: HouseLockRepo = HouseLockRepo(pelneTroApiClient, deviceService, keyService)
    val settingsService: SettingsRepository = SettingsRepository(homeService)
}
