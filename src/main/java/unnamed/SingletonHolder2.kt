/*
 * Declares SingletonHolder, an empty object with no members or state.
 */
package unnamed

object SingletonHolder
