/*
 * Sends a lock's entry-code management setting to the API. updateEntryCodeManagement wraps the
 * flag in a selection body, passes it with the lock id, and returns the API response as it comes
 * back.
 */
package unnamed

import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.google.gson.annotations.SerializedName

class EnrollmentUpdater(private val lockRepository: LockRepository, private val api: AugustAPIClientWrapper) {

    suspend fun updateEntryCodeManagement(
        useAugustAsEntryCodeManager: Boolean,
        lockId: String,
    ): ApiResponse<SuccessResponse> {
        return api.updateEntryCodeManagementSelection(
            EntryCodeManagementSelection(useAugustAsEntryCodeManager), lockId,
        )
    }

    data class EnrollmentUpdate(
        val moduleType: String?,
        val lockId: String,
        val serialNumber: String?,
        val enrolledStatus: Boolean
    )

    /**
     * Gson writes the private flag under the fixed JSON key entryCodeManagementEnabled.
     */
    data class EntryCodeManagementSelection(
        @SerializedName("entryCodeManagementEnabled")
        private val entryCodeManagementEnabled: Boolean
    )
}
