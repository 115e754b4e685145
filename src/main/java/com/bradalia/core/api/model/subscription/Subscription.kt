/*
 * Models one subscription record decoded from JSON, with its status and type held as closed sets
 * of known values plus an unknown case. Each known value is a singleton whose label is its wire
 * string. Each companion parse maps incoming text onto those singletons. When the constructor gets
 * no value for status, type or expiresAt, as the generated Moshi adapter does for absent keys, the
 * first two fall back to the shared unknown instance and expiresAt to a far-future instant.
 */
package com.bradalia.core.api.model.subscription

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import unnamed.Labeled
import unnamed.WireValue

/**
 * expiresAt defaults to Long.MAX_VALUE milliseconds after the epoch in UTC, so a missing expiry
 * sorts after any real date.
 */
@JsonClass(generateAdapter = true)
data class Subscription(
    @Json(name = "subscriptionID")
    val subscriptionId: String,

    @Json(name = "userID")
    val userId: String,

    @Json(name = "status")
    val status: SubscriptionStatus = SubscriptionStatus.parse(null),

    @Json(name = "type")
    val type: SubscriptionType = SubscriptionType.parse(null),

    @Json(name = "planCode")
    val planCode: String,

    @Json(name = "deviceType")
    val deviceType: String,

    @Json(name = "deviceID")
    val deviceId: String,

    @Json(name = "deviceName")
    val deviceName: String,

    @Json(name = "houseName")
    val houseName: String,

    @Json(name = "createdAt")
    val createdAt: DateTime,

    @Json(name = "expiresAt")
    val expiresAt: DateTime = DateTime(Long.MAX_VALUE, DateTimeZone.UTC),

    @Json(name = "updatedAt")
    val updatedAt: DateTime
) {
    /**
     * Being sealed, its cases are the seven singletons below plus UnknownStatus, so a when over it
     * can be exhaustive while still carrying unmatched text.
     */
    @JsonClass(generateAdapter = false)
    sealed class SubscriptionStatus : Labeled {

        /**
         * Each singleton exposes its wire string both as wireValue, which parse matches on, and as
         * label.
         */
        object ExpiredStatus: SubscriptionStatus() {
            val wireValue = WireValue("expired")
            override val label: String
                get() = wireValue.value
        }

        object TrialExpiredStatus: SubscriptionStatus() {
            val wireValue = WireValue("trial_expired")
            override val label: String
                get() = wireValue.value
        }

        object PaidStatus: SubscriptionStatus() {
            val wireValue = WireValue("paid")
            override val label: String
                get() = wireValue.value
        }

        object TrialStatus: SubscriptionStatus() {
            val wireValue = WireValue("trial")
            override val label: String
                get() = wireValue.value
        }

        object CancelledStatus: SubscriptionStatus() {
            val wireValue = WireValue("cancelled")
            override val label: String
                get() = wireValue.value
        }

        object CreatedStatus: SubscriptionStatus() {
            val wireValue = WireValue("created")
            override val label: String
                get() = wireValue.value
        }

        object PastDueStatus: SubscriptionStatus() {
            val wireValue = WireValue("past_due")
            override val label: String
                get() = wireValue.value
        }

        /**
         * Holds any status text that parse did not recognise, or null when there was none; as a
         * data class, two instances with the same label are equal.
         */
        @JsonClass(generateAdapter = false)
        data class UnknownStatus(override val label: String?): SubscriptionStatus() {
            /**
             * For example, UnknownStatus("paused") prints as Unknown(enumeration=paused), and the
             * null case prints as Unknown(enumeration=null).
             */
            override fun toString(): String = "Unknown(enumeration=$label)"
        }

        companion object {
            /**
             * Matching is exact and case-sensitive: "paid" gives PaidStatus, but "Paid" gives
             * UnknownStatus("Paid"). A null input skips the let block, and the elvis returns the
             * shared unknown.
             */
            fun parse(subscriptionStatusStr: String?): SubscriptionStatus {
                return subscriptionStatusStr?.let {
                    when(subscriptionStatusStr) {
                        PaidStatus.wireValue.value -> PaidStatus
                        TrialStatus.wireValue.value -> TrialStatus
                        CancelledStatus.wireValue.value -> CancelledStatus
                        CreatedStatus.wireValue.value -> CreatedStatus
                        TrialExpiredStatus.wireValue.value -> TrialExpiredStatus
                        PastDueStatus.wireValue.value -> PastDueStatus
                        ExpiredStatus.wireValue.value -> ExpiredStatus
                        else -> UnknownStatus(subscriptionStatusStr)
                    }
                } ?: unknown
            }

            /**
             * Shared instance for a missing status, also used through parse(null) as the
             * constructor default for status.
             */
            val unknown: UnknownStatus = UnknownStatus(null)
        }
    }


    /**
     * Mirrors SubscriptionStatus with three known types and an UnknownType fallback, parsed by the
     * same rules.
     */
    @JsonClass(generateAdapter = false)
    sealed class SubscriptionType : Labeled {

        object LockAamType: SubscriptionType() {
            val wireValue = WireValue("lockAam")
            override val label: String
                get() = wireValue.value
        }

        object HeaderType: SubscriptionType() {
            val wireValue = WireValue("header")
            override val label: String
                get() = wireValue.value
        }

        object DoorbellDvrType: SubscriptionType() {
            val wireValue = WireValue("doorbellDvr")
            override val label: String
                get() = wireValue.value
        }

        @JsonClass(generateAdapter = false)
        data class UnknownType(override val label: String?): SubscriptionType() {
            override fun toString(): String = "Unknown(enumeration=$label)"
        }

        companion object {
            /**
             * "lockAam" gives LockAamType, any other unmatched non-null string gives a new
             * UnknownType with that text, and null gives the shared unknown.
             */
            fun parse(subscriptionTypeStr: String?): SubscriptionType {
                return subscriptionTypeStr?.let {
                    when(subscriptionTypeStr) {
                        LockAamType.wireValue.value -> LockAamType
                        HeaderType.wireValue.value -> HeaderType
                        DoorbellDvrType.wireValue.value -> DoorbellDvrType
                        else -> UnknownType(subscriptionTypeStr)
                    }
                } ?: unknown
            }

            /**
             * Default value of the type field when none is supplied.
             */
            val unknown: UnknownType = UnknownType(null)
        }
    }
}
