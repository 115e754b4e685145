/*
 * Answers type equality and subtyping questions for TypeDescriptor2 values by unwrapping each one
 * to innerType and passing the pair to TypeComparator. Each query builds a fresh session with
 * createTypeCheckerState, using the stored refiner and preparator. Equality passes false as the
 * first argument and subtyping passes true. The typeCheckerState field is built once at
 * construction and returned by getState, and neither check reads it.
 */
package unnamed

class KotlinSubtypeChecker(
    @JvmField val kotlinTypeRefiner: TypeCheckerContext,
    @JvmField val kotlinTypePreparator: TypePreparator = TypePreparator.Default
) : DeviceState {
    /**
     * Constructor properties are set before this initializer runs, so getConfig already returns
     * the refiner here.
     */
    @JvmField
    val typeCheckerState: DeviceStatus = DeviceStatus.createWithTypeRefiner(getConfig())

    override fun getState(): DeviceStatus {
        return typeCheckerState
    }

    override fun isEqualType(a: TypeDescriptor2, b: TypeDescriptor2): Boolean {
        val refiner = getConfig()
        // Inside run the returned state is the receiver, which lets the member extension
        // areEqualTypes resolve against it.
        return createTypeCheckerState(
            false,
            kotlinTypePreparator = getKotlinTypePreparator(),
            kotlinTypeRefiner = refiner
        ).run {
            areEqualTypes(a.innerType, b.innerType)
        }
    }

    override fun isSubtype(subtype: TypeDescriptor2, supertype: TypeDescriptor2): Boolean {
        val refiner = getConfig()
        return createTypeCheckerState(
            true,
            kotlinTypePreparator = getKotlinTypePreparator(),
            kotlinTypeRefiner = refiner
        ).run {
            isSubtypeOf(subtype.innerType, supertype.innerType)
        }
    }

    override fun getConfig(): TypeCheckerContext {
        return kotlinTypeRefiner
    }

    fun TypeCheckSession.areEqualTypes(a: InnerType, b: InnerType): Boolean {
        return TypeComparator.equalTypes(this, a, b)
    }

    fun getKotlinTypePreparator(): TypePreparator {
        return kotlinTypePreparator
    }

    fun TypeCheckSession.isSubtypeOf(subType: InnerType, superType: InnerType): Boolean {
        return TypeComparator.isSubtypeOf(this, subType, superType)
    }
}
