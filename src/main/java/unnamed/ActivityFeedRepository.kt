/*
 * Fetches a house's activity feed through the shared core API, moving the call onto the IO
 * dispatcher.
 */
package unnamed

import com.bradalia.luna.utils.Result as ApiResult
import com.tallevo.network.model.EventsWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ActivityFeedRepository {
  suspend fun fetchActivityFeedList(houseId: String, end: String?): ApiResult<EventsWrapper> =
    withContext(Dispatchers.IO) {
      // The end value is passed through as given, null included.
      PelneTroAccessConfig.coreApi.fetchActivityFeed(houseId, end)
    }
}
