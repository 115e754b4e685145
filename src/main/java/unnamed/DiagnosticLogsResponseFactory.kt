/*
 * Builds a diagnostic-logs response command from decoded field values, looked up by the
 * descriptors this factory publishes through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

class DiagnosticLogsResponseFactory : CommandFactory {
  private val fieldDescriptors =
    DiagnosticLogsTrait.d.b.b_2.entries.toTagMap()

  override val fields: Map<CommandTag, FieldInfo<*, *>> = fieldDescriptors

  @Suppress("UNCHECKED_CAST")
  @OptIn(HomeExperimentalGenericApi::class)
  override fun create(fields: Map<FieldInfo<*, *>, Any?>): CommandType =
    DiagnosticLogsTrait.d.b(
        fields[DiagnosticLogsTrait.d.b.b_2.status]
          as DiagnosticLogsTrait.StatusEnum,
        fields[DiagnosticLogsTrait.d.b.b_2.logContent] as ByteArray,
        fields[DiagnosticLogsTrait.d.b.b_2.utcTimeStamp]
          as UnsignedLong?,
        fields[DiagnosticLogsTrait.d.b.b_2.timeSinceBoot]
          as UnsignedLong?,
      )
}
