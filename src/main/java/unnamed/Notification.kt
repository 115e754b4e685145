package unnamed

/** The device notifications' second name for their base class, [BaseEvent]. */
typealias Notification = BaseEvent
