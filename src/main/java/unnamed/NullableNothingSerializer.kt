/*
 * Starts from null and resolves its type as the module's nullable Nothing type.
 */
package unnamed

class NullableNothingSerializer : ObservableValue<Nothing?>(null) {
    override fun getType(module: DeclarationDescriptor2): Fqn.Matcher {
        return module.getModule().getNullableNothingType()
    }
}
