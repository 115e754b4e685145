package unnamed

import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription
import com.bradalia.luna.network.http.AugustAPIClient
import kotlinx.coroutines.rx2.await

/**
 * The remote side of the doorbell event detail data (DoorbellEventDetailRepository): premium
 * subscriptions and DVR recordings come from the web API. Doorbells come from the local
 * [DoorbellSource], as its remote members come from here.
 */
class PerformancePublisher : PremiumDoorbellSource {
    override suspend fun getPremiumSubscriptions(): List<PremiumSubscription> =
        AugustAPIClient.getPremiumSubscriptions().await()

    override suspend fun getDvrRecording(id: String, dvrid: String): DvrVideoEvent =
        AugustAPIClient.getVideoUrl(id, dvrid).await()

    override suspend fun getDoorbell(deviceID: String): Doorbell {
        // Callers must not use this; the local source answers it.
        throw UnsupportedOperationException()
    }

    companion object {
        val instance = PerformancePublisher()
    }
}
