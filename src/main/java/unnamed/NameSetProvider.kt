/*
 * Lets a node hand over its name set directly, which namesOf then uses instead of walking the
 * children.
 */
package unnamed

interface NameSetProvider {
	fun names(): Set<String>
}
