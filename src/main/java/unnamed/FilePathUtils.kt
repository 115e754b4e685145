/*
 * Measures the root prefix of a path under the platform separator; isRooted treats any nonzero
 * length as rooted.
 */
package unnamed

import java.io.File

object FilePathUtils {
    @JvmStatic
    fun isRooted(file: File): Boolean {
        return (getRootLength(file.path) > 0)
    }

    // Length of the root prefix of the path (leading separator, UNC share or drive), 0 when relative.
    @JvmStatic
    fun getRootLength(path: String): Int {
        val sep = File.separatorChar
        val slash = path.indexOf(sep)
        if (slash == 0) {
            if (path.length > 1 && path[1] == sep) {
                val nextSlash = path.indexOf(sep, 2)
                if (nextSlash >= 0) {
                    val host = path.indexOf(sep, nextSlash + 1)
                    // With '/', "//server/share/dir" gives nextSlash 8 and host 14, so it returns
                    // 15.
                    return if (host >= 0) host + 1 else path.length
                }
            }
            return 1
        }

        // With '\', "C:\dir" has its separator at 2 after ':', so it returns 3.
        if (slash > 0 && path.get(slash - 1) == ':') return slash + 1

        // A drive-only path such as "C:" counts entirely as root, returning 2.
        if (slash == -1 && path.contains(':')) return path.length

        return 0
    }
}
