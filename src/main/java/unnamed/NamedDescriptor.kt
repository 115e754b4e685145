/*
 * Wraps a LockNode as its nullable variant. The name gains a trailing '?', isSelected is always
 * true, and every other member delegates to the wrapped node. Equality and hashing follow the
 * wrapped node only.
 */
package unnamed

internal class NamedDescriptor(
	val original: LockNode
) : LockNode,
		NameSetProvider {

	private val nullableName = original.name + '?'
	/**
	 * The name set is fetched once, when the wrapper is constructed.
	 */
	private val names = original.namesOf()

	override val name: String
		get() = nullableName

	override fun names(): Set<String> = names

	override val kind: ObjectBase
		get() = original.kind

	override val isSelected
		get() = true

	override val count
		get() = original.count

	override fun getChildName(
		index: Int
	): String = original.getChildName(index)

	override fun getChild(
		index: Int
	): LockNode = original.getChild(index)

	override fun equals(
		other: Any?
	): Boolean {
		if (this === other) return true
		// A wrapper never equals the bare node it wraps, only another wrapper of an equal node.
		if (other !is NamedDescriptor) return false

		return original == other.original
	}

	override fun hashCode(): Int =
		original.hashCode() * 31

	override fun toString(): String =
		"$original?"
}
