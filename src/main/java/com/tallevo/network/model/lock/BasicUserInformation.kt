/*
 * Carries a user's type, rules, names, identifiers and per-key image properties, read by Gson from
 * the keys in each SerializedName. Every field is nullable, so callers must handle absent values.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName
import com.tallevo.network.model.RemoteImageProperties

data class BasicUserInformation(
        @SerializedName("UserType")
        val userType: String?,
        @SerializedName("rules")
        val rules: List<String>?,
        @SerializedName("FirstName")
        val firstName: String?,
        @SerializedName("LastName")
        val lastName: String?,
        @SerializedName("identifiers")
        val identifiers: List<String>?,
        @SerializedName("imageInfo")
        val imageInfo: Map<String, RemoteImageProperties>?
)
