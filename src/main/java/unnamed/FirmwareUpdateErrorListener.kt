/*
 * Callback that receives the Throwable when a firmware update fails.
 */
package unnamed

interface FirmwareUpdateErrorListener {
    fun onFirmwareUpdateError(error: Throwable)
}
