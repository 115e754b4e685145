package unnamed

/** DecodeOptions is coil's request Options (context, size, scale, ...), used here under another name. */
typealias DecodeOptions = coil.request.Options
