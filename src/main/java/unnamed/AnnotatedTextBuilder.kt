package unnamed

import android.content.Context
import android.text.Annotation
import android.text.ParcelableSpan
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import androidx.annotation.StringRes

/**
 * A utility to construct string content that may contain `Annotation` entities, and apply mappings
 * of these annotations keys/values to spans. This is intended to support rendering markup that
 * can be used within Android resources. For example:
 *
 * `<annotation piece1="piece1">This text is annotated</annotation>`
 */
internal class AnnotatedTextBuilder(
    ctx: Context,
    private val spanMapper: (name: String, value: String?) -> ParcelableSpan?,
    @StringRes vararg markupStringIds: Int
) {
    /**
     * The texts are loaded once, at construction, in the order the ids were given.
     */
    private val textParts: List<CharSequence> =
        markupStringIds.asList().mapNotNull { ctx.getText(it) }

    fun buildText(): CharSequence {
        val builder = SpannableStringBuilder()
        for (part in textParts) {
            // Resources without markup come back as plain strings, so they are appended without
            // mapping.
            if (part !is SpannedString) {
                builder.append(part)
                continue
            }

            // SpannedString is immutable, so the spans go on a mutable copy. The original
            // Annotation spans stay in the copy.
            val withAnnotations = SpannableString(part)

            part.getSpans(0, part.length, Annotation::class.java).forEach {
                // A null from spanMapper leaves that annotation unstyled. Exclusive bounds stop
                // text inserted at the edges from extending the span.
                spanMapper(it.key, it.value)?.let { span -> withAnnotations.setSpan(
                    span,
                    part.getSpanStart(it),
                    part.getSpanEnd(it),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                ) }
            }

            builder.append(withAnnotations)
        }
        return builder
    }
}
