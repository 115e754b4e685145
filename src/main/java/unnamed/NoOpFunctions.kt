/*
 * Holds single shared instances of trivial lambdas (returning the argument, true, null or nothing)
 * so callers can reuse them; @JvmField exposes each one to Java as a plain static field.
 */
package unnamed

@JvmField
val identityFunction: (Any?) -> Any? = { it }

@JvmField
val alwaysTrueFunction: (Any?) -> Boolean = { true }

@JvmField
val nullFunction: (Any?) -> Any? = NullReturningFunction

@JvmField
val noOpFunction1: (Any?) -> Unit = {}

@JvmField
val noOpFunction2: (Any?, Any?) -> Unit = { _, _ -> }

@JvmField
val noOpFunction3: (Any?, Any?, Any?) -> Unit = { _, _, _ -> }

// One shared instance serves every element type.
@Suppress("UNCHECKED_CAST")
fun <T> alwaysTrue(): (T) -> Boolean = alwaysTrueFunction as (T) -> Boolean

/**
 * Returns the shared instance, so repeated calls give the identical object.
 */
fun noOpTriFunction(): (Any?, Any?, Any?) -> Unit = noOpFunction3
