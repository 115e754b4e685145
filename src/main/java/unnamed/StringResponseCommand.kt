package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import kotlinx.coroutines.CompletableDeferred

/**
 * A command answered locally, without a device round trip: its executeBleCommand reads the value
 * from the transport and hands it to [resolve]; run() returns that value.
 */
abstract class StringResponseCommand<T> : DeviceCommand<T>() {

    private val answer = CompletableDeferred<T>()

    fun resolve(value: T) {
        answer.complete(value)
    }

    override suspend fun executeOnBLE(protocol: CommandProtocol) {
        protocol.executeBleCommand()
    }

    override suspend fun executeOnWiFi(source: OperationSource) {
        executeWifiCommand(source)
    }

    override suspend fun executeOnTransport(connection: CommandConnection) {
        executeWith(connection)
    }

    override suspend fun run(): Result<T, Throwable> =
        if (answer.isCompleted) {
            Success(answer.await())
        } else {
            Failure(IllegalStateException("$commandName was not answered"))
        }
}
