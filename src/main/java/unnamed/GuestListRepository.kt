/*
 * Fetches a house's guest list through the house repo, optionally with extra icon types, and maps
 * the reply with toUiResult.
 */
package unnamed

import com.bradalia.luna.utils.Result

import com.tallevo.network.model.AdditionalIconTypes
import com.tallevo.network.model.HouseGuestList

class GuestListRepository(private val mHouseRepo: HouseRepo) {
    suspend fun getHouseUsers(
        houseId: String,
        additionalIconTypes: Array<AdditionalIconTypes>? = null
    ): Result<HouseGuestList> = mHouseRepo.getGuestList(houseId, additionalIconTypes).toUiResult()
}
