package unnamed

/** Kotlin's Triple under the name the settings screens use for (label, description, value) rows; they read first/second/third. */
typealias LabeledVolume<A, B, C> = Triple<A, B, C>
