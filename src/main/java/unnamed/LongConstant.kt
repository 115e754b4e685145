/*
 * Holds a Long typed as the module's built-in long; toString gives, e.g., "5.toLong()".
 */
package unnamed

class LongConstant(
    value: Long
) : ValueHolder<Long>(value) {

    override fun getType(module: ModuleDescriptor) = module.builtIns.longType

    override fun toString(): String = "$value.toLong()"
}
