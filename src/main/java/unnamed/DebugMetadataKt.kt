/*
 * Rebuilds a StackTraceElement for a suspended coroutine frame from its DebugMetadata annotation.
 * The reflected label field picks the line number, and a version check runs before the
 * annotation's fields are read.
 */
package unnamed

import java.lang.reflect.Field

public fun checkDebugMetadataVersion(expected: Int, actual: Int) {
    // Versions equal to or below expected pass; a newer one throws IllegalStateException with the
    // message below.
    check(actual <= expected) {
        "Debug metadata version mismatch. Expected: $expected, got $actual. Please update the Kotlin standard library."
    }
}

public val BaseContinuationImpl.debugMetadataAnnotation: DebugMetadata?
    get() = javaClass.getAnnotation(DebugMetadata::class.java)

public val BaseContinuationImpl.debugLabel: Int
    get() =
        try {
            val field: Field = javaClass.getDeclaredField("label")
            field.isAccessible = true
            val value = field.get(this) as? Int ?: 0
            // The stored label is shifted down by one, so a stored 0 or a non-Int value gives -1,
            // meaning no line.
            value - 1
        } catch (e: Exception) {
            -1
        }

public val BaseContinuationImpl.stackTraceElement: StackTraceElement?
    get() {
        val debugMetadata = debugMetadataAnnotation ?: return null
        checkDebugMetadataVersion(1, debugMetadata.version)

        val label = debugLabel
        // A debug label of 2 reads lineNumbers[2]; any negative label, including the -1 from a
        // failed lookup, becomes line -1.
        val lineNumber = if (label < 0) -1 else debugMetadata.lineNumbers[label]
        val moduleName = ModuleNameRetriever.getModuleName(this)
        // With a module name "m" and class "a.B", the element's class reads "m/a.B".
        val className = if (moduleName == null) debugMetadata.className else "$moduleName/${debugMetadata.className}"
        return StackTraceElement(
            className,
            debugMetadata.methodName,
            debugMetadata.sourceFile,
            lineNumber,
        )
    }
