/*
 * File helpers: resolving a relative path by joining strings, deleting a tree bottom-up, and
 * splitting a name at its last dot.
 */
package unnamed

import java.io.File

/**
 * Resolves [relative] against this file.
 */
fun File.resolveFile(relative: File): File {
    if (isRooted(relative)) {
        return relative
    }

    val currentPath: String = toString()
    val separatorChar = File.separatorChar

    // A separator is added only when needed: "a" with "b" gives "a/b" on Unix, "a/" gives "a/b",
    // and an empty path gives just "b".
    return if (currentPath.isEmpty() || currentPath.endsWith(separatorChar)) {
        File("$currentPath$relative")
    } else {
        File("$currentPath$separatorChar$relative")
    }
}

fun File.resolveFileName(relative: String) = resolveFile(File(relative))

fun File.deleteRecursively(): Boolean {
    // Deletes children before parents and carries on after failures; a file that is already gone
    // counts as deleted.
    return walkBottomUp().fold(true) { res, it -> (it.delete() || !it.exists()) && res }
}

val File.fileExtension: String
    get() {
        return name.substringAfterLast('.', "")
    }

val File.fileNameWithoutExtension: String
    get() {
        return name.substringBeforeLast(".")
    }
