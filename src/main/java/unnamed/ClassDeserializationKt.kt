/*
 * Each helper calls a lookup on the receiver and returns its a() result, or null.
 */
package unnamed

fun ew9.findDeserializedClass(classId: ClassId, metadataVersion: pyb): mw9? {
    return c(classId, metadataVersion)?.a()
}

fun ew9.findDeserializedJavaClass(javaClass: JavaClass, metadataVersion: pyb): mw9? {
    return b(javaClass, metadataVersion)?.a()
}
