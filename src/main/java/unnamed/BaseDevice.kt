package unnamed

/** The SDK's device model base; SmartLock is its one subclass and no file reads a member through it. */
abstract class BaseDevice
