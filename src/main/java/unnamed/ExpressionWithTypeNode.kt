/*
 * Resolves the type and field descriptor of an expression node from its operands and shares them
 * between operands. convertNodes first converts every operand, then picks a branch by the
 * expression type's ordinal. A branch may mark the field unknown, walk a chain of field lookups
 * starting at a named node, a reference declaration or a nested expression, copy the first
 * operand's type and field, or record a reference declaration before converting a body. reset
 * resets every operand, then fills a missing field on one operand from another.
 * referenceDeclarations is mutated and shared across the whole conversion.
 */
package unnamed

class ExpressionWithTypeNode(val expressionProto: ExpressionProto, val operands: List<OperandWithType>) :
    OperandWithType(null, null, null) {

    override fun convertNodes(
        convertedNodesMap: Map<String, Node>,
        referenceDeclarations: MutableMap<String, OperandWithType?>,
        homeRegistry: com.google.home.a?
    ) {
        // Operands are converted before this node reads their type and fieldProto, which the
        // lookup and copy branches below rely on.
        operands.forEach { it.convertNodes(convertedNodesMap, referenceDeclarations, homeRegistry) }

        // Dispatch is on the enum ordinal, so reordering the expression type constants changes
        // which branch runs.
        when (expressionProto.expressionType.ordinal) {
            // Expressions whose field cannot be resolved from the operands.
            in 5..15 -> {
                fieldProto = UnknownExpressionNode()
            }

            // Field lookup through a reference or a nested expression.
            16 -> {
                // Only the first reference and the first nested expression are used, and the
                // filter below drops every reference and nested expression from the chain.
                val traitReference = operands.firstOrNull { it is ReferenceWithType } as? ReferenceWithType
                val traitRegistry = operands.firstOrNull { it is ExpressionWithTypeNode } as? ExpressionWithTypeNode

                val remainingOperands = operands.filter { it !is ReferenceWithType && it !is ExpressionWithTypeNode }

                // Nothing to return.
                if (remainingOperands.isEmpty()) return

                var type: TypeRegistry? = null
                var field: FieldDescriptor<*>? = null
                // Shadows the operands property inside this branch, so the lookups below walk only
                // the remaining operands.
                var operands = remainingOperands

                /*
                 * Look the reference up in the converted nodes first; if it is not
                 * there, fall back to the reference declarations.
                 */
                if (traitReference != null) {
                    val value = convertedNodesMap.values.firstOrNull {
                        it is Named && it.name == traitReference.name
                    }

                    // True only when no named converted node matches and the name was declared,
                    // even with a null value, which the null branch handles through ref?.type.
                    val isReference = value == null && referenceDeclarations.containsKey(traitReference.name)

                    // The empty check above guarantees an element here; the first remaining
                    // operand is resolved against the referenced value and the rest form the
                    // chain.
                    val initial = operands[0]
                    operands = operands.subList(1, operands.size)

                    when (value) {
                        is ExpressionNodeDescriptor -> {
                            if (value.traitRegistry != null) {
                                type = if (value.typeRegistry != null) {
                                    value.typeRegistry
                                } else {
                                    val typeName = value.traitRegistry.traitType.qualifiedName.substringAfterLast('.')
                                    // Falls back to an UnresolvedTypeRegistry named after the last
                                    // segment of the qualified name when homeRegistry is null or
                                    // the call returns null; for example x.y.Z gives Z.
                                    homeRegistry?.c(typeName) ?: UnresolvedTypeRegistry(typeName)
                                }
                                field = when (initial) {
                                    is FieldIdWithType -> value.traitRegistry.findByTag(initial.fieldId)
                                    is DynamicReferenceNode -> value.traitRegistry.findByName(initial.name)
                                    else -> null
                                }
                                initial.fieldProto = field
                                initial.type = type
                            } else {
                                // Without a trait or type registry there is nothing to look the
                                // field up in, so conversion stops with this node unresolved.
                                if (value.typeRegistry == null) return
                                type = value.typeRegistry
                                field = when (initial) {
                                    is FieldIdWithType -> value.typeRegistry.findByTag(initial.fieldId)
                                    is DynamicReferenceNode -> value.typeRegistry.findByName(initial.name)
                                    else -> null
                                }
                                initial.fieldProto = field
                                initial.type = type
                            }
                        }

                        is ExpressionNodeDescriptorSimple -> {
                            type = value.typeRegistry
                            field = when (initial) {
                                is FieldIdWithType -> value.typeRegistry.findByTag(initial.fieldId)
                                is DynamicReferenceNode -> value.typeRegistry.findByName(initial.name)
                                else -> null
                            }
                            initial.fieldProto = field
                            initial.type = type
                        }

                        null -> {
                            if (!isReference) return
                            val ref = referenceDeclarations[traitReference.name]
                            type = ref?.type ?: UnresolvedTypeRegistry("")
                            // For a field id, the field comes from the referenced field's
                            // descriptor when that is a FieldList.Descriptor; otherwise a
                            // ConstantValueFieldDescriptor keeps the id, so id 3 with no list
                            // gives ConstantValueFieldDescriptor(3).
                            field = when (initial) {
                                is FieldIdWithType -> ref?.fieldProto?.descriptor?.let {
                                    (it as? FieldList.Descriptor)?.getFieldById(initial.fieldId)
                                } ?: ConstantValueFieldDescriptor(initial.fieldId)

                                is DynamicReferenceNode -> ConstantValueFieldDescriptor(0)
                                else -> null
                            }

                            initial.fieldProto = field
                            initial.type = type

                        }

                        else -> return
                    }
                } else if (traitRegistry != null) {
                    type = traitRegistry.type
                    field = traitRegistry.fieldProto
                } else {
                    return
                }

                // Each further operand is looked up in the field found for the previous one, with
                // the type unchanged; for [a, b, c], b is found in a's list and c in b's. The
                // return inside forEach leaves convertNodes entirely, so a non-list field or a
                // non-id operand leaves this node's own type and field unset.
                operands.forEach {
                    val registry = field?.descriptor
                    if (registry is FieldList.Descriptor && it is FieldIdWithType) {
                        field = registry.getFieldById(it.fieldId)
                        it.fieldProto = field
                        it.type = type
                    } else {
                        return
                    }
                }
                this.type = type
                this.fieldProto = field
            }

            // Takes over the type and field of the first operand.
            20 -> {
                // Requires exactly two operands; any other count leaves this node unresolved.
                if (operands.size != 2) return
                type = operands[0].type
                fieldProto = operands[0].fieldProto
            }

            // Declares a reference typed like the first operand, then converts the body.
            in 21..25 -> {
                if (operands.size != 3) return
                // Operands are read as value, reference and body; a second operand that is not a
                // reference ends conversion.
                val refNode = operands[1] as? ReferenceWithType ?: return
                refNode.fieldProto = operands[0].fieldProto
                refNode.type = operands[0].type
                // The stored declaration always carries a field: without one from the value it
                // falls back to a ConstantValueFieldDescriptor of the value's field id, or of 0
                // when the value is not a field id.
                val ref = ReferenceWithType(refNode.name).also {
                    it.fieldProto = operands[0].fieldProto
                        ?: if (operands[0] is FieldIdWithType) {
                            ConstantValueFieldDescriptor((operands[0] as FieldIdWithType).fieldId)
                        } else {
                            ConstantValueFieldDescriptor(0)
                        }
                    it.type = operands[0].type
                }
                // The entry is not removed afterwards, so it stays visible to every node converted
                // later with the same map, not only to the body.
                referenceDeclarations[ref.name] = ref
                // The body was already converted before the declaration existed; converting it
                // again lets its reference lookups find this entry.
                operands[2].convertNodes(convertedNodesMap, referenceDeclarations, homeRegistry)
            }

            else -> {}
        }
    }

    /**
     * Operands are reset first, so the field sharing below sees their state after reset.
     */
    override fun reset() {
        operands.forEach { it.reset() }
        when (expressionProto.expressionType.ordinal) {
            // Binary expressions: share the known field between both operands.
            in 5..10 -> {
                if (operands.size != 2) return
                val first = operands[0]
                val second = operands[1]
                // Only a one-sided gap is filled: if the first lacks a field and the second has F,
                // the first takes F and the second's type; if both or neither have one, nothing
                // changes.
                if (first.fieldProto == null && second.fieldProto != null) {
                    first.type = second.type
                    first.fieldProto = second.fieldProto
                    return
                } else if (first.fieldProto != null && second.fieldProto == null) {
                    second.type = first.type
                    second.fieldProto = first.fieldProto
                }
            }

            // Three operands: both values take the first operand's field if unset.
            11 -> {
                // The first operand is the source; each later value without a field takes the
                // source's type and field.
                if (operands.size != 3) return
                val refNode = operands[0]
                val val1 = operands[1]
                val val2 = operands[2]
                if (val1.fieldProto == null) {
                    val1.type = refNode.type
                    val1.fieldProto = refNode.fieldProto
                }
                if (val2.fieldProto == null) {
                    val2.type = refNode.type
                    val2.fieldProto = refNode.fieldProto
                    return
                }
            }

            else -> return
        }
    }

    override fun toString(): String {
        return "${super.toString()}:ExpressionWithType(expressionProto=$expressionProto, operands=$operands)"
    }
}
