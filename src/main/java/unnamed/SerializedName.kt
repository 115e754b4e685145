package unnamed

/** Gson's name of a field in JSON, under the name the code uses for it. */
typealias SerializedName = com.google.gson.annotations.SerializedName

/** The same annotation under the name that enum constants use (AccessoryType). */
typealias SerializedValue = com.google.gson.annotations.SerializedName
