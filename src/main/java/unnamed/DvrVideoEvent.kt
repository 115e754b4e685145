/*
 * Holds a doorbell video's upload progress, optional URL and expiration, which only this class can
 * reassign.
 */
package unnamed

import com.bradalia.luna.model.utility.Event
import org.joda.time.DateTime

class DvrVideoEvent @JvmOverloads constructor(
    @Event.DoorbellEvent.VideoUploadProgress
    val progress: Int,
    val url: String?,
    videoExpiration: DateTime = DateTime.now().plusDays(30)
) {
    var expiration: DateTime = videoExpiration
        private set

    override fun toString(): String {
        return "DvrVideoEvent{" +
            "progress=" + progress +
            ", url='" + url + '\''.toString() +
            ", expiration=" + expiration +
            '}'.toString()
    }
}
