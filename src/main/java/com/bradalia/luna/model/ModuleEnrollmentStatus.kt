/*
 * Models a module's enrollment state; the JSON adapter and the companion decode both route through
 * the same deserializer, which is built with UNKNOWN as its argument.
 */
package com.bradalia.luna.model

import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.JsonAdapter
import unnamed.SerializedName

@JsonAdapter(ModuleEnrollmentStatus.Deserializer::class)
enum class ModuleEnrollmentStatus {
    /**
     * UNKNOWN has no serialized name of its own; it is the value handed to the deserializer below.
     */
    UNKNOWN,
    @SerializedName("enrolled")
    ENROLLED,
    @SerializedName("unenrolled")
    UNENROLLED,
    @SerializedName("pending")
    PENDING,
    ;

    companion object {
        /**
         * Lets callers turn a raw string into a status through the same deserializer the JSON
         * adapter uses.
         */
        fun decode(value: String) = Deserializer.decode(value)
    }

    object Deserializer : SafeEnumDeserializer<ModuleEnrollmentStatus>(UNKNOWN)
}
