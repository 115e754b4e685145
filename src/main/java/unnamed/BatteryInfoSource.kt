/*
 * Marker interface that extends BaseSource and adds no members.
 */
package unnamed

interface BatteryInfoSource : BaseSource
