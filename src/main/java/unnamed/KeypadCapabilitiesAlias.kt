package unnamed

/** The keypad part of a device capabilities response (declared in KeypadCapabilities.kt as KeypadCapabilitiesResponse). */
typealias KeypadCapabilities = KeypadCapabilitiesResponse
