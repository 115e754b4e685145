package unnamed

/** Marks an event bus handler. */
typealias rrg = org.greenrobot.eventbus.Subscribe
