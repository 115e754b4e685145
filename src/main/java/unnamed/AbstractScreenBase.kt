/*
 * Declares an abstract class that implements the RequestInfo interface and adds no members.
 */
package unnamed

abstract class AbstractScreenBase: RequestInfo
