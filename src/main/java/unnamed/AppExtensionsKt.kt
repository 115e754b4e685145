package unnamed

/**
 * The app's graph: each access calls AppComponent.getInstance().
 */
val app: AppComponent
    get() = AppComponent.getInstance()
