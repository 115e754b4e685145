/*
 * Body naming a lock user under capital "Name", with an optional phone.
 */
package com.bradalia.luna.model

import unnamed.SerializedName

data class AddUserToLockBody(
    @SerializedName("Name")
    val name: String,
    @SerializedName("phone")
    val phone: String? = null
)
