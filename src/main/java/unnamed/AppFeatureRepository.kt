package unnamed

import androidx.collection.ArrayMap
import java.util.Collections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/** Provides app feature values stored in the database, with static overrides. */
class AppFeatureRepository internal constructor(private val appFeatureDao: AppFeatureDao) {

  companion object {

    @JvmStatic
    fun getRepository(): AppFeatureRepository {
      return AppComponent.get().appFeatures()
    }

    /**
     * Overrides a feature with [value], or with null when [featureEnabled] is false, and returns
     * the same [AppFeatureKey].
     *
     * An [Error] is thrown if the same feature is overridden twice.
     */
    fun <T : Any> AppFeatureKey<T>.overrideFeature(
      featureEnabled: Boolean,
      value: T,
    ): AppFeatureKey<T> {
      // A second override of the same key throws, even when the first override stored null.
      if (FEATURE_OVERRIDES.containsKey(this)) {
        throw Error("The app feature cannot be overridden twice")
      }

      if (featureEnabled) {
        FEATURE_OVERRIDES[this] = value
      } else {
        // The null entry still marks the key as overridden, so a later override of this key
        // throws.
        FEATURE_OVERRIDES[this] = null
      }

      return this
    }

    /** Sentinel value saved in [localCache] for features that have no value */
    private val NULL_SENTINEL = Any()

    /** Map of features to static overrides */
    private val FEATURE_OVERRIDES: MutableMap<AppFeatureKey<*>, Any?> =
      Collections.synchronizedMap(ArrayMap())
  }

  private val gson = GsonProvider2.gson

  /** Local cache of the database for quick access */
  private val localCache = Collections.synchronizedMap(HashMap<String, Any?>())

  /** Retrieves [feature] from the database suspending until ready. */
  suspend fun <T> fetch(feature: AppFeatureKey<T>, defaultValue: T = feature.defaultValue): T {
    // A missing or null value falls back to defaultValue.
    return getOrNull(feature) ?: defaultValue
  }

  /** Retrieves [feature] from the database blocking until ready. */
  operator fun <T> get(feature: AppFeatureKey<T>): T {
    return getBlocking(feature)
  }

  /** Retrieves [feature] from the database blocking until ready. */
  fun <T> getBlocking(feature: AppFeatureKey<T>, defaultValue: T = feature.defaultValue): T {
    // Blocks the calling thread until the database read finishes.
    return runBlocking { fetch(feature, defaultValue) }
  }

  /** Retrieves [feature] from the overrides, the cache or the database, or null if it has no value. */
  suspend fun <T> getOrNull(feature: AppFeatureKey<T>): T? {
    // Overrides take precedence over both the cache and the database.
    @Suppress("UNCHECKED_CAST")
    FEATURE_OVERRIDES[feature]?.let { return it as T }

    // Kotlin's getOrPut treats a stored null as absent, so NULL_SENTINEL caches "no row" and later
    // reads skip the database query.
    @Suppress("UNCHECKED_CAST")
    return localCache.getOrPut(feature.name) {
      appFeatureDao.getValueByName(feature.name)?.let { gson.fromJson(it, feature.type) }
        ?: NULL_SENTINEL
    }
      .let { if (it == NULL_SENTINEL) null else it as T }
  }

  /** Observe changes to [feature] in the database. */
  fun <T> observe(feature: AppFeatureKey<T>, defaultValue: T = feature.defaultValue): Flow<T> {
    // Reads the database directly, so static overrides and the local cache do not apply here.
    return appFeatureDao
      .observeValueByName(feature.name)
      .map { it?.let { gson.fromJson<T>(it, feature.type) } }
      .map { it ?: defaultValue }
  }

  /** Updates app features contained within [json]. */
  suspend fun update(json: JsonObject) {
    // Each value is saved as its JSON text, which lets getOrNull parse it back with Gson.
    val entities =
      json.entrySet().map { AppEntity(name = it.key, value = it.value.toString()) }

    appFeatureDao.insertEntities(entities)

    // Runs after the insert, so the next read loads the new values and nothing stale stays cached.
    localCache.clear()
  }

  /** Updates app features contained within [json] blocking until ready */
  fun updateBlocking(json: JsonObject) {
    return runBlocking { update(json) }
  }
}
