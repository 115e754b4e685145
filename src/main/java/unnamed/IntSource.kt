package unnamed

/**
 * A source of an int value (DefaultIntSource's supertype; DeviceLogLevel reads a device event's
 * log level from it). No file calls a member through this type, so it declares none.
 */
interface IntSource
