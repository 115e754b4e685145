package unnamed

/**
 * Parsed operand holding a reference, optionally pointing at a field of another node.
 */
internal class ReferenceWithType(
  val reference: String,
) : OperandWithType(
  traitFactory = null,
  field = null
) {
  /**
   * This only resolves dotted references. An undotted reference, or a base node of neither
   * descriptor type, leaves traitFactory and field unchanged.
   */
  override fun convertNodes(
    convertedNodesMap: Map<String, Node>,
    referenceDeclarations: Map<String?, List<Operand>>,
    homeRegistry: com.google.home.a?
  ) {
    // For "node.1f" the base is "node" and the field is looked up by code 0x1F. For "node.speed"
    // it is looked up by name.
    if (reference.contains(".")) {
      // a dotted reference names a field of another named node
      val baseReference = reference.substringBefore(".")
      // The first named node whose name equals the base is used, so duplicate names resolve to
      // whichever comes first in the map.
      val baseNode = convertedNodesMap.values.firstOrNull { it is Named3 && it.name == baseReference }
      val structField = reference.substringAfter(".")
      // a hexadecimal field is looked up by its code, anything else by its name
      val structFieldCode = structField.toUIntOrNull(16)
      when (baseNode) {
        is ExpressionNodeDescriptor -> {
          // An expression spec wins over a type spec, and only the type branch sets traitFactory.
          if (baseNode.expressionSpec != null) { // expression
            field = if (structFieldCode == null) baseNode.expressionSpec.getRequiredStructField(structField)
              else baseNode.expressionSpec.getStructField(structFieldCode)
          } else if (baseNode.expressionTypeSpec != null) { // type
            this@ReferenceWithType.traitFactory = baseNode.expressionTypeSpec
            field = if (structFieldCode == null) baseNode.expressionTypeSpec.getRequiredStructField(structField)
              else baseNode.expressionTypeSpec.getStructField(structFieldCode)
          }
        }
        is ExpressionNodeDescriptorSimple -> {
          this@ReferenceWithType.traitFactory = baseNode.traitFactory
          field = if (structFieldCode == null) baseNode.traitFactory.getRequiredTraitField(structField)
            else baseNode.traitFactory.getTraitField(structFieldCode)
        }
      }
    }
  }

  override fun toString(): String = "${super.toString()}:ReferenceWithType(reference=$reference)"
}
