/*
 * Combines several ComponentBinder instances into one binder that forwards every call to each
 * inner binder in list order. Calls that fill a result collection hand the same collection to
 * every binder, so their entries accumulate. Calls that return names concatenate each binder's
 * list. transform instead threads one descriptor through the binders as a chain.
 */
package unnamed

internal class CompositeMemberScope(val inner: List<ComponentBinder>) : ComponentBinder {
    override fun attach(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<ComponentFactoryHolder>,
        c: ResolutionContext
    ) {
        // The order of inner decides the order in which entries land in result, and an empty inner
        // leaves result unchanged.
        inner.forEach { scope ->
            scope.attach(thisDescriptor, name, result, c)
        }
    }

    override fun listNodes(
        thisDescriptor: ClassDescriptor,
        c: ResolutionContext
    ): List<Name> {
        // flatMap keeps duplicates, so a name returned by two binders appears twice.
        return inner.flatMap { it.listNodes(thisDescriptor, c) }
    }

    override fun detach(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<ComponentFactoryHolder>,
        c: ResolutionContext
    ) {
        inner.forEach { scope ->
            scope.detach(thisDescriptor, name, result, c)
        }
    }

    override fun transform(
        thisDescriptor: ClassDescriptor,
        propertyDescriptor: PropertyDescriptor,
        c: ResolutionContext
    ): PropertyDescriptor {
        var descriptor = propertyDescriptor
        // Each binder receives the previous binder's output; for example, with [A, B] the result
        // is B.transform(A.transform(p)), and an empty list returns the input descriptor as is.
        inner.forEach { scope ->
            descriptor = scope.transform(thisDescriptor, descriptor, c)
        }
        return descriptor
    }

    override fun listChildren(
        thisDescriptor: ClassDescriptor,
        c: ResolutionContext
    ): List<Name> {
        return inner.flatMap { it.listChildren(thisDescriptor, c) }
    }

    override fun listRoots(
        thisDescriptor: ClassDescriptor,
        c: ResolutionContext
    ): List<Name> {
        return inner.flatMap { it.listRoots(thisDescriptor, c) }
    }

    override fun addEdges(
        thisDescriptor: ClassDescriptor,
        result: List<ChainableBuilder>,
        c: ResolutionContext
    ) {
        inner.forEach { scope ->
            scope.addEdges(thisDescriptor, result, c)
        }
    }

    override fun linkScopes(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: List<ClassDescriptor>,
        c: ResolutionContext
    ) {
        inner.forEach { scope ->
            scope.linkScopes(thisDescriptor, name, result, c)
        }
    }
}
