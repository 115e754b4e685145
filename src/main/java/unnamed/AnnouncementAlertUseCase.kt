/*
 * Fetches the announcement alert by delegating straight to the API client wrapper and returning
 * its Result as is, so callers handle success and failure themselves.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result

@StabilityInferred(parameters = 0)
class AnnouncementAlertUseCase(
    val apiClient: AugustAPIClientWrapper,
) {
    suspend fun fetchAnnouncementAlert(): Result<AnnouncementAlertResponse> {
        return apiClient.getAnnouncementAlert()
    }
}
