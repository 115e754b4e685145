package unnamed

public class ClassSerialDescriptorBuilder(private val serialName: String) {
    public var annotations: List<Annotation> = emptyList()

    /**
     * List of element names.
     *
     * Indices in this and in [elementDescriptors] must be the same.
     * */
    internal val elementNames: MutableList<String> = mutableListOf()
    /**
     * Mirrors elementNames so duplicate checks avoid a list scan.
     */
    private val elementNamesSet: MutableSet<String> = HashSet()

    /**
     * List of element descriptors.
     *
     * Indices in this and in [elementNames] must be the same.
     * */
    internal val elementDescriptors: MutableList<LockNode> = mutableListOf()
    /**
     * Parallel to elementNames: index i describes the same element in every list.
     */
    internal val elementAnnotations: MutableList<List<Annotation>> = mutableListOf()
    internal val elementOptionals: MutableList<Boolean> = mutableListOf()

    /**
     * Adds an element with a given [elementName] and [descriptor] to the current builder.
     * If the element with the same name is already contained in this builder, an [IllegalArgumentException] will be thrown.
     *
     * - [annotations] -- the list of annotations for the element, empty by default.
     * - [isOptional] -- whether current element is optional, `false` by default.
     */
    public fun element(
        elementName: String,
        descriptor: LockNode,
        annotations: List<Annotation> = emptyList(),
        isOptional: Boolean = false,
    ) {
        // add returns false for a duplicate, so require throws before any list changes. This keeps
        // all four lists the same length.
        require(elementNamesSet.add(elementName)) { "Element with name '$elementName' is already registered in $serialName" }
        elementNames.add(elementName)
        elementDescriptors.add(descriptor)
        elementAnnotations.add(annotations)
        elementOptionals.add(isOptional)
    }
}
