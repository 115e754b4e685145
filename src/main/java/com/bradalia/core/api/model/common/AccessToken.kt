/*
 * Decodes a JWT-style token string into a typed header and payload and keeps the original string
 * beside them. The companion's parse splits the input on dots and Base64-decodes each JSON
 * segment. It maps those segments onto Header and Payload with the Moshi mapper from JsonProvider,
 * whose @Json names match the token's claim keys. Every failure leaves parse as a logged
 * IllegalArgumentException.
 */
package com.bradalia.core.api.model.common

import com.squareup.moshi.Json
import java.util.Base64
import kotlin.Pair
import kotlin.text.Charsets

import org.joda.time.DateTime

import unnamed.JsonProvider
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * encoded holds the exact string passed to parse, not a re-encoding of header and payload.
 */
data class AccessToken(val encoded: String, val header: Header, val payload: Payload) {
    data class Header(@Json(name = "typ") val type: String, @Json(name = "alg") val algorithm: String)

    /**
     * Only emailList, phoneList and temporaryAccountCreationPasswordLink are nullable. Decoding
     * expiresAt into a Joda DateTime relies on JsonProvider's mapper handling that type.
     */
    data class Payload(
        @Json(name = "installId") val installId: String,
        @Json(name = "applicationId") val applicationId: String,
        @Json(name = "userId") val userId: String,

        @Json(name = "vInstallId") val isInstallIdVerified: Boolean,
        @Json(name = "vPassword") val isPasswordVerified: Boolean,
        @Json(name = "vEmail") val isEmailVerified: Boolean,
        @Json(name = "vPhone") val isPhoneVerified: Boolean,

        @Json(name = "hasInstallId") val hasInstallId: Boolean,
        @Json(name = "hasPassword") val hasPassword: Boolean,
        @Json(name = "hasEmail") val hasEmail: Boolean,
        @Json(name = "hasPhone") val hasPhone: Boolean,

        @Json(name = "isLockedOut") val isLockedOut: Boolean,

        @Json(name = "email") val emailList: List<String>?,
        @Json(name = "phone") val phoneList: List<String>?,
        @Json(name = "captcha") val captcha: String,
        @Json(name = "expiresAt") val expiresAt: DateTime,

        @Json(name = "temporaryAccountCreationPasswordLink") val temporaryAccountCreationPasswordLink: String?,

        @Json(name = "iat") val issuedAt: Long,
        @Json(name = "exp") val expirationTime: Long,

        @Json(name = "LastName") val lastName: String,
        @Json(name = "FirstName") val firstName: String
    )

    companion object Parser {
        private val logger: Logger4 = LoggerProvider.getLogger(AccessToken::class.java.simpleName)

        // Accepts either "header.payload.signature" or a bare payload segment; segments are Base64-encoded JSON
        @Throws(IllegalArgumentException::class)
        fun parse(encodedString: String): AccessToken {
            // For example "h.p.s" splits into three parts and "p" into one, while "h.p" gives two
            // parts and reaches the else branch.
            val list = encodedString.split('.')
            return try {
                // The Pair destructures into header and payload. Each !! turns a JSON null result
                // into a NullPointerException, which the generic catch below wraps.
                val (header: Header, payload: Payload) = when (list.size) {
                    3 -> {
                        val headerJson = JsonProvider.mapper().adapter(Header::class.java)
                            .fromJson(String(Base64.getDecoder().decode(list[0]), Charsets.UTF_8))!!
                        val payloadJson = JsonProvider.mapper().adapter(Payload::class.java)
                            .fromJson(String(Base64.getDecoder().decode(list[1]), Charsets.UTF_8))!!
                        Pair(headerJson, payloadJson)
                    }
                    // With no header segment, a placeholder Header is built so the field is never
                    // null for callers.
                    1 -> {
                        val headerJson = Header(
                            type = "unknown",
                            algorithm = "unknown"
                        )
                        val payloadJson = JsonProvider.mapper().adapter(Payload::class.java)
                            .fromJson(String(Base64.getDecoder().decode(list[0]), Charsets.UTF_8))!!
                        Pair(headerJson, payloadJson)
                    }
                    else -> throw IllegalArgumentException("The input string cannot be decoded and parsed:" +
                                "(input=$encodedString)"
                        )
                }
                AccessToken(
                    encoded = encodedString,
                    header = header,
                    payload = payload
                )
            } catch (iae: IllegalArgumentException) {
                // Base64 decoding errors and the segment-count error from the else branch arrive
                // here and are rethrown unchanged after logging.
                logger.error("Failed to parse the encoded JWT String (IAE)", iae)
                throw iae
            } catch (exc: Exception) {
                // Any other failure, such as a Moshi parse error or the NullPointerException from
                // !!, is wrapped so that callers only ever see IllegalArgumentException.
                logger.error("Failed to parse the encoded JWT String (EXC)", exc)
                throw IllegalArgumentException(
                    "Illegal access token format.",
                    exc
                )
            }
        }
    }
}
