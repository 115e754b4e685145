package unnamed

import android.text.Html

/** Turns the HTML entities of a server-given text back into characters ("&amp;" -> "&"); a null text throws. */
object HtmlUtil {
    @JvmStatic
    fun unescapeHtml(text: String?): String = Html.fromHtml(text!!, Html.FROM_HTML_MODE_LEGACY).toString()
}
