/*
 * Builds lookup maps from enum entries: from value to entry name, or from tag to the entry itself.
 * When keys collide, the entry that comes later wins.
 */
package unnamed

import kotlin.enums.EnumEntries

fun <E> EnumEntries<E>.toValueMap(): Map<Endpoint, EnumEntryName>
where E : Enum<E>, E : ValueHolder5 {
    return associate { it.value to EnumEntryName(it.name) }
}

fun <E> EnumEntries<E>.toTagMap(): Map<EndpointId, FieldDescriptor>
where E : Enum<E>, E : FieldDescriptor {
    return associateBy { it.tag }
}

fun <E> EnumEntries<E>.toSmValueMap(): Map<Endpoint, EnumEntryName>
where E : Enum<E>, E : TraitValue {
    return associate { it.value to EnumEntryName(it.name) }
}
