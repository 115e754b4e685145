package unnamed

/** The Kotlin runtime's base class of compiled lambdas (arity given to its constructor), under the name the decompiled Unit-returning lambda classes use. */
typealias LambdaBase = kotlin.jvm.internal.Lambda<Unit>
