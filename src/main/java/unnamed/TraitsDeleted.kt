/*
 * Change event carrying an object and the trait ids deleted.
 */
package unnamed

data class TraitsDeleted(
    val objectData: ObjectData,
    val traitIds: List<TraitId<*>>,
) : ObjectChange()
