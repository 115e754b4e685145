/*
 * Declares one no-argument, no-result signal call for implementers to define.
 */
package unnamed

interface Notifier {
    fun signal()
}
