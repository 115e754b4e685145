/*
 * Groups AccessChangeAction values into shared read-only sets. The EnumSet-backed sets iterate in
 * the enum's declaration order, not the order of the arrays that build them.
 */
package unnamed

import java.util.EnumSet

object AccessRightSets {
    val addOrRemove: Set<AccessChangeAction> =
        arrayOf(AccessChangeAction.Add, AccessChangeAction.Remove)
            .toCollection(EnumSet.noneOf(AccessChangeAction::class.java))
    val all: Set<AccessChangeAction> =
        arrayOf(AccessChangeAction.Add, AccessChangeAction.Update, AccessChangeAction.Remove)
            .toCollection(EnumSet.noneOf(AccessChangeAction::class.java))
    private val updateOrRemove: Set<AccessChangeAction> =
        arrayOf(AccessChangeAction.Update, AccessChangeAction.Remove)
            .toCollection(EnumSet.noneOf(AccessChangeAction::class.java))
    /**
     * removeOnly is built with setOf rather than EnumSet, but it is exposed with the same
     * Set<AccessChangeAction> element type.
     */
    val removeOnly  = setOf(AccessChangeAction.Remove)
}
