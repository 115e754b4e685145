/*
 * Declares opening an InputStream for an ok7 name, which may be null.
 */
package unnamed

import java.io.InputStream

interface ResourceStreamOpener {
  fun openStream(fqName: ok7): InputStream?
}
