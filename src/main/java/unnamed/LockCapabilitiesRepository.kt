/*
 * Serves lock capabilities from two sources. The remote API client fetches capability responses
 * and converts them. The local database store reads, replaces and deletes rows keyed by lock ID.
 * After every local write or delete, the store emits a timestamp on its own flow from a coroutine
 * scope on the primary service.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.HostHardwareLockInfo
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.capability.response.deviceCapabilities.DeviceCapabilitiesResponse
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData_Table
import com.bradalia.luna.network.http.AugustAPIClient
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class LockCapabilitiesRepository : CapabilitiesSource<LockCapabilities> {

  companion object {
    private val LOGGER = LoggerProvider.getLogger(LockCapabilitiesRepository::class.java)
  }

  val database = FlowManager.getDatabase(ModelDatabaseMigrations::class.java)

  private val scope = CoroutineScope(ServiceRegistry.primaryService)

  /**
   * Returns a new store on every call, so each store has its own updates flow and its own lazily
   * built query objects.
   */
  override fun local(): LocalCapabilitiesSource {
    return LocalCapabilitiesSource()
  }

  override fun remote(): CapabilitiesApi {
    return CapabilitiesApi()
  }

  /**
   * A lock that has no stored row gets null capabilities, which overwrites any value it held
   * before.
   */
  fun updateCapabilities(locks: List<Lock>) {
     for (lock in locks) {
        lock.capabilities = local().get(lock.id)
     }
  }

  class CapabilitiesApi : CapabilitiesRepository<LockCapabilities> {

    override fun observeCapabilities(capabilitiesInput: CapabilitiesInput): Single<LockCapabilities> {
      return AugustAPIClient.getCapabilities(capabilitiesInput).map { toCapabilities(it) }
    }

    override fun setCapabilities(hostHardwareID: String, capabilities: LockCapabilities) {
      // Blocks the calling thread until the host lock's activity arrives; an error is thrown here.
      val response: JsonObject = AugustAPIClient.getLockActivity(hostHardwareID).blockingGet()
      capabilities.hostHardwareLockInfo = HostHardwareLockInfo.Companion.fromJson(response)
    }

    private fun toCapabilities(it: DeviceCapabilitiesResponse): LockCapabilities {
      // This list is empty, so addAll puts nothing into the builder's related capabilities.
      val relatedCapabilities: List<com.bradalia.luna.framework.Capabilities> = ArrayList()

      val builder = LockCapabilities.Builder()
              .fromAPI(it.lock)
      builder.relatedCapabilities.addAll(relatedCapabilities)
      return builder.build()
    }
  }

  inner class LocalCapabilitiesSource : DeviceCapabilityStore<LockCapabilities> {

    /**
     * The flow has no replay or buffer. An emit suspends until every current subscriber receives
     * the value, and with no subscribers the value is lost.
     */
    private val updates = MutableSharedFlow<Long>()
    private val selectSource by lazy { SQLite.select() }
    private val cache by lazy { Delete() }

    override fun remove(deviceID: String) {
      cache.from(LockCapabilitiesData::class.java)
              .where(LockCapabilitiesData_Table.LockID_LockID.eq(deviceID))
              .execute()
      fireUpdateEvent()
    }

    fun fireUpdateEvent() {
      // The emit runs in a launched coroutine, so remove and put return without waiting for
      // subscribers.
      scope.launch {
        updates.emit(System.currentTimeMillis())
      }
    }


    /**
     * A null ID skips the query and returns null. An ID with no matching row also returns null.
     */
    override fun get(deviceID: String?): LockCapabilities? {
      val dbData = deviceID?.let {
        selectSource.from(LockCapabilitiesData::class.java)
                .where(LockCapabilitiesData_Table.LockID_LockID.eq(deviceID))
                .querySingle()
      }

      if (dbData != null) {
       return LockCapabilities.Builder().fromDB(dbData).build()
      }

      return null
    }

    override fun put(deviceID: String, capabilities: LockCapabilities) {
      // An existing row is deleted first, and that delete fires its own update, so replacing an
      // entry emits twice.
      val currentItem = local().get(deviceID)
      if (currentItem != null) {
        remove(deviceID)
      }

      LOGGER.y("Saving capabilities of lock {} to the database", AugustUtils.asIdentity(deviceID))
      // saveSync writes on the calling thread, before the update event is fired.
      LockCapabilitiesData.toDB(deviceID, capabilities).saveSync(database)
      fireUpdateEvent()
    }
  }
}
