/*
 * Builds a RegulatoryConfigStruct from decoded field values, and exposes the struct's fields keyed
 * by tag.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import com.google.home.matter.standard.GeneralCommissioningTrait

class RegulatoryConfigStructDecoder :
    Descriptor {

    @JvmField
    val fieldsById: Map<CommandTag, FieldInfo> = mapFieldsByTag(RegulatoryConfigStruct.Field.entries)

    @HomeExperimentalGenericApi
    override fun decode(fields: Map<FieldInfo, Any?>): CommandResponse {
        // Each value must already have its target type. A missing, null or differently typed entry
        // makes its cast throw, so decode never returns a partial struct.
        val newRegulatoryConfig =
            fields[RegulatoryConfigStruct.Field.newRegulatoryConfig] as GeneralCommissioningTrait.RegulatoryLocationTypeEnum
        val countryCode = fields[RegulatoryConfigStruct.Field.countryCode] as String
        val breadcrumb = fields[RegulatoryConfigStruct.Field.breadcrumb] as ULong

        return RegulatoryConfigStruct(newRegulatoryConfig,countryCode,breadcrumb)
    }

    override val fields: Map<CommandTag, FieldInfo>
        get() = fieldsById

}
