package unnamed

/** A screen's view state with its status: the same thing as StatusProvider2. */
typealias ViewState = StatusProvider2
