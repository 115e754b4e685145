/*
 * Passes a progress response only when its state differs from state (any state passes if that is
 * null) and the response is unequal to previous.
 */
package unnamed

class QueryProgressFilter(
    private val state: FirmwareTransferState?,
    private val previous: ProgressResponse?
) {
    suspend operator fun invoke(progress: ProgressResponse): Boolean =
        (state == null || progress.state != state) && progress != previous
}
