package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Builds styled text: text appended while a span is pushed gets that span, up to the matching
 * [popSpan]; [build] closes the spans still open.
 */
class BulletTextBuilder {

    private val text = SpannableStringBuilder()

    private val openSpans = ArrayDeque<Pair<Any, Int>>()

    fun append(value: CharSequence): BulletTextBuilder = apply { text.append(value) }

    fun appendText(value: CharSequence): BulletTextBuilder = append(value)

    fun appendNewline(): BulletTextBuilder = append("\n")

    fun pushSpan(span: Any): BulletTextBuilder = apply { openSpans.addLast(span to text.length) }

    fun withSpan(span: Any): BulletTextBuilder = pushSpan(span)

    fun span(span: Any): BulletTextBuilder = pushSpan(span)

    fun appendSpan(span: Any): BulletTextBuilder = pushSpan(span)

    fun popSpan(): BulletTextBuilder = apply {
        val (span, start) = openSpans.removeLast()
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): CharSequence {
        while (openSpans.isNotEmpty()) popSpan()
        return text
    }

    override fun toString(): String = build().toString()
}
