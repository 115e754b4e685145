package unnamed

import com.bradalia.luna.utils.Result
import com.tallevo.network.model.EventsWrapper

/**
 * The SDK's core API service (ApiServiceContainer.authService, PelneTroAccessConfig.coreApi) over
 * the client's REST API: a house's activity feed, one page from [end] on.
 */
class CoreApi(private val pelneTroApiClient: PelneTroApiClient) {

    suspend fun fetchActivityFeed(houseId: String, end: String?): Result<EventsWrapper> =
        when (val response = pelneTroApiClient.tokenState.getHouseActivities(houseId, end)) {
            is Result3.Success -> Result.Success(checkNotNull(response.value) { "Activity feed body is null" })
            is Result3.Failure<*> -> Result.Failure(response.error)
        }
}
