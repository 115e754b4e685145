package unnamed

// The JSON object of org.json (part of Android), under the name the code uses for it.
typealias HttpResponse = org.json.JSONObject

// The same JSON object type under the other name its callers use.
typealias JsonPayload = org.json.JSONObject
