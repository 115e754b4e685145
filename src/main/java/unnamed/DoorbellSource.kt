/*
 * Serves doorbells from an injected repository, while its premium subscription and DVR recording
 * lookups always throw.
 */
package unnamed

import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription
import javax.inject.Inject

class DoorbellSource : PremiumDoorbellSource {
    override suspend fun getPremiumSubscriptions(): List<PremiumSubscription> {
        throw UnsupportedOperationException()
    }

    override suspend fun getDvrRecording(id: String, dvrid: String): DvrVideoEvent {
        throw UnsupportedOperationException()
    }

    @Inject
    lateinit var doorbellRepository: DoorbellRepository

    /**
     * Fills doorbellRepository during construction, so getDoorbell can use the lateinit field once
     * an instance exists.
     */
    init {
        AppComponent.get().inject(this)
    }

    override suspend fun getDoorbell(deviceID: String): Doorbell {
        // A missing doorbell becomes an IllegalStateException that names the device ID.
        return doorbellRepository.getDoorbell(deviceID) ?: error("No doorbell $deviceID")
    }

    companion object {
        val instance = DoorbellSource()
    }
}
