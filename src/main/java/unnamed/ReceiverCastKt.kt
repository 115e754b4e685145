/*
 * Casts a Device2 to InternalDevice and throws ClassCastException when it is not one.
 */
package unnamed

public fun Device2.castReceiver(): InternalDevice = this as InternalDevice
