/*
 * Descriptor helpers that find the top-level enclosing classifier and check whether a declaration
 * sits directly in a package fragment. Another helper recognises a SET-named function on a value
 * class that takes one argument of that class's type and returns Unit or Nothing. A fourth
 * resolves a class by fully qualified name: it asks the parent name's member scope first, then
 * falls back to recursing through enclosing classes' static scopes.
 */
package unnamed

// The top-level classifier enclosing this declaration, or null if there is none
val DeclarationDescriptor.containingClassifier: ClassifierDescriptor?
    get() {
        val containing = containingDeclaration
        return when {
            containing == null ||
                this is PackageFragment2 -> null
            // A nested container is walked up until a declaration directly in a package fragment
            // is reached, which is returned only if it is a classifier. Example: a function in
            // Inner, nested in top-level Outer, yields Outer.
            !containing.isTopLevelDeclaration -> containing.containingClassifier
            containing is ClassifierDescriptor -> containing
            else -> null
        }
    }

val DeclarationDescriptor.isTopLevelDeclaration: Boolean
    get() = containingDeclaration is PackageFragment2

val ExtendableFactory.isStaticFunctionOfSameType: Boolean
    get() {
        val classType = ((containingDeclaration as? ClassDescriptor)?.takeIf { it.isValueClass() }
            ?.toDefaultType()
            ?.typeOf)
            ?: return false
        val type = returnType ?: return false
        return name == SpecialFlexfoxNames.SET &&
                (type.isUnitType || type.isNothingType) &&
                valueParameters.size == 1 &&
                valueParameters[0].type.typeOf == classType &&
                typeParameters.isEmpty() &&
                extensionReceiverParameter == null
    }

fun DeclarationDescriptor2.findClassifierByFqName(
    fqName: FqName,
    lookupLocation: LocationProvider,
): ClassDescriptor? {
    // The root name has no parent or short name, so the recursion ends here with null.
    if (fqName.isRoot) {
        return null
    }

    // If the parent's member scope has no class with this short name, the parent is resolved as a
    // class itself and its static scope is searched. Example: for a.Outer.Inner, the recursion
    // finds Outer in a, then Inner in Outer's static scope.
    return when (
        val descriptor = getTypeSubstitution(fqName.parent())
            .getMemberScope()
            .getContributedClassifier(fqName.shortName(), lookupLocation)
    ) {
        is ClassDescriptor -> descriptor
        else -> findClassifierByFqName(fqName.parent(), lookupLocation)?.staticScope?.getContributedClassifier(
            fqName.shortName(), lookupLocation,
        ) as? ClassDescriptor
    }
}
