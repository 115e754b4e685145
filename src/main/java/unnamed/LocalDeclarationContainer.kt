/*
 * Serves as the declaration container for local functions, lambdas and similar declarations:
 * constructors, function and property lookups by name, and jClass all throw AppError, while the
 * lookup by index returns null.
 */
package unnamed

internal object LocalDeclarationContainer : DeclarationContainer() {
  override val constructors: kotlin.collections.Collection<ClosableScope>
    get() = reportUnsupported()

  override fun getFunctions(name: Name): kotlin.collections.Collection<ExtendableFactory> =
    reportUnsupported()

  override fun getProperty(index: Int): PropertyDescriptor? = null

  override fun getProperties(name: Name): kotlin.collections.Collection<PropertyDescriptor> =
    reportUnsupported()

  private fun reportUnsupported(): Nothing =
    throw AppError("Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection")

  override val jClass: Class<*>
    get() = reportUnsupported()
}
