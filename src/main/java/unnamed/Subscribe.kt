package unnamed

/** Marks an event bus handler, under the name the code imports it by. */
typealias Subscribe = org.greenrobot.eventbus.Subscribe
