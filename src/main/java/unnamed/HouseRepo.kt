package unnamed

import com.tallevo.network.model.AdditionalIconTypes
import com.tallevo.network.model.HouseGuestList

/**
 * Each call forwards its arguments unchanged to the client obtained at construction, wrapped by
 * vg2.g with mWorkerDispatcher.
 */
class HouseRepo(
  private val mPelneTroApiClient: PelneTroApiClient,
  val mWorkerDispatcher: vc4 = xv5.b()
) {

  /**
   * Read once when the repo is built, so later calls keep using this client.
   */
  private val api: AugustRESTClient = mPelneTroApiClient.getTokenState()

  suspend fun guestList(houseId: String, extraIcons: Array<AdditionalIconTypes>?): ApiResponse<HouseGuestList> {
    return vg2.g(mWorkerDispatcher) { api.getHouseGuestList(houseId, extraIcons) }
  }

  suspend fun managedInvitedUserDevices(houseId: String, userIds: List<String>): ApiResponse<ManagedDevices> {
    return vg2.g(mWorkerDispatcher) { api.getInvitedUserDevices(houseId, userIds) }
  }

  suspend fun managedUserDevices(houseId: String, userId: String): ApiResponse<ManagedDevices> {
    return vg2.g(mWorkerDispatcher) { api.getManagedUserDevices(houseId, userId) }
  }

  suspend fun removeUserFromHouse(houseId: String, userUserId: String): ApiResponse<RemoveUserResponse> {
    return vg2.g(mWorkerDispatcher) { api.removeUserFromHouse(houseId, userUserId) }
  }
}
