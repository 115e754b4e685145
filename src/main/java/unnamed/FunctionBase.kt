/*
 * Declares a marker interface with no members, covariant in R.
 */
package unnamed

interface FunctionBase<out R>
