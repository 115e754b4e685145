/*
 * Exposes modules as full and visible lists and as a unique set.
 */
package unnamed

interface ResourceGroups {
    val allResources: List<Module>
    val visibleResources: List<Module>
    val uniqueResources: Set<Module>
}
