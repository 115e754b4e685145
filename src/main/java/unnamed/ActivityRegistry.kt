package unnamed

/** ActivityRegistry is org.greenrobot.eventbus.EventBus, used here under another name: the app's event bus (register, unregister, post, @Subscribe). */
typealias ActivityRegistry = org.greenrobot.eventbus.EventBus
