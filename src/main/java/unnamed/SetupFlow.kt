package unnamed

/**
 * The setup flow a scanned or typed serial number starts (BarcodeScanViewModel.resolveFlow): a
 * Matrix module, or a smart lock.
 */
enum class SetupFlow {
    MATRIX_MODULE_FLOW,
    SMART_LOCK_FLOW,
}
