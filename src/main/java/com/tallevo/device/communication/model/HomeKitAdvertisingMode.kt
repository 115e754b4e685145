/*
 * Reads the advertising mode from a JSON integer through IntValueDeserializer, which is given a
 * map from code to entry.
 */
package com.tallevo.device.communication.model

import com.tallevo.foundation.gson.IntValueDeserializer
import unnamed.JsonAdapter

@JsonAdapter(HomeKitAdvertisingMode.Deserializer::class)
public enum class HomeKitAdvertisingMode(internal val code: Int) {
    AUGUST_ONLY(0),
    AUGUST_AND_HOMEKIT(1),
    HOMEKIT_ONLY(2),
    ;

    /**
     * The second argument is a lambda returning null, where LockOrientation passes None instead.
     */
    object Deserializer : IntValueDeserializer<HomeKitAdvertisingMode>(HomeKitAdvertisingMode.entries.associateBy { it.code }, { null })
}
