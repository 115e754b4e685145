package unnamed

/** An org.json object. */
typealias f49 = org.json.JSONObject
