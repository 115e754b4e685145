package unnamed

/**
 * Specific failures that can occur during setup.
 */
enum class SetupFailureReason2 {
  /** An unknown failure occurred. */
  UNKNOWN_FAILURE,

  /** Failed to discover the device. */
  DISCOVERY_FAILED,

  STATE_SAVE_FAILED,

  /** The username and or password are incorrect. */
  INCORRECT_CREDENTIALS,

  /** Failed to connect to the device. */
  COMMUNICATION_CONNECTION_FAILED,

  /** The device communication could not be setup, due to no device currently being available. */
  COMMUNICATION_CONNECTION_UNAVAILABLE,

  /** Something broke internally within the device communication library during communication. */
  COMMUNICATIONS_BROKE_DOWN,

  /** The device communication failed to disconnect from the device. */
  COMMUNICATION_DISCONNECTION_FAILED,

  STATE_RESTORATION_FAILED,

  BRIDGE_OVERRIDE_SETUP,

  /**
   * There is already an existing bridge configured with this device, the user is attempting to
   * setup a new bridge.
   */
  BRIDGE_ALREADY_SETUP
}
