package com.bradalia.core.api.model.user

import com.bradalia.core.api.model.locale.LocaleInfo
import unnamed.JsonName

/**
 * Representation of a user record.
 *
 * This type is read only. Updates are handled through the [UpdateUserProfileRequestBody] object.
 */
data class User (

    /**
     * The user's email address
     */
    @JsonName(name = "Email")
    val email: String,


    /**
     * The user's phone number
     */
    @JsonName(name = "PhoneNo")
    val phoneNumber: String,


    /**
     * The ID of this user record
     */
    @JsonName(name = "UserID")
    val userId: String,


    /**
     * The user's first name
     */
    @JsonName(name = "FirstName")
    val firstName: String,


    /**
     * The user's last name
     */
    @JsonName(name = "LastName")
    val lastName: String,


    /**
     * Details about the user's profile image
     */
    @JsonName(name = "imageInfo")
    val imageInfo: UserImageInfo,


    /**
     * Locale values for the user
     */
    @JsonName(name = "locale")
    val locale: LocaleInfo,


    /**
     * Whether the user has opted into Orchestra
     */
    @JsonName(name = "optedIntoOrchestra")
    val isOptedIntoOrchestra: Boolean,


    /**
     * Tokens registered on the user's account
     */
    @JsonName(name = "tokens")
    val tokens: List<UserToken>
)
