/*
 * Exposes kotlin.suspend as static fields, one built by ok7, one by mo2.
 */
package unnamed

@JvmField
val suspendFqName = ok7("kotlin.suspend")

@JvmField
val suspendClassId = mo2(gkg.z, lec.o("suspend"))
