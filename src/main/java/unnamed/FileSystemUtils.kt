package unnamed

import java.io.FileNotFoundException
import java.io.IOException

/**
 * Creates [file] if it doesn't exist yet.
 */
@Throws(IOException::class)
fun FileStore.createFileIfMissing(file: FilePath) {
  if (!exists(file)) {
    // Opening a sink creates an empty file; closing it at once writes nothing.
    closeResource(openSink(file))
  }
}

/**
 * Recursively delete files inside the tree of [dir] and finally delete [dir] itself too.
 * Does nothing if [dir] doesn't exist.
 */
fun FileStore.deleteRecursively(dir: FilePath) {
  val childFiles = try {
    list(dir)
  } catch (fe: FileNotFoundException) {
    // A missing directory counts as already deleted.
    return
  }

  var firstException: IOException? = null

  // Delete children first
  for (entry in childFiles) {
    try {
      if (metadata(entry).isDirectory) {
        // Delete children and the dir itself if entry is a dir
        deleteRecursively(entry)
      } else {
        // Delete regular file
        delete(entry)
      }
    } catch (ex: IOException) {
      // Keeps deleting after a failure so as many entries as possible go; only the first error is
      // rethrown.
      if (firstException == null) {
        firstException = ex
      }
    }
  }

  // Finally delete dir itself once its children are gone
  if (firstException == null) {
    delete(dir)
  }

  // Following delete, rethrow first exception if it happens
  if (firstException != null) {
    throw firstException
  }
}
