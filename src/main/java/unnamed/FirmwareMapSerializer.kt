package unnamed

/** The settings screens' launch data (GenericSettingsViewModel): a JSON object, org.json's [org.json.JSONObject], as [HttpResponse] is. */
typealias FirmwareMapSerializer = org.json.JSONObject
