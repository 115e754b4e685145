/*
 * Holds one house's nullable fields with locks, users and image info kept as raw JSON, and turns
 * the locks object into LockModel entries on request.
 */
package com.tallevo.model.data

import androidx.annotation.Keep
import unnamed.JsonObject
import unnamed.LockModel

@Keep
data class HouseData(val HouseID: String?, val HouseName: String?, val imageInfo: JsonObject?, val locks: JsonObject?, val users: JsonObject?) {

    fun getLockArray(): List<LockModel> {
        var lockArray: MutableList<LockModel> = java.util.ArrayList()
        // A missing locks object yields an empty list; otherwise entries follow the object's key
        // order.
        if (locks == null) return lockArray
        val keys = locks.keySet()
        for (key in keys) {
            // Each value must be an object with string LockID and LockName members.
            val item = locks.get(key).asJsonObject
            val lockModel = LockModel()
            lockModel.lockId = item.get("LockID").asString
            lockModel.hardwareId = item.get("LockName").asString
            lockArray.add(lockModel)
        }
        return lockArray
    }
}
