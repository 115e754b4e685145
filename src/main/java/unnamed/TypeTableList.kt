/*
 * Holds a TypeTable's type list, marking every entry from index firstNonNullableType onward as
 * nullable when that field is set. Without the field the table's list is used as is. getType
 * throws on an index outside the list.
 */
package unnamed

internal class TypeTableList(typeTable: TypeTable) {
    @JvmField
    val types: List<TypeProjection>

    init {
        var list: List<TypeProjection> = typeTable.typeList
        if (typeTable.hasFirstNonNullableType) {
            val start = typeTable.firstNonNullableType
            val typeList: List<TypeProjection> = typeTable.typeList
            val result = ArrayList<TypeProjection>(CollectionUtils.collectionSizeOrDefault(typeList, 10))
            var i = 0
            for (item in typeList) {
                val next = i + 1
                // Can only be true after the Int counter overflows.
                if (i < 0) {
                    ListUtils2.throwIndexOverflow()
                }
                var type = item
                // For example, with start 2 and four entries, entries 2 and 3 are rebuilt as
                // nullable, while entries 0 and 1 are kept as they are.
                if (i >= start) {
                    type = type.toBuilder().setNullable(true).build()
                }
                result.add(type)
                i = next
            }
            list = result
        }
        types = list
    }

    fun getType(i: Int): TypeProjection {
        return types[i]
    }
}
