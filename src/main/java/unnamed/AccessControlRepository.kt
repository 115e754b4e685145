package unnamed

import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Access-control data that is not tied to one lock's driver: whether the account uses access
 * control (guest management version 3 or higher, as AccessControlStateManager reads it), and a
 * house user's lock entries (each lock the user can access, with the server's ui warning).
 */
class AccessControlRepository(
    private val apiClient: AugustAPIClientWrapper,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun isAccessControlEnabled(): Boolean = withContext(dispatcher) {
        AppFeaturesModel.guestManagementVersion() >= AppFeaturesModel.GuestManagement.V3_ACCESS_CONTROL
    }

    suspend fun fetchRulesForProfile(houseId: String, userId: String): Result<ManagedUserData> = withContext(dispatcher) {
        apiClient.getManagedUser(houseId, userId)
    }
}
