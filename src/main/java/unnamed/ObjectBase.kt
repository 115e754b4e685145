/*
 * Names each subclass by its simple class name and hashes that name.
 */
package unnamed

abstract class ObjectBase {
    override fun toString(): String = this::class.simpleName!!
    override fun hashCode(): Int = toString().hashCode()
    object Default: ObjectBase()
}
