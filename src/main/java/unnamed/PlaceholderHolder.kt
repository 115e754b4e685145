/*
 * Stateless singleton with no members, usable only by identity or by type.
 */
package unnamed

object PlaceholderHolder
