package unnamed

/**
 * One row of the module settings list: the feature, its enrollment status (shown at the end of the
 * row when known), whether the row shows its forward icon, and whether it can be selected.
 */
data class ModuleSetting(
    val feature: LockFeature,
    val enrollmentStatus: EnrollmentStatus?,
    val showRightIcon: Boolean,
    val isEnabled: Boolean,
)
