/*
 * Extension functions that wrap a raw string in the GoogleAutomationId or GoogleDeviceId model
 * types.
 */
package unnamed

import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleAutomationId
import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId

internal fun String.toAutomationId() = GoogleAutomationId(this)

internal fun String.toDeviceId() = GoogleDeviceId(this)
