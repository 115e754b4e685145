package unnamed

import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity

/**
 * A request to enroll a lock's module before an access schedule can be used: whether to show the
 * enrollment prompt, which lock, and where the enrollment was started from.
 */
data class EnrollmentRequest(
    val showEnrollmentAlert: Boolean,
    val lockId: String,
    val source: ModuleEnrollmentActivity.Companion.Source = ModuleEnrollmentActivity.Companion.Source.ACCESS_SCHEDULE,
) {
    fun needsEnrollment(): Boolean = showEnrollmentAlert
}
