/*
 * Combines a main-dispatcher base with Delay and declares no members of its own.
 */
package unnamed

class DispatchedScope : MainDispatcherBase(), Delay
