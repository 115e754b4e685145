/*
 * Combines ResourceHandle and TextSink into one type without adding members.
 */
package unnamed

interface CompositeHandle: ResourceHandle, TextSink
