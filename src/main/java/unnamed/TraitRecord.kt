/*
 * Internal contract for a record with a ULong id and three string getters.
 */
package unnamed

internal interface TraitRecord {
    val id: ULong
    fun getTraitId(): String
    fun getTypeName(): String
    fun getValue(): String
}
