package unnamed

/** The details a MetricsProvider builds for an event: org.json.JSONObject under another name, as [EventData]. */
typealias ImmutableEventData = org.json.JSONObject
