package unnamed

import android.content.Context

/**
 * One row of a simple list dialog (MaterialSimpleListAdapter): its text and, when there is one, the
 * URL of its avatar, which the adapter loads into the row's icon.
 */
class SimpleListItem private constructor(val content: CharSequence?, val icon: String?) {

    class Builder(@Suppress("unused") private val context: Context) {
        private var content: CharSequence? = null
        private var avatarUrl: String? = null

        fun content(content: CharSequence?): Builder = apply { this.content = content }

        fun avatarUrl(url: String?): Builder = apply { avatarUrl = url }

        fun build(): SimpleListItem = SimpleListItem(content, avatarUrl)
    }
}
