package com.bradalia.core.api.model.accountaccess

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass


/**
 * Represents credentials with which we can authenticate a user.
 *
 * @param id used to identify the account (e.g. email or phone)
 * @param password the account password.
 */
@JsonClass(generateAdapter = false)
sealed class LoginCredentials(
    @Json(name = "identifier") val id: String,
    @Json(name = "password") val password: String,
    @Json(name = "installId") val accountIdentifier: String?
) {

    /** Used for email/phone credentials */
    @JsonClass(generateAdapter = false)
    sealed class IdentifiedCredentials(
        val idType: IdType,
        val idArg: String,
        password: String,
        accountIdentifier: String?
    ) : LoginCredentials("${idType.prefix}:$idArg", password, accountIdentifier) {

        /**
         * The API receives accountIdentifier under the JSON key "installId" and id as
         * "identifier".
         */
        @JsonClass(generateAdapter = false)
        class EmailCredentials(
            email: String,
            password: String,
            accountIdentifier: String?
        ) : IdentifiedCredentials(IdType.EMAIL, email, password, accountIdentifier)

        @JsonClass(generateAdapter = false)
        class PhoneCredentials(
            phone: String,
            password: String,
            accountIdentifier: String?
        ) : IdentifiedCredentials(IdType.PHONE, phone, password, accountIdentifier)

        /** The types of identifiers used for authentication. */
        enum class IdType(val prefix: String) {
            /**
             * The prefix and the raw value are joined with a colon, so PHONE with idArg "x" sends
             * identifier "phone:x".
             */
            EMAIL("email"),
            PHONE("phone");

            companion object {
                /**
                 * Inverse of prefix. The match is exact and case-sensitive, and any other string
                 * gives null.
                 */
                fun fromPrefix(prefix: String): IdType? = when(prefix) {
                    "email" -> EMAIL
                    "phone" -> PHONE
                    else -> null
                }
            }
        }
    }
}
