/*
 * Declares the queries and rebuild operations a type checker uses on types it sees only through
 * opaque references such as TypeRef, RigidTypeRef, FlexibleTypeRef, CapturedTypeRef and
 * TypeConstructorRef. An implementation decides what each reference is; callers inspect, narrow
 * and rebuild types only through these methods. Several operations are overloaded for a general
 * TypeRef and for a narrower rigid or simple type. The narrowing as... conversions are declared
 * nullable, so callers test the result before using the narrower view.
 */
package unnamed

interface TypeSystemContext : TypeSystemCoreContext {
    fun getTypeParameterClassifier(constructor: TypeConstructorRef): TypeParameterRef?

    fun getArguments(type: TypeRef): List<TypeArgumentRef>

    fun isClassTypeConstructor(constructor: TypeConstructorRef): Boolean

    fun isStubType(type: SimpleTypeRef): Boolean

    /**
     * Takes only the narrowed NotNullTypeRef, so callers first get one from
     * asDefinitelyNotNullType; originalIfDefinitelyNotNull accepts any rigid type instead.
     */
    fun getOriginalType(type: NotNullTypeRef): SimpleTypeRef

    fun isSingleClassifierType(type: RigidTypeRef): Boolean

    /**
     * A SimpleTypeRef overload of this conversion also exists; both are nullable, so a type with
     * no captured view yields null.
     */
    fun asCapturedType(type: RigidTypeRef): CapturedTypeRef?

    fun getParametersCount(constructor: TypeConstructorRef): Int

    fun isIntersectionConstructor(constructor: TypeConstructorRef): Boolean

    /**
     * Returns a rigid type for any TypeRef, so callers can skip testing asFlexibleType first;
     * lowerBoundOrSelf is its counterpart, and getUpperBound is the flexible-only form.
     */
    fun upperBoundOrSelf(type: TypeRef): RigidTypeRef

    fun isProjectionNotNull(type: CapturedTypeRef): Boolean

    fun intersectTypes(types: Collection<TypeRef>): TypeRef

    /**
     * Bound the index by getSize on the same list; getArgumentOrNull is the nullable lookup for a
     * rigid type.
     */
    fun getArgumentAt(arguments: TypeArgumentListRef, index: Int): TypeArgumentRef

    /**
     * The RigidTypeRef overload keeps a rigid result; this one returns a general TypeRef.
     */
    fun withNullability(type: TypeRef, nullable: Boolean): TypeRef

    fun isMarkedNullable(type: TypeRef): Boolean

    fun isDefinitelyNotNullType(type: TypeRef): Boolean

    fun isError(type: TypeRef): Boolean

    fun asTypeArgument(type: TypeRef): TypeArgumentRef

    /**
     * The result is a nullable list, so callers must handle both null and an empty list.
     */
    fun findCorrespondingSupertypes(type: RigidTypeRef, constructor: TypeConstructorRef): List<SimpleTypeRef>?

    fun getProjection(constructor: CapturedTypeConstructorRef): TypeArgumentRef

    fun getParameter(constructor: TypeConstructorRef, index: Int): TypeParameterRef

    fun isNullableType(type: TypeRef): Boolean

    fun isPrimitiveType(type: RigidTypeRef): Boolean

    /**
     * Unlike makeNullable, this takes a flag choosing whether a flexible input keeps its
     * flexibility.
     */
    fun makeNotNull(type: TypeRef, preserveFlexibility: Boolean): TypeRef

    fun isDenotable(constructor: TypeConstructorRef): Boolean

    fun isNothingConstructor(constructor: TypeConstructorRef): Boolean

    fun getArgument(type: TypeRef, index: Int): TypeArgumentRef

    fun asArgumentList(type: RigidTypeRef): TypeArgumentListRef

    fun isDynamic(type: TypeRef): Boolean

    fun originalIfDefinitelyNotNull(type: RigidTypeRef): SimpleTypeRef

