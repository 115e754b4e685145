/*
 * Starts a database sync of one house's data through DatabaseSyncService, turning an empty house
 * id into an error Single rather than starting the sync.
 */
package com.bradalia.luna.model.provider.sync.impl

import android.content.Context
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.provider.sync.intf.HouseDataSynchronizer
import unnamed.Single

class HouseDBSynchronizer : HouseDataSynchronizer {
	override fun synchronizeHouse(context: Context, houseId: String): Single<Boolean> {
		return if (houseId.isNotEmpty()) {
			DatabaseSyncService.syncHouseData(context, houseId)
		} else {
			Single.error { NullPointerException("House id is empty") }
		}
	}
}
