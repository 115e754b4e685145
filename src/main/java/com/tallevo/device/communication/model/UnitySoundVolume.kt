/*
 * Maps the device's sound volume levels to the byte codes that SoundVolume.getValue sends.
 */
package com.tallevo.device.communication.model

import com.google.gson.annotations.JsonAdapter
import com.tallevo.foundation.gson.ByteValueDeserializer

@JsonAdapter(UnitySoundVolume.Deserializer::class)
enum class UnitySoundVolume(internal val code: Byte) {
    High(0x01),
    Low(0x02),
    Off(0x03);

    /**
     * Gets a code-to-entry map built from entries; codes must stay unique, because associateBy
     * keeps only the last entry for a duplicate code.
     */
    object Deserializer: ByteValueDeserializer<UnitySoundVolume>(
        entries.associateBy { it.code },
        High
    )
}
