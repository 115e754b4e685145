/*
 * Builds serializers holding Base64-decoded trait payload data, and TlvWriter validators, each
 * honouring a strict validation flag.
 */
package unnamed

object OperationFactory {
    fun createOperation(payload: TraitElementPayload, strictValidation: Boolean = true): PayloadSerializer {
        return ValidatingPayloadSerializer(strictValidation).apply {
            setPayload(PayloadBytes(decodeBase64(payload.getData())))
        }
    }

    fun createValidator(strictOperationValidation: Boolean): TypedValueWriter =
        TlvWriter(strictOperationValidation)
}
