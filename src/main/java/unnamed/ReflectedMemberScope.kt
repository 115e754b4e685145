/*
 * Indexes a JavaClass's members by name for lookup. Methods must pass memberFilter and must not be
 * Object methods, while fields and nested classes need only pass memberFilter. The maps are built
 * once at construction. The name sets with getters run the filters again on every read.
 */
package unnamed

public open class ReflectedMemberScope(
    public val jClass: JavaClass,
    public val memberFilter: (JavaMember) -> Boolean,
) : MemberScope2 {
    /**
     * Must be declared before methodsByName, which reads it while the object is being constructed.
     * Declaring it later would leave it null when the filter runs.
     */
    private val methodVisibilityFilter: (FunctionDescriptor3) -> Boolean =
        MethodVisibilityFilter(this)

    /**
     * groupBy keeps overloads, so each name maps to all of its accepted methods in jClass order.
     */
    private val methodsByName: Map<Name, List<FunctionDescriptor3>> =
        jClass.methods.asSequence()
            .filter(methodVisibilityFilter)
            .groupByTo(mutableMapOf()) { it.name }

    /**
     * associateBy keeps only the last field when two fields share a name.
     */
    private val fieldsByName: Map<Name, ClassifierDescriptor2> =
        jClass.fields.asSequence()
            .filter(memberFilter)
            .associateByTo(mutableMapOf()) { it.name }

    private val nestedClassesByName: Map<Name, JavaNestedClass> =
        jClass.nestedClasses
            .filter(memberFilter)
            .associateBy { it.name }

    override val classifierNames: Set<Name>
        get() = jClass.methods.asSequence()
            .filter(methodVisibilityFilter)
            .mapTo(mutableSetOf()) { it.name }

    override val functionNames: Set<Name> = nestedClassesByName.keys

    override val variableNames: Set<Name>
        get() = jClass.fields.asSequence()
            .filter(memberFilter)
            .mapTo(mutableSetOf()) { it.name }

    override fun getContributedClassifier(name: Name): ClassifierDescriptor2? {
        return fieldsByName[name]
    }

    override fun getContributedVariables(name: Name): JavaNestedClass? {
        return nestedClassesByName[name]
    }

    override fun getContributedFunctions(name: Name): Collection<FunctionDescriptor3> {
        // A name with no methods gives an empty collection rather than null.
        return methodsByName[name].orEmpty()
    }

    public companion object {
        /**
         * isMethodVisible checks memberFilter first. So JavaMethodFilters is consulted only for
         * methods that the filter accepts.
         */
        @JvmStatic
        public fun checkMethodVisible(
            scope: ReflectedMemberScope,
            method: FunctionDescriptor3
        ): Boolean = isMethodVisible(scope, method)

        // A method is kept when the member filter accepts it and it is not an Object method.
        @JvmStatic
        public fun isMethodVisible(
            scope: ReflectedMemberScope,
            method: FunctionDescriptor3
        ): Boolean = scope.memberFilter(method) && !JavaMethodFilters.isObjectMethod(method)
    }
}
