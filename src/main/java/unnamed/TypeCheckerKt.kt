/*
 * Builds a TypeConfig with fixed third and fourth arguments, false and true. The stub-type flag,
 * context, preparator and refiner fall back to defaults when omitted.
 */
package unnamed

fun createTypeCheckerState(
  isErrorTypeEqualsToAnything: Boolean,
  isStubTypeEqualsToAnything: Boolean = true,
  typeSystemContext: TypeSystemContext = DefaultOptions,
  kotlinTypePreparator: KotlinTypePreparator = KotlinTypePreparator.Default,
  kotlinTypeRefiner: KotlinTypeRefiner = KotlinTypeRefiner.DefaultTypeCheckerContext,
): TypeConfig =
  TypeConfig(
    isErrorTypeEqualsToAnything,
    isStubTypeEqualsToAnything,
    false,
    true,
    typeSystemContext,
    kotlinTypePreparator,
    kotlinTypeRefiner,
  )
