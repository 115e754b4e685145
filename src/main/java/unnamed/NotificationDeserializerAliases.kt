package unnamed

/** The notification deserializers' type (DeviceNotificationParser registers them with GsonBuilder.registerTypeAdapter): Gson's. */
typealias TypedDeserializer<T> = com.google.gson.JsonDeserializer<T>

/** The context the deserializers parse nested parts with: Gson's. */
typealias NotificationContext = com.google.gson.JsonDeserializationContext
