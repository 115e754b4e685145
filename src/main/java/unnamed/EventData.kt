package unnamed

/** A device's details for a metrics event, as key/value JSON (org.json.JSONObject under another name). */
typealias EventData = org.json.JSONObject
