/*
 * Converts an operand protobuf message into an Operand by switching on which kind field is set.
 * Expression operands recurse over their nested operand list, so a tree of protos becomes a tree
 * of Operands. REFERENCE and IDENTIFIER both produce a ReferenceOperand, but they read different
 * fields.
 */
package unnamed

internal fun toOperand(operandProto: OperandProto): Operand {
    // The when is an expression with no else branch, so it has to cover every KindCase value to
    // compile.
    return when (operandProto.kindCase) {
        OperandProto.KindCase.CONSTANT -> ConstantOperand(
            constant = operandProto.constant
        )

        OperandProto.KindCase.REFERENCE -> ReferenceOperand(
            reference = operandProto.reference
        )

        OperandProto.KindCase.EXPRESSION -> ExpressionOperand(
            expression = operandProto.expression,
            operands = operandProto.expression.operandsList.map { toOperand(it) }
        )

        OperandProto.KindCase.ENDPOINT_ID -> FieldIdWithType(
            fieldId = EndpointId(operandProto.endpointId)
        )

        OperandProto.KindCase.FIELD -> FieldOperand(
            fieldName = operandProto.fieldName
        )

        OperandProto.KindCase.IDENTIFIER -> ReferenceOperand(
            reference = operandProto.referenceDeclaration
        )

        // Keeps the whole serialized message
        OperandProto.KindCase.BYTES -> BytesOperand(
            rawBytes = operandProto.toByteArray()
        )
    }
}
