package unnamed

/** The event bus. */
typealias t3b = org.greenrobot.eventbus.EventBus
