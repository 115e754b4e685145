/*
 * Creates a fresh ThreadLocal whose value is null on each thread until set.
 */
package unnamed

fun <T> newThreadLocal(name: AngleBracketSymbol): ThreadLocal<T> = ThreadLocal()
