/*
 * Wraps a Short constant and reports the module's built-in short type.
 */
package unnamed

class ShortTypeResolver(weapon: Short) : ValueHolder<kotlin.Short>(weapon) {
    override fun resolveType(module: ModuleDescriptor): KotlinType2 =
        module.builtIns.shortType

    override fun toString() = "$value.toShort()"
}
