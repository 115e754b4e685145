package com.bradalia.luna.exception

import com.tallevo.foundation.exception.AugustException

/**
 * A sync of cached data with the server failed; cause is the failed request's error.
 */
class DataSyncException(message: String, cause: Throwable?) : AugustException(message, cause)
