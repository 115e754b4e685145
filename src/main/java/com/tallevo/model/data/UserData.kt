/*
 * Carries one user's profile: six nullable strings, raw image JSON and a nullable list of nullable
 * rule strings, with no behaviour of its own.
 */
package com.tallevo.model.data

import androidx.annotation.Keep
import unnamed.JsonElement

@Keep
data class UserData(val UserID: String?,
                    val UserType: String?,
                    val FirstName: String?,
                    val LastName: String?,
                    val Email: String?,
                    val PhoneNo: String?,
                    val imageInfo: JsonElement?,
                    val rules: List<String?>?
){


}
