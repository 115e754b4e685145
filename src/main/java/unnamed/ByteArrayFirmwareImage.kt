/*
 * Wraps firmware already held in memory as a FirmwareUpdateImage; each openStream call returns a
 * new stream that reads the same byte array from its start.
 */
package unnamed

import com.tallevo.device.core.model.FirmwareVersion

import java.io.ByteArrayInputStream
import java.io.InputStream

class ByteArrayFirmwareImage(
    version: FirmwareVersion,
    expectedVersion: FirmwareVersion?,
    private val bytes: ByteArray,
    size: Int,
    needUpdateMasterChipset: Boolean
) : FirmwareUpdateImage(size, needUpdateMasterChipset, version, expectedVersion) {
    override fun openStream(): InputStream = ByteArrayInputStream(bytes)
}
