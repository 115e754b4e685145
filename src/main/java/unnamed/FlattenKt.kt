/*
 * Unions each element's g() into a HashSet, but any null g() makes the whole result null.
 */
package unnamed

import java.util.HashSet

fun Iterable<asb>.flattenToSet(): Set<lec>? {
    val set: MutableSet<lec> = HashSet<lec>()
    for (memberScopeSync in this) {
        val classifier = memberScopeSync.g() ?: return null
        set.addAll(classifier)
    }
    return set
}
