/*
 * Converts enums, Parcelables and Parcelable lists to strings and back, and reads typed values out
 * of Bundle string entries. Enums become their ordinal. Parcelables are written into a pooled
 * Parcel, marshalled and Base64-encoded with URL-safe flags, and decoding reverses these steps.
 * The literal strings "null" and "empty" mark a null value and an empty list, so each decoder only
 * reads what its matching encoder wrote.
 */
package unnamed

import android.os.BaseBundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import androidx.core.os.ParcelCompat
import java.net.URLDecoder
import java.net.URLEncoder

/** Decodes an ordinal written by [encodeEnum]; "null" stands for a null value. */
internal fun <T : Enum<T>> String.decodeEnum(clazz: Class<T>): T? {
    if (this == "null") return null
    // Indexes the declared constants, so reordering an enum changes what stored strings decode to;
    // non-numeric text throws NumberFormatException and an out-of-range ordinal throws.
    return clazz.enumConstants[toInt()]
}

internal fun <T : Parcelable> String.decodeParcelable(clazz: Class<T>): T? {
    if (this == "null") return null
    val parcel = Parcel.obtain()
    try {
        val bytes = Base64.decode(this, BASE64_FLAGS)
        parcel.unmarshall(bytes, 0, bytes.size)
        // Rewinds after unmarshall, which leaves the position at the end of the data, so the read
        // starts at the first byte.
        parcel.setDataPosition(0)
        return checkNotNull(ParcelCompat.readParcelable(parcel, clazz.classLoader, clazz)) {
            "Can't decode to parcelable $clazz"
        }
    } finally {
        // Recycling in finally returns the Parcel to its pool on success and on failure.
        parcel.recycle()
    }
}

/** Decodes a list written by [encodeParcelableList]; "empty" stands for an empty list. */
@Suppress("UNCHECKED_CAST")
internal fun <T : Parcelable> String.decodeParcelableList(clazz: Class<T>): List<T> {
    if (this == "empty") return emptyList()
    val parcel = Parcel.obtain()
    try {
        val bytes = Base64.decode(this, BASE64_FLAGS)
        parcel.unmarshall(bytes, 0, bytes.size)
        parcel.setDataPosition(0)
        val parcelables = checkNotNull(ParcelCompat.readParcelableArrayTyped(parcel, clazz.classLoader, clazz)) {
            "Can't decode array of $clazz"
        }
        return parcelables.toList() as List<T>
    } finally {
        parcel.recycle()
    }
}

internal fun BaseBundle.getDecodedString(key: String): String {
    val encodedString = getString(key)
    // A missing key throws IllegalStateException; the value is form-decoded, so "a+b%21" becomes
    // "a b!".
    checkNotNull(encodedString) { "$key is null" }
    return encodedString.urlDecode()
}

internal fun Enum<*>?.encodeEnum(): String {
    if (this == null) return "null"
    return ordinal.toString()
}

internal fun List<Parcelable>.encodeParcelableList(): String {
    // An empty list skips the Parcel and is stored as "empty", which decodeParcelableList maps
    // back to an empty list.
    if (isEmpty()) return "empty"
    val parcel = Parcel.obtain()
    try {
        parcel.writeParcelableArray(toTypedArray(), 0)
        return Base64.encodeToString(parcel.marshall(), BASE64_FLAGS)
    } finally {
        parcel.recycle()
    }
}

internal fun Parcelable?.encodeParcelable(): String {
    if (this == null) return "null"
    val parcel = Parcel.obtain()
    try {
        parcel.writeParcelable(this, 0)
        return Base64.encodeToString(parcel.marshall(), BASE64_FLAGS)
    } finally {
        parcel.recycle()
    }
}

internal fun BaseBundle.getIntFromString(key: String): Int {
    return requireString(key).toInt()
}

internal fun BaseBundle.getBooleanFromString(key: String): Boolean {
    // toBoolean gives true only for "true", ignoring case; any other text is false rather than an
    // error.
    return requireString(key).toBoolean()
}

internal fun BaseBundle.requireString(key: String): String {
    return checkNotNull(getString(key)) { "There is no string for key `$key`" }
}

internal fun stripUndefinedPrefix(version: String): String {
    // The longer prefix is tested first because "undefined-undefined-1.2" also starts with
    // "undefined-" and would otherwise leave "undefined-1.2".
    return if (version.startsWith(UNDEFINED_UNDEFINED_PLACEHOLDER)) {
        version.substring(startIndex = UNDEFINED_UNDEFINED_PLACEHOLDER.length)
    } else if (version.startsWith(UNDEFINED_PLACEHOLDER)) {
        version.substring(startIndex = UNDEFINED_PLACEHOLDER.length)
    } else {
        version
    }
}

@PublishedApi
internal fun String.urlDecode(): String {
    return URLDecoder.decode(this, "UTF-8")
}

@PublishedApi
internal fun String.urlEncode(): String {
    return URLEncoder.encode(this, "UTF-8")
}

private const val UNDEFINED_UNDEFINED_PLACEHOLDER = "undefined-undefined-"
private const val UNDEFINED_PLACEHOLDER = "undefined-"

// URL-safe alphabet, single line, no padding
private const val BASE64_FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
