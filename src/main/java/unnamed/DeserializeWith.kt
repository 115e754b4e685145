package unnamed

/** The deserializer a type is read with: Gson's [com.google.gson.annotations.JsonAdapter] (e.g. ExtModuleStatus's StringValueDeserializer). */
typealias DeserializeWith = com.google.gson.annotations.JsonAdapter
