package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand

/**
 * A command whose whole work runs inside the send (executeBleCommand, executeWifiCommand or the
 * transport): there is no reply to wait for, so run() reports success, and a failure has already
 * thrown from the send.
 */
abstract class SuspendingCommand : DeviceCommand<Unit>() {

    override suspend fun executeOnBLE(protocol: CommandProtocol) {
        protocol.executeBleCommand()
    }

    override suspend fun executeOnWiFi(source: OperationSource) {
        executeWifiCommand(source)
    }

    override suspend fun executeOnTransport(connection: CommandConnection) {
        executeWith(connection)
    }

    override suspend fun run(): Result<Unit, Throwable> = unitSuccess
}
