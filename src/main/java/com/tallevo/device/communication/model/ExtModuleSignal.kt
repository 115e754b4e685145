/*
 * Lists the signal strength levels for an external module, read from JSON strings through Gson.
 */
package com.tallevo.device.communication.model

import com.google.gson.annotations.JsonAdapter
import com.tallevo.foundation.gson.StringValueDeserializer

@JsonAdapter(ExtModuleSignal.Deserializer::class)
enum class ExtModuleSignal(private val value: String) {
    UNKNOWN(""),
    GOOD("MODULE_SIGNAL_STRENGTH_GOOD"),
    ACCEPTABLE("MODULE_SIGNAL_STRENGTH_ACCEPTABLE"),
    BAD("MODULE_SIGNAL_STRENGTH_BAD"),
    UNACCEPTABLE("MODULE_SIGNAL_STRENGTH_UNACCEPTABLE");

    /**
     * Builds a lookup from each entry's string to the entry and hands it, along with UNKNOWN, to
     * the shared string deserializer.
     */
    object Deserializer : StringValueDeserializer<ExtModuleSignal>(entries.associateBy { it.value }, UNKNOWN)
}
