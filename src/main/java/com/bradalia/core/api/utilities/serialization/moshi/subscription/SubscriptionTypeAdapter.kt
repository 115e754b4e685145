/*
 * Converts Subscription.SubscriptionType to and from a JSON string for Moshi. Reading hands the
 * possibly null string to SubscriptionType.parse, and writing passes the type to the injected
 * JsonDelegate.
 */
package com.bradalia.core.api.utilities.serialization.moshi.subscription

import com.bradalia.core.api.model.subscription.Subscription
import com.squareup.moshi.FromJson
import unnamed.JsonDelegate
import com.squareup.moshi.ToJson

class SubscriptionTypeAdapter(private val mToJsonDelegate: JsonDelegate) {

    @FromJson
    fun fromJsonOne(subscriptionStatusStr: String?): Subscription.SubscriptionType {
        return Subscription.SubscriptionType.parse(subscriptionStatusStr)
    }

    @ToJson
    fun toJson(subscriptionType: Subscription.SubscriptionType): String? {
        return mToJsonDelegate.toJson(subscriptionType)
    }
}
