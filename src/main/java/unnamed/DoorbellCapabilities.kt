/*
 * Holds doorbell capabilities from the DAO in a map keyed by doorbell serial number, loaded once
 * on first use of capabilitiesById.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class DoorbellCapabilities(
    private val doorbellCapabilitiesDao: DoorbellCapabilitiesDao,
    private val augustAPIClientWrapper: AugustAPIClientWrapper,
) {
    private val capabilitiesById by lazy {
        buildCapabilityMap()
    }

    private fun buildCapabilityMap(): Map<String, DoorbellCapabilitiesEntity> {
        val all = doorbellCapabilitiesDao.getAllCapabilities()
        // With duplicate serial numbers the last entity wins. Later DAO changes are not seen,
        // because the lazy map is never rebuilt.
        return all.associateBy { it.doorbellSerialNumber }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DoorbellCapabilities::class.simpleName)
    }
}
