package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.bradalia.luna.system.globalconfig.GlobalConfig
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Locally stores the last saved [GlobalConfig], along with the time it was first
 * created and the time it was last updated.
 *
 * [isConfigChanged] tells whether a given config differs from the stored one.
 */
class GlobalConfigStore(context: Context) : NamedItem {
  companion object

  /**
   * Local storage.
   */
  private val prefs: SharedPreferences = context.getSharedPreferences(
    "global-config",
    Context.MODE_PRIVATE,
  )

  override val label: String
    get() = prefs.getString("api", "")!!

  val createdTime: DateTime?
    get() {
      val stamp = prefs.getLong("created", 0)
      // getLong returns the default 0 when the key is missing, so 0 means "never saved" and maps
      // to null.
      return if (stamp == 0L) null else DateTime(stamp, DateTimeZone.UTC)
    }

  val updatedTime: DateTime?
    get() {
      val stamp = prefs.getLong("updated", 0)
      return if (stamp == 0L) null else DateTime(stamp, DateTimeZone.UTC)
    }

  /**
   * Returns true if nothing has been stored yet or [other] differs from the stored config.
   */
  fun isConfigChanged(other: GlobalConfig): Boolean {
    // No created time means nothing was saved yet, so any config counts as changed.
    if (!hasCreatedTime()) {
      return true
    }
    // Both sides as GlobalConfig, which are equal when their api strings are.
    return GlobalConfig(other) != GlobalConfig(label)
  }

  fun hasCreatedTime() = createdTime != null

  /**
   * Saves the config.
   */
  fun saveConfig(globalConfig: GlobalConfig) {
    // Keep the first created time, if available.
    val created = this.createdTime

    // We store time in UTC.
    prefs.edit()
      .run {
        val now = DateTime.now(DateTimeZone.UTC)

        // Stores the created time only the first time.
        if (created == null) {
          // Written only on the first save, so later saves keep the original created time.
          putLong("created", now.millis)
        }

        // Update time
        putLong("updated", now.millis)
        putString("api", globalConfig.label)
      }
      .commit()
  }
}
