/*
 * Supplies a status per connection type, wrapped in an outcome that may hold a Throwable.
 */
package unnamed

interface StatusProvider3 {
    fun getStatuses(): OperationOutcome<Map<ConnectionType2, DeviceState2>, Unit, Throwable>
}
