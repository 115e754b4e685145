/*
 * Defines a synthetic abstract interface descriptor in the built-ins package and uses it to
 * rewrite a suspend function type as a plain function type. The rewrite keeps the receiver,
 * annotations and parameters, and adds one trailing type that carries the original return type.
 */
package unnamed

/**
 * Built once at load time with one type parameter T, declared with IN variance at index 0.
 */
val SUSPEND_FUNCTION_CLASS: SuspendFunctionClassDescriptor =
    SuspendFunctionClassDescriptor(
        PackageFragment(RootDescriptors.rootPackageFqName(), CoreNames.BUILT_INS_PACKAGE_FQ_NAME),
        DescriptorKind.INTERFACE, false, false,
        CoreNames.anyTypeInfo.supertypes(), SourceMarkers.noSource, StorageManagers.storageManager)
        .apply {
            setModality(ClassModality.ABSTRACT)
            setVisibility(ComparisonUtils.defaultVisibility)
            setTypeParameters(listOf(NullableTypeConstructor.create(
                this,
                ElementFactory.Companion.empty(),
                false,
                ProjectionVariance.IN_VARIANCE,
                SymbolName.identifier("T"),
                0,
                StorageManagers.storageManager
            )))
            // Called last, after modality, visibility and type parameters are set, so the
            // descriptor is finished before its type constructor is used below.
            initialize()
        }

/**
 * Checks that the input is a function type, then reads its builtins, annotations, return type and
 * parameter types, which are all reused to build the new type.
 */
fun convertSuspendFunctionType(suspendFunType: TypeDescriptor2): PlainType {
    FunctionTypes.checkFunctionType(suspendFunType)

    val builtIns = TypeUtilities.builtIns(suspendFunType)
    val annotations = suspendFunType.annotations

    val returnType = FunctionTypes.getReturnType(suspendFunType)
    val parameterTypes = FunctionTypes.getParameterTypes(suspendFunType)

    // The type list is the original value-parameter types plus one extra type built on
    // SUSPEND_FUNCTION_CLASS with the return type as its argument; the result type passed is
    // nullable Any.
    val functionalType = FunctionTypes.createFunctionType(
        builtIns,
        annotations,
        FunctionTypes.getReceiverType(suspendFunType),
        parameterTypes,
        FunctionTypes.getValueParameters(suspendFunType).map { it.type } + TypeSubstitutions.createSubstitution(
            AttributeSet2.Companion.getEMPTY(),
            SUSPEND_FUNCTION_CLASS.getTypeConstructor(),
            listOf(TypeUtilities.asTypeProjection(returnType)), false),
        null,
        TypeUtilities.builtIns(suspendFunType).nullableAnyType
    )

    // The rebuilt type is marked nullable only when the input was, so a nullable suspend function
    // type stays nullable.
    return functionalType.withNullability(suspendFunType.isMarkedNullable)

}
