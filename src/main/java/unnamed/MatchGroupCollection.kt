/*
 * A collection of match groups that can also be looked up by index.
 */
package unnamed

interface MatchGroupCollection : Collection<MatchGroup> {
    fun get(index: Int): MatchGroup?
}
