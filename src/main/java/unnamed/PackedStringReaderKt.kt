/*
 * Reads class IDs and names from a NameResolver by table index.
 */
package unnamed

fun NameResolver.readRange(index: Int): ClassId =
    ClassId.fromString(getQualifiedClassName(index), isLocalClassName(index))

fun NameResolver.readEncoding(index: Int): Name = Name.guessByFirstCharacter(getString(index))
