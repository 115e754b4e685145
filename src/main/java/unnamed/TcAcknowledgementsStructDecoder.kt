/*
 * Builds a TcAcknowledgementsStruct from decoded field values, reading both tcVersion and
 * tcUserResponse as UShort, and exposes the struct's fields keyed by tag.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

class TcAcknowledgementsStructDecoder :
    Descriptor {

    @JvmField
    val fieldsById: Map<CommandTag, FieldInfo> = mapFieldsByTag(TcAcknowledgementsStruct.Field.entries)

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): CommandResponse {
        val tcVersion = fields[TcAcknowledgementsStruct.Field.tcVersion] as UShort
        // An absent field makes this cast fail, because UShort is non-nullable.
        val tcUserResponse = fields[TcAcknowledgementsStruct.Field.tcUserResponse] as UShort

        return TcAcknowledgementsStruct(tcVersion,tcUserResponse)
    }

    override val fields: Map<CommandTag, FieldInfo>
        get() = fieldsById

}
