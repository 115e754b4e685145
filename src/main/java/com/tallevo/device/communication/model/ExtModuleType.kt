/*
 * Lists the radio or protocol types for an external module, read from JSON strings through Gson.
 */
package com.tallevo.device.communication.model

import com.google.gson.annotations.JsonAdapter
import com.tallevo.foundation.gson.StringValueDeserializer

@JsonAdapter(ExtModuleType.Deserializer::class)
enum class ExtModuleType(private val value: String) {
    UNKNOWN(""),
    NONE("MODULE_TYPE_NONE"),
    BLE("MODULE_TYPE_BLE"),
    WIFI("MODULE_TYPE_WIFI"),
    ZIGBEE("MODULE_TYPE_ZIGBEE"),
    ZWAVE("MODULE_TYPE_ZWAVE"),
    MATTER("MODULE_TYPE_MATTER");
    /**
     * NONE is a separate parsed value with its own string, while UNKNOWN is the entry passed as
     * the default.
     */
    object Deserializer : StringValueDeserializer<ExtModuleType>(entries.associateBy { it.value }, UNKNOWN)
}
