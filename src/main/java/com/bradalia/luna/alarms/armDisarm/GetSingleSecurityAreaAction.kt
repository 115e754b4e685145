/*
 * Fetches one security area of a house from the view model's repository. On success, it puts the
 * area into the view model's securityAreas state in place of the stored area with the same id. A
 * Result.Failure, or any Exception thrown while the result is applied, is wrapped in an EVENT-kind
 * ViewModelException and logged with the area id.
 */
package com.bradalia.luna.alarms.armDisarm

import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import unnamed.ErrorCodeMapper
import unnamed.NotificationKind

class GetSingleSecurityAreaAction(
    private val areaId: String,
    private val viewModel: AlarmArmDisarmViewModel,
    private val houseId: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AlarmArmDisarmViewModel.logger.debug("Getting data for area: $areaId")

        // The repository call sits outside the try, so anything it throws reaches the caller
        // rather than the handlers below.
        val result = viewModel.repository.getSecurityArea(houseId, areaId)
        try {
            when (result) {
                is Result.Success -> {
                    val newArea = result.value
                    // The predicate re-reads securityAreas.value for each element. When no stored
                    // area shares the new id, elements are compared against null.
                    viewModel.securityAreas.update {
                        // replaces the entry currently stored under the same area id
                        viewModel.replaceWhere(viewModel.securityAreas.value, newArea) { area: SecurityArea ->
                            area == viewModel.securityAreas.value.firstOrNull { it.areaId == newArea.areaId }
                        }
                    }
                }

                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )
                    AlarmArmDisarmViewModel.logger.error("Error fetching data for area: $areaId")
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(
                NotificationKind.EVENT,
                e,
                ErrorCodeMapper(e),
                null
            )
            AlarmArmDisarmViewModel.logger.error("Error fetching data for area: $areaId")
        }
    }
}
