package unnamed

/** A third name for the device notifications' base class, [BaseEvent]. */
typealias Notification3 = BaseEvent
