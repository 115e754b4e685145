/*
 * Base class for parsers that turn a notification header and JSON body into a Notification, or
 * null. Subclasses implement parse and can fill a key-to-class map through registerType.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.tallevo.device.communication.notification.core.NotificationHeader
import kotlin.reflect.KClass

abstract class NotificationParser {

  private var enabled = false

  open fun isEnabled(): Boolean {
    return enabled
  }

  fun <T : Any> MutableMap<String, Class<out T>>.registerType(
    key: String,
    klass: KClass<out T>
  ) {
    // Stores the Java class, so a repeated key replaces the earlier entry.
    this[key] = klass.java
  }

  abstract fun parse(
    header: NotificationHeader,
    data: JsonObject,
    context: JsonDeserializationContext
  ): Notification?
}
