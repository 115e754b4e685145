package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.shareIn

/**
 * Shares a flow once the metadata controller reports that the data is ready.
 *
 * @param ghpCoreMetadataController controller that provides the ready flow.
 */
open class DataReadyFlowProvider(
    ghpCoreMetadataController: CloudSessionManager
) {
    private val readyFlow = ghpCoreMetadataController.stateFlow

    /**
     * While the ready state is unknown, data is treated as not ready when this is set, and as ready otherwise.
     */
    private val assumeReadyWhenUnknown = ghpCoreMetadataController.isEnabled

    private fun isDataReady(ghpCoreMetadata: GhpCoreMetadata): Boolean {
        val isReady =
            if (ghpCoreMetadata.connectionState == null) {
                if (assumeReadyWhenUnknown) {
                    AppLogger.get().verbose().log("Data ready state is not yet available, assuming data is not ready")
                    false
                } else {
                    AppLogger.get().info().log("Data ready state is not yet available, assuming data is ready.")
                    true
                }
            } else {
                if (ghpCoreMetadata.connectionState == ConnectionState.READY) {
                    AppLogger.get().info().log("Data ready state is %s", ghpCoreMetadata.connectionState)
                    true
                } else {
                    AppLogger.get().verbose().log("Data ready state is %s, waiting for ready signal", ghpCoreMetadata.connectionState)
                    false
                }
            }
        return isReady
    }

    /**
     * Starts collecting this flow once the data is ready and shares it in [scope].
     */
    fun <T> Flow<T>.awaitReadyData(scope: CoroutineScope): StateFlowWrapper<T> {
        // Each call builds its own filtered ready flow.
        val readyData = readyFlow.filter { isDataReady(it) }

        AppLogger.get().info().log("takeThenDiscard after the data is ready.")

        // The receiver is collected only after a ready emission. catch {} swallows errors, so the
        // shared flow simply stops emitting. Upstream stays active for 2000 ms after the last
        // subscriber leaves. The single replayed value is dropped as soon as sharing stops, and
        // new subscribers get the latest value.
        val sharedFlow = readyData
            .takeThenDiscard(1)
            .flatMapLatest { this@awaitReadyData }
            .distinctUntilChanged()
            .catch { }
            .shareIn(
                scope,
                SharingStarted.WhileSubscribed(2000L, 0L),
                1
            )
        return StateFlowWrapper(sharedFlow)
    }
}
