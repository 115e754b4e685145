package unnamed

import com.bradalia.luna.model.AddOwnersModel
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.intermediary.HouseData
import com.bradalia.luna.model.intermediary.HouseData_Table
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.raizlabs.android.dbflow.sql.language.SQLite

/**
 * What the add-owners step of device setup needs: it adds the chosen owners to the new lock or
 * doorbell over the API, and reads the other devices of the house from the database to offer
 * their owners.
 */
class DeviceOwnerRepository(
    private val apiClient: AugustAPIClientWrapper = AugustAPIClientWrapper(AugustUtils.getAugustAPI()),
) {

    suspend fun addOwnerToDoorbell(doorbell: Doorbell, user: User): ApiResponse<AddOwnersModel> =
        apiClient.addDoorbellOwner(doorbell, user)

    /** [accessType] is the access level's API string (the caller passes the owner level). */
    suspend fun addOwnerToLock(user: User, lock: Lock, accessType: String): ApiResponse<AddOwnersModel> =
        apiClient.addUserToLock(user, lock, accessType)

    /** Null when the house is not in the database. */
    fun getHouseLocks(houseId: String): List<Lock>? = findHouse(houseId)?.houseLocks()

    /** Null when the house is not in the database. */
    fun getHouseDoorbells(houseId: String): List<Doorbell>? = findHouse(houseId)?.houseDoorbells()

    fun getCurrentUser(): User = User.currentUser()

    // The stored row, built into a House with the locks and doorbells it lists.
    private fun findHouse(houseId: String): House? =
        SQLite.select()
            .from(HouseData::class.java)
            .where(HouseData_Table.houseID.eq(houseId))
            .querySingle()
            ?.let { House(it) }
}
