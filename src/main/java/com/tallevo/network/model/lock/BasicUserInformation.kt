package com.tallevo.network.model.lock

import com.tallevo.network.model.RemoteImageProperties
import unnamed.rlf

/**
 * Every field is nullable, so partial user records still construct; callers must handle each
 * missing value.
 */
data class BasicUserInformation(
        @rlf("UserType")
        val userType: String?,
        @rlf("rules")
        val rules: List<String>?,
        @rlf("FirstName")
        val firstName: String?,
        @rlf("LastName")
        val lastName: String?,
        @rlf("identifiers")
        val identifiers: List<String>?,
        @rlf("imageInfo")
        val imageInfo: Map<String, RemoteImageProperties>?
)
