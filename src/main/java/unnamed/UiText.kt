/*
 * Represents display text either as a string resource id or as a literal string. The constructor
 * chooses the form, and resolveWith turns it into a String using Resources. resolveWith, hashCode
 * and compareTo check resIdWithArgs first, then the plain id, then the literal.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes

internal class UiText : Comparable<UiText> {

    /**
     * -1 means no resource, which the literal constructor leaves in place.
     */
    @StringRes
    @JvmField
    var stringResId: Int = -1

    private var resIdWithArgs: Pair<Int, Array<String>> = Pair(-1, emptyArray())
    private var literalText: String? = null

    constructor(@StringRes stringResId: Int) {
        this.stringResId = stringResId
    }

    constructor(literalText: String) {
        this.literalText = literalText
    }

    fun resolve(context: Context): String = resolveWith(context.resources)

    fun resolveWith(resources: Resources) = when {
        resIdWithArgs.first != -1 -> resources.getString(resIdWithArgs.first, *resIdWithArgs.second)
        // When neither id is set, literalText must be non-null, or !! throws.
        stringResId != -1 -> resources.getString(stringResId)
        else -> literalText!!
    }

    override fun hashCode() = when {
        resIdWithArgs.first != -1 -> stringResId + resIdWithArgs.second.hashCode()
        stringResId != -1 -> stringResId
        else -> literalText!!.hashCode()
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other?.javaClass != UiText::class.java -> false
        // Two literals both carry id -1 and fall through to comparing their text. Two resource
        // texts have null literals, so matching ids are equal.
        stringResId != (other as UiText).stringResId -> false
        else -> literalText == other.literalText
    }

    /**
     * Literal texts sort before resource texts and among themselves by String.compareTo. Resource
     * texts then order by id; for example, UiText("b") < UiText(5).
     */
    override fun compareTo(other: UiText): Int = when {
        this === other -> 0
        literalText != null -> when {
            other.literalText != null -> literalText!!.compareTo(other.literalText!!)
            else -> -1
        }
        other.literalText != null -> 1
        resIdWithArgs.first != -1 -> when {
            other.resIdWithArgs.first != -1 -> resIdWithArgs.first.compareTo(other.resIdWithArgs.first)
            else -> -1
        }
        other.resIdWithArgs.first != -1 -> 1
        else -> stringResId.compareTo(other.stringResId)
    }

}
