/*
 * Wraps a fixed Boolean and reports the module's built-in boolean type.
 */
package unnamed

class BooleanConstantValue(value: Boolean) : ObservableValue<Boolean>(value) {
    override fun getType(module: ModuleScope): ResolvedType {
        return module.builtIns.booleanType
    }
}
