/*
 * Bundles a credential type with its icon and string id.
 */
package unnamed

data class AccessTypeInfo(
    val type: CredentialType,
    val icon: IconType,
    val stringId: Int,
) {
    override fun toString(): String = "AccessType(type=$type, icon=$icon, stringId=$stringId)"
}
