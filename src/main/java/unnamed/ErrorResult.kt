/*
 * Describes a failed item by its icon, its appearance and the throwable behind the failure.
 * Equality and the hash both cover all three fields, and a null icon hashes as 0.
 */
package unnamed

import android.graphics.drawable.Drawable

class ErrorResult(
    override val icon: Drawable?,
    override val appearance: ImageRequest,
    val throwable: Throwable
) : ItemDescriptor() {
    override fun equals(other: Any?): Boolean = this === other || (other is ErrorResult
            && icon == other.icon
            && appearance == other.appearance
            && throwable == other.throwable)

    override fun hashCode(): Int {
        var result = icon?.hashCode() ?: 0
        result = 31 * result + appearance.hashCode()
        result = 31 * result + throwable.hashCode()
        return result
    }
}
