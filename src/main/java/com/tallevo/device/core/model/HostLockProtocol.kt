package com.tallevo.device.core.model

import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.j99
import unnamed.rlf

@j99(HostLockProtocol.Deserializer::class)
enum class HostLockProtocol {
    /**
     * UNKNOWN has no serialized name. It is handed to the deserializer as its fallback.
     */
    UNKNOWN,

    @rlf("GNP")
    GNP,

    @rlf("N")
    N,

    @rlf("S")
    S,
    ;

    companion object {
        fun decode(value: String) = Deserializer.decode(value)
    }

    object Deserializer : SafeEnumDeserializer<HostLockProtocol>(UNKNOWN)
}
