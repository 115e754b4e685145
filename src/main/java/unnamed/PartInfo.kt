/*
 * Holds a nullable name and description to satisfy NamedPayload, and stays open for subclassing.
 */
package unnamed

open class PartInfo(
    override val name: String?,
    override val description: String?
) : NamedPayload
