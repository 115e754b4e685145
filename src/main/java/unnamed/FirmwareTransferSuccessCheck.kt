/*
 * Reports true while the update state is anything but Finished, and false once it is.
 */
package unnamed

internal class FirmwareTransferSuccessCheck {

    suspend operator fun invoke(state: UpdateState): Boolean {
        return state !is UpdateState.Finished
    }
}
