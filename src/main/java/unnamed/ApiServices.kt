package unnamed

import okhttp3.HttpUrl

/**
 * The API client's services ([ApiClient.createService]): Retrofit proxies that share one base URL
 * and API key. No file calls a method of the services yet, so their interfaces declare none.
 */
class ApiServices(val baseUrl: HttpUrl, val apiKey: String, val services: Services) {

    class Services(
        val lockService: LockService,
        val apiService: ApiService,
        val keyService: KeyService,
        val houseService: HouseService,
        val accessService: AccessService,
    )
}

interface LockService

interface ApiService

interface KeyService

interface HouseService

interface AccessService
