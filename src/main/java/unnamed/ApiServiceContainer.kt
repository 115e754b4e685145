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
     * Initializers run top to bottom, so this must stay below the services it receives. (The
     * settings service over it is left out: nothing reads it, and unnamed.SettingsRepository is the
     * settings screens' data interface, which has no such constructor.)
     */
    val homeService: HouseLockRepo = HouseLockRepo(pelneTroApiClient, deviceService, keyService)
}
