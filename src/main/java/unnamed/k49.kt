package unnamed

/** An org.json tokener. */
typealias k49 = org.json.JSONTokener
