package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.announcement.AnnouncementAlertResponse
import com.bradalia.luna.network.http.APIClientWrapper
import com.bradalia.luna.utils.ApiResult

@StabilityInferred(parameters = 0)
class AnnouncementAlertUseCase(
    val apiClient: APIClientWrapper,
) {
    /**
     * Returns the client's result unchanged, with no mapping or retry here.
     */
    suspend fun fetchAnnouncementAlert(): ApiResult<AnnouncementAlertResponse> {
        return apiClient.getAnnouncementAlert()
    }
}
