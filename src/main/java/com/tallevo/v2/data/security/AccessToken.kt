/*
 * Holds a decoded access token together with its encoded string. When parcelled, only that string
 * is written, and reading it back runs parseEncoded again to rebuild the header and payload.
 */
package com.tallevo.v2.data.security

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

import unnamed.TokenMapper

/**
 * As a data class, its equality and hashCode cover encoded, header and payload together.
 */
data class AccessToken(
	val encoded: String,
	val header: Header,
	val payload: Payload
) : Parcelable {

	// Only the encoded form is written; header and payload are rebuilt by parsing it.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(encoded)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Token type and signing algorithm taken from the token header.
	 */
	data class Header(
		val type: String,
		val algorithm: String
	)

	/**
	 * Claims decoded from the token body, covering identity, verification and presence flags,
	 * contact lists and expiry values; the two lists and the password link may be null.
	 */
	data class Payload(
		val installId: String,
		val applicationId: String,
		val userId: String,
		val isInstallIdVerified: Boolean,
		val isPasswordVerified: Boolean,
		val isEmailVerified: Boolean,
		val isPhoneVerified: Boolean,
		val hasInstallId: Boolean,
		val hasPassword: Boolean,
		val hasEmail: Boolean,
		val hasPhone: Boolean,
		val isLockedOut: Boolean,
		val emailList: List<String>?,
		val phoneList: List<String>?,
		val captcha: String,
		val expiresAt: DateTime,
		val temporaryAccountCreationPasswordLink: String?,
		val issuedAt: Long,
		val expirationTime: Long,
		val lastName: String,
		val firstName: String
	)

	companion object CREATOR : Parcelable.Creator<AccessToken> {
		override fun createFromParcel(parcel: Parcel): AccessToken {
			// Both !! assertions throw NullPointerException when the parcel holds no string or the
			// string fails to parse, instead of returning a null token.
			val encodedToken = parcel.readString()!!
			val accessToken = parseEncoded(encodedToken)!!
			return accessToken
		}

		override fun newArray(size: Int): Array<AccessToken?> {
			return arrayOfNulls(size)
		}

		/**
		 * Runs the core API model's parser on the encoded string and converts its result with
		 * TokenMapper. A null parse result becomes null here rather than an exception.
		 */
		fun parseEncoded(encodedString: String): AccessToken? {
			val token = com.bradalia.core.api.model.common.AccessToken.parser.parse(encodedString)
			return when (token) {
				null -> null
				else -> TokenMapper.map(token)
			}
		}
	}
}
