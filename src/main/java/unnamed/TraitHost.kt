package unnamed

/**
 * An object that can host traits.
 */
sealed interface TraitHost {

  /**
   * Sealed, so every implementation lives in this module. createTraitHandle returns null unless
   * overridden.
   */
  fun <T : Trait> getTrait(traitFactory: TraitFactory<T>): T?

  fun <T : Trait> createTraitHandle(traitFactory: TraitFactory<T>): Trait.TraitHandle? = null
}
