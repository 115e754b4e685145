package unnamed

/** An image load request: coil's [coil.request.ImageRequest]. */
typealias ImageRequest = coil.request.ImageRequest
