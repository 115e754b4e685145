/*
 * Builds a mutable House from HouseData. fromData copies the id, decodes the HTML name, parses the
 * image URL and converts the locks and users. Each field stays null when its source is null.
 */
package unnamed

import androidx.core.text.HtmlCompat

import com.tallevo.model.data.HouseData

import java.net.URL

/**
 * A house built from [HouseData].
 */
class House {

    var houseId: String? = null
    var houseName: String? = null
    var imageUrl: URL? = null
    var locks: List<LockModel?>? = null
    var users: List<User>? = null

    /**
     * Null fields print as "null", for example "House[null::h1]".
     */
    override fun toString(): String {
        return "House[" + houseName + "::" + houseId + "]"
    }

    companion object HouseFactory {

        fun fromData(houseData: HouseData): House {
            val i: House = House()
            i.houseId = houseData.HouseID
            if (houseData.HouseName != null) {
                // The name is decoded from HTML, so entities become plain text; for example, "A
                // &amp; B" becomes "A & B".
                i.houseName = HtmlCompat.fromHtml(houseData.HouseName, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            }

            if (houseData.imageInfo != null) {
                // The URL constructor throws MalformedURLException when the "url" value is not a
                // valid URL, and that makes fromData fail as a whole.
                i.imageUrl = URL(houseData.imageInfo.get("url").asString)
            }

            if (houseData.locks != null) {
                // getLockArray is called only once the locks field is known to be non-null.
                i.locks = houseData.getLockArray()
            }

            val users = houseData.users
            if (users != null) {
                i.users = User.fromJsonList(users)
            }

            return i;
        }
    }
}
