/*
 * Holds the two accessor names, "getFirst" and "getLast", as shared identifiers.
 */
package unnamed

val firstAccessorName: Name = Name.identifier("getFirst")
val lastAccessorName: Name = Name.identifier("getLast")
