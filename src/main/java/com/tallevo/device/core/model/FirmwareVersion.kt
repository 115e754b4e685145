/*
 * Wraps a firmware version string that need not be semantic. The raw text is used for equality,
 * hashing, Parcel and JSON, while a SemanticVersion derived at construction drives ordering. parse
 * folds empty, "unknown" and "undefined" into the shared UNKNOWN, and "none" into the shared NONE.
 * Any other text gets a fresh instance. compareTo sorts NONE after every other version and a null
 * semanticVersion before a non-null one.
 */
package com.tallevo.device.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type
import unnamed.SemanticVersion

// The firmware version can come in as any string (including something that is NOT a "semantic" version)
@JsonAdapter(FirmwareVersion.GsonAdapter::class)
class FirmwareVersion private constructor(val value: String) : Parcelable, Comparable<FirmwareVersion> {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirmwareVersion> = Creator()

        private val NONE = FirmwareVersion("none")
        private val UNKNOWN = FirmwareVersion("unknown")

        fun none() = NONE

        fun unknown() = UNKNOWN

        /**
         * The matches are exact and case-sensitive, so "Unknown" is not folded and goes to
         * SemanticVersion.parse instead.
         */
        fun parse(value: String) =
            if (value.isEmpty() || value == "unknown" || value == "undefined") {
                unknown()
            } else if (value == "none") {
                none()
            } else {
                FirmwareVersion(value)
            }
    }

    class Creator : Parcelable.Creator<FirmwareVersion> {
        /**
         * writeToParcel stores only value, so this rebuilds the version from that raw string
         * through the constructor rather than parse.
         */
        override fun createFromParcel(parcel: Parcel) = FirmwareVersion(parcel.readString()!!)

        override fun newArray(size: Int): Array<FirmwareVersion?> = arrayOfNulls(size)
    }

    /**
     * Computed once per instance, including NONE and UNKNOWN while the companion initialises, so
     * "unknown" maps to SemanticVersion.UNKNOWN without calling parse.
     */
    private val semanticVersion =
        when (value) {
            "none" -> null
            "unknown" -> SemanticVersion.UNKNOWN
            else -> SemanticVersion.parse(value)
        }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirmwareVersion) return false

        if (value != other.value) return false

        return true
    }

    override fun compareTo(other: FirmwareVersion): Int {
        // Uses equals, so any instance whose value is "none" counts as NONE; for example, NONE
        // compared with "1.2.0" returns 1.
        if (this == NONE) {
            return if (other == NONE) 0 else 1
        } else if (other == NONE) {
            return -1
        }

        return when {
            // Two null semantic versions have no defined order, so sorting a list that holds two
            // of them throws.
            semanticVersion === null && other.semanticVersion === null ->
                throw IllegalArgumentException("Unable to compare two non-semantic versions")
            semanticVersion === null -> return -1
            other.semanticVersion === null -> return 1
            else -> return semanticVersion compareTo other.semanticVersion
        }
    }

    /**
     * Hashes only value, matching equals.
     */
    override fun hashCode(): Int = value.hashCode()

    override fun toString() = value

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(value)
    }

    class GsonAdapter : JsonSerializer<FirmwareVersion>, JsonDeserializer<FirmwareVersion> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ) = parse(json.asString)

        override fun serialize(
            src: FirmwareVersion,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ) = JsonPrimitive(src.value)
    }
}
