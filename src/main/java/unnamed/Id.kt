/*
 * Wraps a string in a distinct type; the JVM usually stores it unboxed.
 */
package unnamed

@JvmInline
value class Id(val id: String)
