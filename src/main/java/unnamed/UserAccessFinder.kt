/*
 * Looks through the caller's houses for a user with the given phone number on another lock. It
 * checks each house's owner-access locks and skips the current device. The first match wins, no
 * match gives success with null, and any failure ends the search.
 */
package unnamed

import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.utils.Result
import com.tallevo.device.core.model.DeviceId

class UserAccessFinder(
    private val houseRepository: HouseRepository,
    private val lockRepository: LockRepository,
    private val accessControlManager: AccessControlManager
) {
    suspend fun findAccessOnOtherDevices(
        phoneNumber: String,
        currentHouseId: String,
        currentDeviceId: DeviceId
    ): Outcome<AccessUser?, AccessControlException> {
        // A failed house fetch is rewrapped as AccessControlException, with an empty message when
        // the cause has none.
        val houses = when (val result = houseRepository.fetchMyHouses()) {
            is Result.Failure -> return Outcome.Failure(AccessControlException(result.exception.message.orEmpty(), result.exception))
            is Result.Success -> result.value
        }

        for (house in houses) {
            val locks = lockRepository.getLocksWithOwnerAccess(house.houseId)

            for (lock in locks) {
                val lockDeviceId = lock.deviceId

                if (lockDeviceId == currentDeviceId) {
                    continue
                }

                val usersResult = accessControlManager.getUsers(lockDeviceId, false)

                if (usersResult.isSuccess) {
                    val user = usersResult.value.find { it.phoneNumber == phoneNumber }

                    if (user != null) {
                        return Outcome.Success(user)
                    }
                } else {
                    // One lock's user query failing aborts the search, even if later locks could
                    // match.
                    return Outcome.Failure(usersResult.error)
                }
            }
        }

        return Outcome.Success(null)
    }
}
