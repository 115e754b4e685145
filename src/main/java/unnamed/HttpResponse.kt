package unnamed

// The JSON object of org.json (part of Android), under the name the code uses for it.
typealias HttpResponse = org.json.JSONObject
