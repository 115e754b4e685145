package unnamed

/**
 * A set of attributes decoded from a trait's payload (device, name, object types, auth state...).
 */
interface AttributeSource
