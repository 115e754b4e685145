/*
 * Merges Entity2 and HomeDeviceListener into one interface type with no members of its own.
 */
package unnamed

interface CombinedCallback: Entity2, HomeDeviceListener
