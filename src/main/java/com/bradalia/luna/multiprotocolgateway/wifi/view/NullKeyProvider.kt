package com.bradalia.luna.multiprotocolgateway.wifi.view

import com.bradalia.luna.model.AugDevice

// Gives every device the same (null) content type.
internal object NullKeyProvider : (AugDevice) -> Any? { override fun invoke(device: AugDevice): Any? = null }
