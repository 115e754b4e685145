/*
 * Writes readable diagnostic text about devices and their connections to a DataOutput, one line
 * per call to the inherited writeLine. dumpDeviceStats goes through the connection managers,
 * fewest connections first, and prints statistics for each connection type through dumpStats.
 * dumpDevices goes through every device the provider returns and prints its identity, parent,
 * capabilities, properties, non-default connection states with locks, and its state manager's
 * dump. In both methods, allowSensitiveData decides whether device and parent names are printed.
 * The secondary constructor takes all four services from an AppContainer.
 */
package unnamed

import java.io.DataOutput

class DeviceDumpHelper(
    private val deviceDataProvider: DeviceDataProvider,
    private val deviceTracker: DeviceTracker,
    private val deviceConnectionService: DeviceConnectionService,
    private val deviceStateService: DeviceStateService
) : LineWriter() {
    constructor(core: AppContainer) : this(
        deviceDataProvider = core.getDeviceDataProvider(),
        deviceTracker = core.getDeviceTracker(),
        deviceConnectionService = core.getDeviceConnectionService(),
        deviceStateService = core.getDeviceStateService()
    )

    suspend fun dumpDeviceStats(output: DataOutput, allowSensitiveData: Boolean) {
        // Managers are sorted in ascending connectionCount order. Kotlin's sortedWith is stable,
        // so managers with equal counts keep the order the service returned them in.
        for (connectionManager in deviceConnectionService.getConnectionManagers().sortedWith(DeviceOrderComparator())) {
            val filteredConnections = filterConnections(connectionManager)
            // A manager with no filtered connections writes nothing, not even its header or the
            // blank separator line.
            if (filteredConnections.isEmpty()) {
                continue
            }
            val deviceStats = deviceDataProvider.getDevice(connectionManager.deviceId)
            // If the provider has no record for the device, the header is built from the manager's
            // own device id, using its type caption and raw id.
            if (deviceStats == null) {
                writeLine(output, "=== ${connectionManager.deviceId.type.caption} ${connectionManager.deviceId.id} ===")
            } else {
                val macAddr = deviceStats.macAddress ?: "00:00:00:00:00:00"
                writeLine(output, "=== ${deviceStats.type.caption} ${deviceStats.serialNumber} / $macAddr / udid=${deviceStats.modelName} ===")
                if (deviceStats.name != null && allowSensitiveData) {
                    writeLine(output, "    Name: ${deviceStats.name}")
                }
            }
            // dumpStats prints nothing for connections with no attempts, so a header can be
            // followed by no statistics at all.
            for ((deviceConnectionType, stats) in filteredConnections) {
                dumpStats(output, "    ${deviceConnectionType.caption}:", stats)
            }
            writeLine(output)
        }
    }

    suspend fun dumpDevices(output: DataOutput, allowSensitiveData: Boolean) {
        val devices = deviceDataProvider.getAllDevices()
        // The id map lets each parent be looked up directly instead of searching the device list
        // again.
        val devicesMap = devices.associateBy { it.id }
        writeLine(output)
        for (device in devices) {
            val connectionManager = deviceConnectionService.getConnectionManager(device.id)
            val capabilities = ro3.Z0(getDeviceCapabilities(deviceDataProvider, device.id).map { it.toString() })
            // The MAC address comes from the stored device first, then from the tracked device,
            // and only then from the fixed fallback string.
            val macAddr = device.macAddress ?: deviceTracker.getTrackedDevice(device.id)?.macAddress ?: "00:00:00:00:00:00"
            writeLine(output, "=== ${device.type.caption} ${device.serialNumber} / $macAddr / udid=${device.modelName} / created=${device.lastSeenTime} / timeZone=${deviceTimeZone(device)}")
            writeLine(output)
            if (device.name != null && allowSensitiveData) {
                writeLine(output, "    Name: ${device.name}")
            }
            if (device.parentId != null) {
                val parentDevice = devicesMap[device.parentId]
                // The parent's name is printed only if the parent is in the same list and
                // sensitive data is allowed. In every other case only the parent id is printed.
                if (parentDevice == null || !allowSensitiveData) {
                     writeLine(output, "    Parent: ${device.parentId}")
                } else {
                    writeLine(output, "    Parent: ${parentDevice.name} - ${device.parentId}")
                }
            }
            writeLine(output, "    Capabilities: $capabilities")
            if (device.properties.isNotEmpty()) {
                writeLine(output, "    Properties: ${device.properties}")
            }
            val pairedDevices = pairedDevices(device)
            if (!pairedDevices.isNullOrEmpty()) {
                writeLine(output, "    Paired devices: ${pairedDevices(device)}")
            }
            writeLine(output)
            writeLine(output, "    Supported connections: ${connectionManager.getSupportedConnectionTypes()}")
            writeLine(output, "    Available connections: ${connectionManager.getAvailableConnectionTypes()}")
            // Every entry of DeviceConnectionType is checked. Types with no connection, or with a
            // connection that is not a LockableConnection, are skipped.
            DeviceConnectionType.entries.forEach { connectionType ->
                val connection = connectionManager.findConnection(connectionType)
                if (connection !is LockableConnection) {
                    return@forEach
                }
                // Connections still in their default state are not listed
                val connectionState =
                    connection.toConnectionState().takeUnless { it == ConnectionState.defaultState }
                if (connectionState == null) {
                    return@forEach
                }
                var line = "    ${connectionType.caption} connection: $connectionState"
                val locks = connection.locks
                if (locks.isNotEmpty()) {
                    line += " / locks: $locks"
                }
                writeLine(output, line)
            }

            // The state section, with its blank line before it, appears only when the service has
            // a state manager for this device.
            deviceStateService.getDeviceStateManagerOrNull(device.id)?.let { stateManager ->
                writeLine(output)
                stateManager.dump(output, "    ")
            }
            writeLine(output)
        }
    }

    /**
     * Returns early when the stats have no attempts, so neither the header nor the indented stats
     * are written.
     */
    fun dumpStats(output: DataOutput, header: String, stats: ConnectionStats) {
        if (stats.hasNoAttempts()) {
            return
        }
        writeLine(output, header)
        stats.dump(output, "        ")
    }

    private class DeviceOrderComparator : java.util.Comparator<ConnectableDevice> {
        /**
         * Orders devices by connectionCount only, with the smaller count first. No other field
         * breaks ties.
         */
        override fun compare(o1: ConnectableDevice, o2: ConnectableDevice) = compareValues(o1.connectionCount, o2.connectionCount)
    }
}
