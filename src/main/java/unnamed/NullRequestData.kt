/*
 * Singleton marker object whose toString returns a fixed qualified name.
 */
package unnamed

object NullRequestData {
    override fun toString() = "coil.request.NullRequestData"
}
