package com.google.home

/**
 * A registry that provides access to trait and device type factories by their IDs.
 */
class HomeRegistry(
  traits: List<FactoryRegistry<out Trait>> = emptyList(),
  types: List<FactoryWrapper<out DeviceType>> = emptyList(),
) {
  /**
   * A duplicate trait ID keeps the last registered factory.
   */
  internal val traits = traits.associateBy { it.factory.traitId }
  /**
   * Keys keep registration order, so getDeviceType returns the earliest registered prefix match,
   * not the longest.
   */
  internal val types = types.associateBy { it.factory.id }

  /**
   * A map of all attributes of the registered traits by their ID, built on first use.
   */
  internal val attributesById = lazy {
    // Reads the constructor list, and attributes that share an ID keep the last one.
    traits
      .flatMap { it.factory.attributes.values }
      .associateBy { it.factory.id }
  }

  /**
   * Returns the factory for [traitId], falling back to the ID without its last
   * dot-separated part.
   */
  @Throws(HomeException::class)
  fun getTrait(traitId: String) =
    traits[traitId] ?: traits[traitId.substringBeforeLast(".")]
    ?: throw HomeException.Factory.error5("Trait not found: $traitId")

  /**
   * Returns null instead of throwing, and "a.b.c" also matches "a.b".
   */
  fun findTrait(traitId: String) = try {
    getTrait(traitId)
  } catch (e: HomeException) {
    null
  }

  /** Returns the first Factory whose type ID is a prefix of [typeId]. */
  @Throws(HomeException::class)
  fun getDeviceType(typeId: String) =
    types.filterKeys { typeId.startsWith(it) }.firstNotNullOfOrNull { it.value }
    ?: throw HomeException.Factory.error5("Device type not found: $typeId")

  fun findDeviceType(typeId: String) = try {
    getDeviceType(typeId)
  } catch (e: HomeException) {
    null
  }
}
