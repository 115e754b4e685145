/*
 * Describes a client automation record and converts it to and from AutomationProto bytes.
 * parseFrom decodes bytes into an AutomationDefinition and encode builds a proto from any
 * ClientPayload, mapping the same fields in both directions. Label and priority are the only
 * optional fields: absent ones decode to null, and null ones are left unset when encoding.
 */
package unnamed

interface ClientPayload {

    val isEnabled: Boolean
    val clientMetadata: Map<String, MetadataValue>
    val name: String
    val description: String
    val isLocked: Boolean
    val isHidden: Boolean
    val structureObjectId: String
    val priority: Int?
    val label: String?
    val iqsAutomationId: String
    val payloadBytes: ByteArray
    val validationResults: List<ByteArray>

    companion object ClientPayloadCodec : AttributeParser<ClientPayload> {
        override fun parseFrom(byteArray: ByteArray): ClientPayload {
            val protoReport = AutomationProto.parseFrom(byteArray)
            // The has-checks tell an unset field from a set one, so a missing label or priority
            // becomes null instead of the field's default.
            val label = if (protoReport.hasLabel()) protoReport.getLabel() else null
            val priority = if (protoReport.hasPriority()) protoReport.getPriority() else null
            return AutomationDefinition(
                iqsAutomationId = protoReport.getIqsAutomationId(),
                structureObjectId = protoReport.getStructureObjectId(),
                name = protoReport.getName(),
                description = protoReport.getDescription(),
                payloadBytes = protoReport.getPayload().toByteArray(),
                isEnabled = protoReport.getEnabled(),
                validationResults = protoReport.getValidationResultsList().map { it.toByteArray() },
                isLocked = protoReport.getLocked(),
                isHidden = protoReport.getHidden(),
                clientMetadata = protoReport.getClientMetadataMap(),
                label = label,
                priority = priority
            )
        }

        override fun encode(payload: ClientPayload): ByteArray {
            return AutomationProto.newBuilder()
                .apply {
                    setIqsAutomationId(payload.iqsAutomationId)
                    setStructureObjectId(payload.structureObjectId)
                    setName(payload.name)
                    setDescription(payload.description)
                    setPayload(ProtoBytes.copyFrom(payload.payloadBytes))
                    setEnabled(payload.isEnabled)
                    // Each stored byte array is parsed back into a ValidationResultProto, so every
                    // entry must hold a serialized validation result message.
                    addAllValidationResults(payload.validationResults.map { ValidationResultProto.parseFrom(it) })
                    setLocked(payload.isLocked)
                    setHidden(payload.isHidden)
                    putAllClientMetadata(payload.clientMetadata)
                    // Setters run only for non-null values, so a null label or priority
                    // round-trips as absent.
                    payload.label?.let { setLabel(it) }
                    payload.priority?.let { setPriority(it) }
                }
                .build()
                .toByteArray()
        }
    }
}
