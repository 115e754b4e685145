package unnamed

/** Dagger's null checks (checkNotNull) under the name the generated factories' callers use. */
typealias NullChecks = dagger.internal.Preconditions
