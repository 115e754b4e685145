package unnamed

/** kotlin-stdlib's function-reference classes under the names the callers use. */
typealias tn7 = kotlin.jvm.internal.FunctionReferenceImpl
typealias z10 = kotlin.jvm.internal.AdaptedFunctionReference
