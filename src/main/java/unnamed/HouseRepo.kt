package unnamed

import com.bradalia.luna.utils.Result
import com.tallevo.network.model.AdditionalIconTypes
import com.tallevo.network.model.HouseGuestList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each call forwards its arguments unchanged to the client obtained at construction, run with
 * withContext(mWorkerDispatcher) (Dispatchers.IO).
 * Return types are the client's.
 */
class HouseRepo(
  private val mPelneTroApiClient: PelneTroApiClient,
  val mWorkerDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

  /**
   * Read once when the repo is built, so later calls keep using this client.
   */
  private val api: AugustRESTClient = mPelneTroApiClient.tokenState

  suspend fun getGuestList(houseId: String, extraIcons: Array<AdditionalIconTypes>?) =
    withContext(mWorkerDispatcher) { api.getHouseGuestList(houseId, extraIcons) }

  suspend fun managedInvitedUserDevices(houseId: String, userIds: List<String>) =
    withContext(mWorkerDispatcher) { api.getInvitedUserDevices(houseId, userIds) }

  suspend fun managedUserDevices(houseId: String, userId: String) =
    withContext(mWorkerDispatcher) { api.getManagedUserDevices(houseId, userId) }

  /** Argument order is the client's: user id first, then house id (HouseRepository passes them so). */
  suspend fun removeUserFromHouse(userId: String, houseId: String) =
    withContext(mWorkerDispatcher) { api.removeUserFromHouse(userId, houseId) }
}

/**
 * An API result as the UI's [Result]: a success with a value is Success, a failure is Failure with
 * its error, and a success without a value (null) is Failure(NullPointerException).
 */
fun <V : Any> Result3<V?>.toUiResult(): Result<V> = when (this) {
  is Result3.Success -> value?.let { Result.Success(it) }
    ?: Result.Failure(NullPointerException("empty response"))
  is Result3.Failure<*> -> Result.Failure(error)
}
