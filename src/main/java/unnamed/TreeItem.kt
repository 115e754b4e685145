/*
 * Describes an identifiable, named tree node that holds child items and can be enabled.
 */
package unnamed

interface TreeItem : Type2 {
    val identifier: String
    val displayName: String
    val children: List<Type2>
    val type: CompositeInterface?
    val isEnabled: Boolean
}
