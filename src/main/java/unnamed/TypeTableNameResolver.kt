/*
 * Feeds the base resolver the strings, the local-name indices as a set, and the expanded record
 * list from the type table.
 */
package unnamed

internal class TypeTableNameResolver(val types: ProtoBufMembers.StringTableTypes, strings: Array<String>) : NameResolverBase(strings, typeSet(types), RecordLists.expand(types.getRecordList())) {
    companion object {
        private fun typeSet(types: ProtoBufMembers.StringTableTypes): Set<Int> =
            if (types.getLocalNameList().isEmpty()) emptySet() else types.getLocalNameList().toSet()
    }
}
