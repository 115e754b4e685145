/*
 * Gives BaseInterface a concrete class whose body declares no members.
 */
package unnamed

class DefaultImpl : BaseInterface
