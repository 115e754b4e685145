/*
 * Describes one firmware image by its size, primary flag, base version and an optional required
 * host version; subclasses supply its bytes through openStream.
 */
package unnamed

import com.tallevo.device.core.model.FirmwareVersion

import java.io.InputStream

abstract class FirmwareUpdateImage(
    val imageSize: Int,
    val isPrimary: Boolean,
    val baseVersion: FirmwareVersion,
    val requiredHostVersion: FirmwareVersion?,
) {
    abstract fun openStream(): InputStream

    override fun toString(): String {
        return "FirmwareUpdateImage(imageSize=$imageSize, isPrimary=$isPrimary, requiredHostVersion=$requiredHostVersion)"
    }
}
