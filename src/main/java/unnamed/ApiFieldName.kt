package unnamed

/** The JSON field name of a property (Gson), under the name the window-actuator models use. */
typealias ApiFieldName = com.google.gson.annotations.SerializedName
