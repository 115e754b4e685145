/*
 * A property descriptor built from a serialized proto together with its name resolver, type table
 * and version requirement table. It never has a source element and is never local. createCopy
 * keeps the same proto and tables, so a copy stays tied to the same serialized data while its
 * owner, modality, visibility, original, kind and name may change.
 */
package unnamed

class DeserializedProperty(
    containingDeclaration: DeclarationDescriptor,
    callableDescriptor: FunctionDescriptor?,
    annotations: Annotations,
    getModality: Modality,
    getVisibility: DescriptorVisibility,
    isVar: Boolean,
    getName: Name,
    kind: MemberDescriptor.Kind,
    hasGetter: Boolean,
    isConst: Boolean,
    isExternal: Boolean,
    isDelegated: Boolean,
    isLateInit: Boolean,
    override val proto: ProtoProperty,
    override val nameResolver: NameResolver,
    override val typeTable: TypeTableList,
    val versionRequirementTable: VersionRequirementTable,
    override val containerSource: NamedEntity?,
) : PropertyDescriptorImpl(
        containingDeclaration = containingDeclaration,
        original = callableDescriptor,
        annotations = annotations,
        getModality = getModality,
        getVisibility = getVisibility,
        isVar = isVar,
        getName = getName,
        kind = kind,
        source = SourceElement.NO_SOURCE,
        hasGetter = hasGetter,
        isConst = isConst,
        isLateInit = isLateInit,
        isLocal = false,
        isExternal = isExternal,
        isDelegated = isDelegated
    ),
    PropertyMarker {
    /**
     * Read from the proto flags, not from the constructor's isExternal argument, so the flag in
     * the proto decides this value.
     */
    override val isExternal: Boolean
        get() = Flags.IS_EXTERNAL_PROPERTY[proto.flags]

    /**
     * The source argument is ignored; the copy is always built with NO_SOURCE. Annotations, isVar
     * and the other flags come from this instance.
     */
    override fun createCopy(
        newOwner: DeclarationDescriptor,
        newModality: Modality,
        newVisibility: DescriptorVisibility,
        original: FunctionDescriptor?,
        kind: MemberDescriptor.Kind,
        newName: Name,
        source: SourceElement,
    ): PropertyDescriptorImpl {
        return DeserializedProperty(
            containingDeclaration = newOwner,
            callableDescriptor = original,
            annotations = annotations,
            getModality = newModality,
            getVisibility = newVisibility,
            isVar = this.isVar,
            getName = newName,
            kind = kind,
            hasGetter = hasGetter,
            isConst = isConst,
            isExternal = isExternal,
            isDelegated = isDelegated,
            isLateInit = isLateInit,
            proto = proto,
            nameResolver = nameResolver,
            typeTable = typeTable,
            versionRequirementTable = versionRequirementTable,
            containerSource = containerSource
        )
    }

}
