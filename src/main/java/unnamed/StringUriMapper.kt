/*
 * Adapts Android's Uri.parse to the Mapper interface and ignores the options argument.
 */
package unnamed

import android.net.Uri

class StringUriMapper : Mapper<String, Uri> {
    override fun map(data: String, options: Options): Uri {
        return Uri.parse(data)
    }
}
