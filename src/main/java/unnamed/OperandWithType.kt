package unnamed

/**
 * Both properties are mutable and default to null, so readers must check before use.
 */
open class OperandWithType(var traitFactory: FactoryRegistry? = null, var field: FieldInfo? = null) {
    // Does nothing here; subclasses may override.
    open fun reset() {
    }

    // Does nothing here; subclasses may override.
    open fun convertNodes(convertedNodesMap: Map<*, *>, referenceDeclarations: Map<*, *> = LinkedHashMap<Any?, Any?>(), module: com.google.home.a? = null) {
    }

    override fun toString(): String = "OperandWithType(traitFactory=$traitFactory, field=$field)"
}
