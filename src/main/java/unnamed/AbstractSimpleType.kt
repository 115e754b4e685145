/*
 * Supplies default behaviour for a simple type with no type arguments and empty attributes,
 * leaving subclasses to implement copyWithNullability. makeNullable, refineType and
 * replaceAttributes forward to withNullability, refineSimpleType and withAttributes. Refining and
 * replacing attributes both return the same instance, so only a nullability change produces a new
 * object.
 */
package unnamed

public abstract class AbstractSimpleType : SimpleType() {

    private lateinit var constantProvider: ConstantProvider
    private var markedNullable: Boolean = false
    private lateinit var memberScope: MemberScope

    public override fun getArguments(): List<TypeArgument> = emptyList()

    public override fun getAttributes(): AttributeSet2 = AttributeSet2.empty()

    public override fun isMarkedNullable(): Boolean = markedNullable

    public override fun makeNullable(b: Boolean): AbstractSimpleType2 = this.withNullability(b)

    public override fun refineType(kotlinTypeRefiner: TypeCheckerContext): AbstractSimpleType2 =
        this.refineSimpleType(kotlinTypeRefiner)

    public override fun replaceAttributes(newAttributes: AttributeSet2): AbstractSimpleType2 =
        this.withAttributes(newAttributes)

    /**
     * With isMarkedNullable false, withNullability(false) returns this unchanged, while
     * withNullability(true) asks the subclass for a copy.
     */
    public override fun withNullability(b: Boolean): SimpleType {
        return if (b == this.isMarkedNullable()) this else this.copyWithNullability(b)
    }

    public override fun withAttributes(newAttributes: AttributeSet2): SimpleType =
        this

    public final fun getConstantProvider(): ConstantProvider = this.constantProvider

    public override fun refineSimpleType(kotlinTypeRefiner: TypeCheckerContext): AbstractSimpleType =
        this

    public override fun getMemberScope(): MemberScope = this.memberScope

    public abstract fun copyWithNullability(flag: Boolean): AbstractSimpleType

    public companion object

}
