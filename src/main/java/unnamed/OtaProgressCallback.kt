package unnamed

/**
 * The firmware update's [ProgressListener] under the name Keypad implements it by (its own listener
 * class is called ProgressListener).
 */
interface OtaProgressCallback : ProgressListener
