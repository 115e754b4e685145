/*
 * Supplies the supertypes of a function-class type constructor. The Function3 and SuspendFunction
 * kinds each get one supertype from FunctionSupertypeProvider, with the flag set to false and true
 * respectively. Every other kind gets an empty list.
 */
package unnamed

class FunctionClassTypeConstructor(
    storageManager: MemoizerFactory,
    containingClass: FunctionClassDescriptor
) : AbstractFunctionTypeConstructor(storageManager, containingClass) {

    override fun getSupertypes(): List<ExtendableFactory> {
        val descriptor = declarationDescriptor
        val kind = (descriptor as FunctionClassDescriptor).P0()
        if (kind == FunctionTypeKind.Function3) {
            return listOf(FunctionSupertypeProvider.create(declarationDescriptor as FunctionClassDescriptor, false))
        }
        if (kind == FunctionTypeKind.SuspendFunction) {
            return listOf(FunctionSupertypeProvider.create(declarationDescriptor as FunctionClassDescriptor, true))
        }
        return emptyList()
    }
}
