/*
 * Repository for doorbell event details that switches every call to
 * ServiceRegistry.secondaryService before delegating. Subscriptions and DVR recordings come from
 * the remote source, and the doorbell itself comes from the local source. One instance is shared
 * through getOrCreate.
 */
package unnamed

import androidx.core.util.Preconditions
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.premium.PremiumSubscription
import kotlinx.coroutines.withContext

class DoorbellEventDetailRepository
private constructor(
  doorbellEventDetailLocalDataSource: PremiumDoorbellSource,
  doorbellEventDetailRemoteDataSource: PremiumDoorbellSource,
) : PremiumDoorbellSource {
  // Preconditions.checkNotNull throws NullPointerException at construction if a source is null,
  // for example when called from Java.
  private val localDataSource: PremiumDoorbellSource =
    Preconditions.checkNotNull(doorbellEventDetailLocalDataSource)
  private val remoteDataSource: PremiumDoorbellSource =
    Preconditions.checkNotNull(doorbellEventDetailRemoteDataSource)

  override suspend fun getPremiumSubscriptions(): List<PremiumSubscription> =
    withContext(ServiceRegistry.secondaryService) {
      remoteDataSource.getPremiumSubscriptions()
    }

  override suspend fun getDvrRecording(doorbellId: String, dvrId: String): DvrVideoEvent =
    withContext(ServiceRegistry.secondaryService) {
      remoteDataSource.getDvrRecording(doorbellId, dvrId)
    }

  override suspend fun getDoorbell(doorbellId: String): Doorbell =
    withContext(ServiceRegistry.secondaryService) { localDataSource.getDoorbell(doorbellId) }

  companion object {
    private var instance: DoorbellEventDetailRepository? = null

    /** Returns the shared repository, creating it on first use. */
    fun getOrCreate(
      doorbellEventDetailLocalDataSource: PremiumDoorbellSource,
      doorbellEventDetailRemoteDataSource: PremiumDoorbellSource
    ): DoorbellEventDetailRepository {
      // Only the first call's sources are kept; later calls return the same instance and ignore
      // their arguments.
      if (instance == null) {
        instance =
          DoorbellEventDetailRepository(
            doorbellEventDetailLocalDataSource,
            doorbellEventDetailRemoteDataSource
          )
      }
      return instance!!
    }
  }
}
