package com.bradalia.luna.model.devicePicker

/**
 * The server's answer to the geofence perimeter rules request (GeofencePerimeterRulesFetcher).
 * DeviceSetupRulesViewModel reads whether device setup is allowed; Gson fills the field by its name.
 */
class GeofencePerimeterRulesResponse(val canSetupDevice: Boolean)
