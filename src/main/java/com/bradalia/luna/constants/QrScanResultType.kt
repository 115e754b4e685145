package com.bradalia.luna.constants

/** Outcome of a setup QR scan, handed to the scan-result screen ("qr_scan_result_type"). */
enum class QrScanResultType {
    RESULT_SUCCESS,
    RESULT_FAILED
}
