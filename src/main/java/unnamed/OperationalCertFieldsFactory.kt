/*
 * Builds OperationalCertFields from decoded field values keyed by its Field entries, which also
 * form the tag map returned by getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [OperationalCertFields]
 *
 */
internal class OperationalCertFieldsFactory : Descriptor<OperationalCertFields> {
  private val fieldMap = OperationalCertFields.Field.entries.toTagMap()

  /**
   * All five entries must be present and non-null; icacValue is required as an OptionalValue
   * wrapper, and caseAdminSubject and adminVendorId must already be ULong and UShort, or the casts
   * throw.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): OperationalCertFields =
    OperationalCertFields(
      nocValue = fields[OperationalCertFields.Field.nocValue] as ByteArray,
      icacValue = fields[OperationalCertFields.Field.icacValue]
        as OptionalValue<ByteArray>,
      ipkValue = fields[OperationalCertFields.Field.ipkValue] as ByteArray,
      caseAdminSubject = fields[OperationalCertFields.Field.caseAdminSubject] as ULong,
      adminVendorId = fields[OperationalCertFields.Field.adminVendorId] as UShort,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
