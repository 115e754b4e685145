package unnamed

/** The JSON field name of a property. */
typealias rlf = com.google.gson.annotations.SerializedName
