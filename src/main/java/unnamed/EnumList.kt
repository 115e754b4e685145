/*
 * A covariant read-only List holding constants of one enum type.
 */
package unnamed

interface EnumList<out E : Enum<E>> : List<E>
