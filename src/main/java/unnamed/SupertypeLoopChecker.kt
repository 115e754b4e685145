/*
 * Declares a hook that trims a type's supertypes to those that form no loop, given a way to list
 * each constructor's neighbours and a callback for each loop found.
 */
package unnamed

interface SupertypeLoopChecker {
    fun findLoopFreeSupertypes(
            currentTypeConstructor: TypeConstructor,
            superTypes: Collection<TypeDescriptor2>,
            neighbors: (TypeConstructor) -> Iterable<TypeDescriptor2>,
            reportLoop: (TypeDescriptor2) -> Unit
    ): Collection<TypeDescriptor2>

    object DefaultSupertypeLoopChecker : SupertypeLoopChecker {
        // Performs no check: superTypes is returned as given, and neither neighbors nor reportLoop
        // is ever called.
        override fun findLoopFreeSupertypes(
                currentTypeConstructor: TypeConstructor,
                superTypes: Collection<TypeDescriptor2>,
                neighbors: (TypeConstructor) -> Iterable<TypeDescriptor2>,
                reportLoop: (TypeDescriptor2) -> Unit
        ): Collection<TypeDescriptor2> = superTypes

    }
}
