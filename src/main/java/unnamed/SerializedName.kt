package unnamed

/** Gson's name of a field in JSON, under the name the code uses for it. */
typealias SerializedName = com.google.gson.annotations.SerializedName

