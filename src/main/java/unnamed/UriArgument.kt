/*
 * An image input body type that carries a Uri.
 */
package unnamed

import android.net.Uri

internal class UriArgument(val uri: Uri) : ImageInput.BodyType()
