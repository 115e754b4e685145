package com.google.android.gms.home.matter.commissioning

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

/**
 * An [ApiException] containing a [MatterCommissioningErrorDetails] object for
 * Matter-specific error details.
 */
class MatterCommissioningApiException(status: Status, val errorDetails: MatterCommissioningErrorDetails) :
  ApiException(status)
