package unnamed

import com.google.home.HomeException

/**
 * Returns the [EnumAdapter2] present in this [ClusterTraitImpl] that has the name [typeName].
 *
 * @see [enumAdapters]
 */
@Throws(HomeException::class)
fun ClusterTraitImpl.requireEnumType(
    typeName: String,
): EnumAdapter2 = enumAdapters[typeName]
    ?: throw HomeException.o(HomeException.s, "Unsupported enum type name: $typeName")

/**
 * Returns the [EnumAdapter] present in this [TraitSpec] that has the name [typeName].
 *
 * @see [enumAdapters]
 */
@Throws(HomeException::class)
fun TraitSpec.requireType(
    typeName: String,
): EnumAdapter = enumAdapters[typeName]
    ?: throw HomeException.o(HomeException.s, "Unsupported enum type name: $typeName")

/**
 * Returns the [TypedRequest] present in this [ClusterTraitImpl] that has the name [typeName].
 *
 * @see [bitmapAdapters]
 */
@Throws(HomeException::class)
fun ClusterTraitImpl.requireBitmapType(
    typeName: String,
): TypedRequest = bitmapAdapters[typeName]
    ?: throw HomeException.o(
        HomeException.s,
        "Unsupported bitmap type name: $typeName",
    )
