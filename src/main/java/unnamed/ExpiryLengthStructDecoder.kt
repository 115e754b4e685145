/*
 * Builds an ExpiryLengthStruct from a map of decoded field values, and exposes that struct's
 * fields keyed by tag through both fieldsById and fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

class ExpiryLengthStructDecoder :
    Descriptor {

    @JvmField
    val fieldsById: Map<CommandTag, FieldInfo> = mapFieldsByTag(ExpiryLengthStruct.Field.entries)

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): CommandResponse {
        // A missing or null entry makes this non-null cast throw.
        val expiryLengthSeconds = fields[ExpiryLengthStruct.Field.expiryLengthSeconds] as UShort
        val breadcrumb = fields[ExpiryLengthStruct.Field.breadcrumb] as ULong

        return ExpiryLengthStruct(expiryLengthSeconds,breadcrumb)
    }

    override val fields: Map<CommandTag, FieldInfo>
        get() = fieldsById

}
