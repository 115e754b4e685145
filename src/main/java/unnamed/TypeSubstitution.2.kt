package unnamed

/**
 * Delegates to ScopeRefinement, passing this owner as the scope to substitute.
 */
fun ScopeOwner.substituteAndRefine(
    typeSubstitution: TypeSubstitution,
    kotlinTypeRefiner: KotlinTypeRefiner
): MemberScope = ScopeRefinement.substituteAndRefine(this, typeSubstitution, kotlinTypeRefiner)

fun ScopeOwner.refine(kotlinTypeRefiner: KotlinTypeRefiner): MemberScope =
    ScopeRefinement.refine(this, kotlinTypeRefiner)
