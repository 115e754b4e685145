package com.bradalia.core.api.model.accountaccess

import unnamed.h99
import unnamed.r99

/**
 * Represents credentials with which we can authenticate a user.
 *
 * @param id used to identify the account (e.g. email or phone)
 * @param password the account password.
 */
@r99(generateAdapter = false)
sealed class LoginCredentials(
    @h99(name = "identifier") val id: String,
    @h99(name = "password") val password: String,
    @h99(name = "installId") val accountIdentifier: String?
) {

    /** Used for email/phone credentials */
    @r99(generateAdapter = false)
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
        @r99(generateAdapter = false)
        class EmailCredentials(
            email: String,
            password: String,
            accountIdentifier: String?
        ) : IdentifiedCredentials(IdType.EMAIL, email, password, accountIdentifier)

        @r99(generateAdapter = false)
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
