/*
 * Supplies one synthetic clone member for a class descriptor: a declared function named clone with
 * no annotations and no source element.
 */
package unnamed

class ArrayCloneMethodProvider(storageManager: MemoizerFactory, containingClass: ClassDescriptor) :
    AbstractFunctionTypeConstructor(storageManager, containingClass) {
    override fun createCloneDescriptors(): List<ExtendableFactory> {
        val clone = SimpleFunctionDescriptorImpl.create(
            containingClass,
            AnnotationSet.empty,
            cloneName,
            CallableMember.Kind.DECLARATION,
            SourceElement.NO_SOURCE
        )
        // Null and the three empty lists leave clone with nothing beyond the class receiver; it
        // returns the built-in Any type, is open and uses cloneVisibility.
        clone.initialize(
            null, containingClass.thisAsReceiverParameter, emptyList(), emptyList(), emptyList(),
            getBuiltIns(containingClass).anyType, Modality.OPEN, Visibilities.cloneVisibility
        )
        return listOf(clone)
    }
    companion object {
        internal val cloneName = Name.identifier("clone")
    }
}
