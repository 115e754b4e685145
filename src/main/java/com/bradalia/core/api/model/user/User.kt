package com.bradalia.core.api.model.user

import com.bradalia.core.api.model.locale.LocaleInfo
import com.squareup.moshi.Json

/**
 * Representation of a user record.
 *
 * This type is read only. Updates are handled through the [UpdateUserProfileRequestBody] object.
 */
data class User (

    /**
     * The user's email address
     */
    @Json(name = "Email")
    val email: String,


    /**
     * The user's phone number
     */
    @Json(name = "PhoneNo")
    val phoneNumber: String,


    /**
     * The ID of this user record
     */
    @Json(name = "UserID")
    val userId: String,


    /**
     * The user's first name
     */
    @Json(name = "FirstName")
    val firstName: String,


    /**
     * The user's last name
     */
    @Json(name = "LastName")
    val lastName: String,


    /**
     * Details about the user's profile image
     */
    @Json(name = "imageInfo")
    val imageInfo: UserImageInfo,


    /**
     * Locale values for the user
     */
    @Json(name = "locale")
    val locale: LocaleInfo,


    /**
     * Whether the user has opted into Orchestra
     */
    @Json(name = "optedIntoOrchestra")
    val isOptedIntoOrchestra: Boolean,


    /**
     * Tokens registered on the user's account
     */
    @Json(name = "tokens")
    val tokens: List<UserToken>
)
