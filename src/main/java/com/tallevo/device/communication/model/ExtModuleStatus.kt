/*
 * Lists the join states for an external module, read from JSON strings through Gson.
 */
package com.tallevo.device.communication.model

import com.google.gson.annotations.JsonAdapter
import com.tallevo.foundation.gson.StringValueDeserializer

@JsonAdapter(ExtModuleStatus.Deserializer::class)
enum class ExtModuleStatus(private val value: String) {
    UNKNOWN("MODULE_STATUS_UNKNOWN"),
    JOINED("MODULE_STATUS_JOINED"),
    UNJOINED("MODULE_STATUS_UNJOINED");
    /**
     * UNKNOWN has its own wire string here, so it is a key in the lookup and is also passed as the
     * default entry.
     */
    object Deserializer : StringValueDeserializer<ExtModuleStatus>(entries.associateBy { it.value }, UNKNOWN)
}
