package unnamed

/** An org.json array. */
typealias e49 = org.json.JSONArray
