package com.bradalia.luna.model.devicePicker

/**
 * The server's answer to the geofence perimeter rules request (GeofencePerimeterRulesFetcher).
 * The app reads none of its fields yet: it only tells a successful answer from a failed one.
 */
class GeofencePerimeterRulesResponse
