/*
 * Builds a diagnostic-logs request command from a map of decoded field values, looked up by the
 * same field descriptors this factory publishes through fields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

class DiagnosticLogsRequestFactory : CommandFactory {
  private val fieldDescriptors =
    DiagnosticLogsTrait.d.a.b.entries.toTagMap()

  override val fields: Map<CommandTag, FieldInfo<*, *>> = fieldDescriptors

  @Suppress("UNCHECKED_CAST")
  @OptIn(HomeExperimentalGenericApi::class)
  override fun create(fields: Map<FieldInfo<*, *>, Any?>): CommandType =
    DiagnosticLogsTrait.d.a(
        fields[DiagnosticLogsTrait.d.a.b.intent]
          as DiagnosticLogsTrait.IntentEnum,
        fields[DiagnosticLogsTrait.d.a.b.requestedProtocol]
          as DiagnosticLogsTrait.TransferProtocolEnum,
        fields[DiagnosticLogsTrait.d.a.b.transferFileDesignator]
          as OptionalValue<String>,
      )
}
