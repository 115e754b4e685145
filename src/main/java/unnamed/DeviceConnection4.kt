/*
 * Extends DeviceConnectionBase and xjh and adds a read-only isConnected flag.
 */
package unnamed

interface DeviceConnection4 : DeviceConnectionBase, xjh {
    val isConnected: Boolean
}
