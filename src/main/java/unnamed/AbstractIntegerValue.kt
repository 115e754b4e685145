/*
 * Fixes the value type of Outcome to Int for subclasses that hold integer results.
 */
package unnamed

abstract class AbstractIntegerValue : Outcome<Int>()
