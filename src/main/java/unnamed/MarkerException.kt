/*
 * A bare Throwable subclass with no message, cause or added members.
 */
package unnamed

class MarkerException : Throwable()
