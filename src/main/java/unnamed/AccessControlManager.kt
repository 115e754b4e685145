package unnamed

/** AccessControlManager is com.bradalia.luna.accessControl.AccessControlManager, used here under another name. */
typealias AccessControlManager = com.bradalia.luna.accessControl.AccessControlManager
