package unnamed

/**
 * Whether the lock's removable module is enrolled, as a row of the module settings list shows it
 * (ModuleSettingsViewHolder picks the row's status text by it). A row without a module status
 * holds null instead.
 */
enum class EnrollmentStatus {
    ENROLLED,
    UN_ENROLLED,
}
