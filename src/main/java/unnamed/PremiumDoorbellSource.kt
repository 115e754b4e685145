/*
 * Suspending contract that loads premium subscriptions, a DVR video event by two ids, and a
 * doorbell by device id.
 */
package unnamed

import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription

interface PremiumDoorbellSource {
    suspend fun getPremiumSubscriptions(): List<PremiumSubscription>
    suspend fun getDvrRecording(id: String, dvrid: String): DvrVideoEvent
    suspend fun getDoorbell(deviceID: String): Doorbell
}
