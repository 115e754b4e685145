/*
 * Starts the connection it was built with each time it is invoked.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class TransferCompletionAction(private val connection: Connection) {

    suspend operator fun invoke(collector: FlowCollector<UpdateState>) {
        connection.start()
    }
}
