package unnamed

/** The access control manager the graph hands (AppComponent.accessControlManager()), under the name the thumbnail helpers use. */
typealias AccessControlRepository2 = com.bradalia.luna.accessControl.AccessControlManager
