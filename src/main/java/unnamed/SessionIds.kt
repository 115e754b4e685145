/*
 * Supplies three session IDs. One is kept in shared preferences, one is its MD5 hex digest, and
 * one is a random ID that lasts only for the process. The first two are cached in volatile fields
 * with double-checked locking, so each is computed at most once per process.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.Luna
import com.bradalia.luna.utils.toHexString
import java.security.MessageDigest
import java.util.UUID

public object SessionIds {

  @Volatile
  private var persistentSessionId: String? = null

  @Volatile
  private var hashedSessionId: String? = null

  private val processSessionId: String = UUID.randomUUID().toString()

  public fun getPersistentSessionId(): String {
    persistentSessionId?.let { return it }
    synchronized(this) {
      persistentSessionId?.let { return it }
      val prefs = Luna.getInstance().getSharedPreferences(
        "app-session",
        Context.MODE_PRIVATE
      )
      // When nothing is stored yet, a new UUID is created and saved with apply, and later calls
      // read it back.
      val id = prefs.getString("persistentSessionId", null) ?: run {
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString("persistentSessionId", uuid).apply()
        uuid
      }
      persistentSessionId = id
      return id
    }
  }

  public fun getHashedSessionId(): String {
    hashedSessionId?.let { return it }
    synchronized(this) {
      hashedSessionId?.let { return it }
      // Calling getPersistentSessionId while holding this lock works because both methods lock the
      // same object and synchronized is reentrant.
      val value = getPersistentSessionId().md5Hex()
      hashedSessionId = value
      return value
    }
  }

  public fun getProcessSessionId(): String = processSessionId

  private fun String.md5Hex(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(this.toByteArray(Charsets.UTF_8))
    return digest.toHexString()
  }
}
