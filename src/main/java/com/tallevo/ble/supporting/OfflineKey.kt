/*
 * Data holder for a user's offline key in one slot; userId is serialised under the name UserID,
 * while the key and both timestamps may be null.
 */
package com.tallevo.ble.supporting

import androidx.annotation.Keep
import org.joda.time.DateTime
import unnamed.SerializedName

@Keep
data class OfflineKey(
    @SerializedName("UserID")
    val userId: String,
    val slot: Int,
    val key: String?,
    val created: DateTime?,
    val loaded: DateTime?,
)
