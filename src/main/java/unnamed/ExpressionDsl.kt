package unnamed

/**
 * A DSL Builder for Expression proto message.
 */
public class ExpressionDsl private constructor(
    @kotlin.jvm.JvmField private val _builder: ExpressionBuilder
) {
    /**
     * create is internal but published, so inline builder functions in other modules can call it.
     */
    public companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun create(builder: ExpressionBuilder): ExpressionDsl = ExpressionDsl(builder)
    }

    /**
     * build is published so inline builder functions can finish the message.
     */
    @kotlin.PublishedApi
    internal fun build(): Expression = _builder.build()

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    public class OperandsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

    /**
     * The operation of the expression.
     */
    public var operation: Operation
        /**
         * The JvmName pins the Java accessor names.
         */
        @JvmName("getOperation")
        get() = _builder.operation
        @JvmName("setOperation")
        set(value) {
            _builder.operation = value
        }

    /**
     * A [com.google.protobuf.kotlin.DslList] of [Operand]
     */
    public val operands: com.google.protobuf.kotlin.DslList<Operand, OperandsProxy>
        get() = com.google.protobuf.kotlin.DslList(
            _builder.operandsList
        )
    /**
     * Adds a value to the [operands] list.
     * @param value The operands to add.
     */
    public fun com.google.protobuf.kotlin.DslList<Operand, OperandsProxy>.add(value: Operand) {
        // This writes straight into the builder. The extension form makes it available only inside
        // this DSL.
        _builder.addOperands(value)
    }
    /**
     * Adds values to the [operands] list.
     * @param values The operands to add.
     */
    public fun com.google.protobuf.kotlin.DslList<Operand, OperandsProxy>.addAll(values: Iterable<Operand>) {
        // All values are appended to the builder in iteration order.
        _builder.addAllOperands(values)
    }

    /**
     * The name of the expression.
     */
    public var name: kotlin.String
        @JvmName("getName")
        get() = _builder.name
        @JvmName("setName")
        set(value) {
            _builder.name = value
        }
}
