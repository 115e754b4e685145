package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a message about PINs that were not deleted.
 * This is not a Parcelable object.
 *
 * @property title The title of the message.
 * @property message The content of the message.
 */
data class PinsNotDeletedMessageBody(
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String,
) {

    /**
     * Gives the same format as a generated data class toString, written out explicitly.
     */
    override fun toString(): String {
        return "PinsNotDeletedMessageBody(title=$title, message=$message)"
    }
}
