/*
 * Converts Subscription.SubscriptionStatus to and from a JSON string for Moshi. Reading hands the
 * possibly null string to SubscriptionStatus.parse, and writing passes the status to the injected
 * JsonDelegate.
 */
package com.bradalia.core.api.utilities.serialization.moshi.subscription

import com.bradalia.core.api.model.subscription.Subscription
import com.squareup.moshi.FromJson
import unnamed.JsonDelegate
import com.squareup.moshi.ToJson

class SubscriptionStatusAdapter(private val mToJsonDelegate: JsonDelegate) {

    @FromJson
    fun fromJson(subscriptionStatusStr: String?): Subscription.SubscriptionStatus {
        return Subscription.SubscriptionStatus.parse(subscriptionStatusStr)
    }

    @ToJson
    fun toJson(subscriptionStatus: Subscription.SubscriptionStatus): String? {
        return mToJsonDelegate.toJson(subscriptionStatus)
    }
}
