/*
 * A keyed filter source for one object type id, reporting the OBJECT_TYPE_SUPPORTED matcher type.
 */
package unnamed

class FilterObjectTypeSupported(val objectTypeId: String) : KeyedSource {
    override fun toString(): String = "FilterMatcherType.FilterObjectTypeSupported(${objectTypeId})"
    override fun getSource(): FilterMatcherType = FilterMatcherType.OBJECT_TYPE_SUPPORTED
}