    fun isFlexible(type: TypeRef): Boolean

    fun isMarkedNullable(type: RigidTypeRef): Boolean

    fun hasRecursiveBounds(parameter: TypeParameterRef, selfConstructor: TypeConstructorRef?): Boolean

    fun withNullability(type: RigidTypeRef, nullable: Boolean): RigidTypeRef

    fun getArgumentsCount(type: TypeRef): Int

    fun asRigidType(type: TypeRef): RigidTypeRef?

    fun getVariance(argument: TypeArgumentRef): VarianceKind

    fun getLowerBound(type: FlexibleTypeRef): RigidTypeRef

    fun isRawType(type: TypeRef): Boolean

    fun isStarProjection(argument: TypeArgumentRef): Boolean

    fun getCapturedConstructor(type: CapturedTypeRef): CapturedTypeConstructorRef

    /**
     * This overload takes only rigid types; a TypeRef overload is declared last in the interface.
     */
    fun getTypeConstructor(type: RigidTypeRef): TypeConstructorRef

    fun getParameters(constructor: TypeConstructorRef): List<TypeParameterRef>

    fun asCapturedType(type: SimpleTypeRef): CapturedTypeRef?

    fun captureFromArguments(type: RigidTypeRef, status: CaptureStatusKind): RigidTypeRef?

    fun getUpperBound(type: FlexibleTypeRef): RigidTypeRef

    fun lowerBoundOrSelf(type: TypeRef): RigidTypeRef

    fun isOldCapturedType(type: CapturedTypeRef): Boolean

    fun getSupertypes(constructor: TypeConstructorRef): Collection<TypeRef>

    fun getSize(arguments: TypeArgumentListRef): Int

    fun isAnyConstructor(constructor: TypeConstructorRef): Boolean

    fun isNotNullTypeParameter(type: TypeRef): Boolean

    fun hasFlexibleNullability(type: TypeRef): Boolean

    fun getUpperBounds(parameter: TypeParameterRef): List<TypeRef>

    fun isIntegerLiteralType(type: RigidTypeRef): Boolean

    fun isNothing(type: TypeRef): Boolean

    fun isTypeVariableType(type: TypeRef): Boolean

    /**
     * Declared nullable, so callers must handle an argument without a type.
     */
    fun getType(argument: TypeArgumentRef): TypeRef?

    fun substitutionSupertypePolicy(type: RigidTypeRef): TypeCheckState.SupertypePolicy

    fun isCommonFinalClassConstructor(constructor: TypeConstructorRef): Boolean

    fun possibleIntegerTypes(type: RigidTypeRef): Collection<TypeRef>

    fun makeNullable(type: TypeRef): TypeRef

    fun isIntegerLiteralConstructor(constructor: TypeConstructorRef): Boolean

    fun isStubTypeForVariable(type: RigidTypeRef): Boolean

    fun asDynamicType(type: FlexibleTypeRef): DynamicTypeRef?

    fun getArgumentOrNull(type: RigidTypeRef, index: Int): TypeArgumentRef?

    fun asDefinitelyNotNullType(type: RigidTypeRef): NotNullTypeRef?

    fun getVariance(parameter: TypeParameterRef): VarianceKind

    fun getLowerType(type: CapturedTypeRef): TypeRef?

    fun getCaptureStatus(type: CapturedTypeRef): CaptureStatusKind

    fun isUnitType(type: TypeRef): Boolean

    fun isNullableAny(type: TypeRef): Boolean

    fun areEqualTypeConstructors(first: TypeConstructorRef, second: TypeConstructorRef): Boolean

    fun isClassType(type: RigidTypeRef): Boolean

    fun asFlexibleType(type: TypeRef): FlexibleTypeRef?

    fun getTypeParameter(constructor: TypeVariableConstructorRef): TypeParameterRef?

    fun getTypeConstructor(type: TypeRef): TypeConstructorRef
}
