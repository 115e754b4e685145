/*
 * Declares a singleton with no members, whose only use is its identity.
 */
package unnamed

object Placeholder
