/*
 * Contract for syncing one house's data, given an Android context and id.
 */
package com.bradalia.luna.model.provider.sync.intf

import android.content.Context
import unnamed.Single

interface HouseDataSynchronizer {
	fun synchronizeHouse(context: Context, houseId: String): Single<Boolean>
}
