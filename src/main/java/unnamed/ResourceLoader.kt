/*
 * Opens a classpath resource as an input stream and returns null when the resource is not found.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.InputStream
import java.net.URLConnection

class ResourceLoader {
    fun openResource(path: String): InputStream? {
        val classLoader = this::class.java.classLoader
        // A null class loader falls back to the system class loader's lookup.
        return if (classLoader == null) {
            ClassLoader.getSystemResourceAsStream(path)
        } else {
            val resource = classLoader.getResource(path)
            if (resource == null) {
                null
            } else {
                (FirebasePerfUrlConnection.instrument(resource.openConnection()) as URLConnection).apply {
                    // URL caching is turned off before the stream is opened.
                    useCaches = false
                }.inputStream
            }
        }
    }
}
