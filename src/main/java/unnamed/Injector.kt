package unnamed

/**
 * Holds the application's dependency graph. Luna builds it once at start and hands it over with
 * [initialize]; get, component, appComponent, getComponent and getAppComponent all hand out
 * that same graph.
 */
object Injector {

    private lateinit var appGraph: AppComponent

    @JvmStatic
    fun initialize(graph: AppComponent) {
        appGraph = graph
    }

    @JvmStatic
    fun get(): AppComponent = appGraph

    @JvmStatic
    fun component(): AppComponent = appGraph

    @JvmStatic
    fun appComponent(): AppComponent = appGraph

    @JvmStatic
    fun getComponent(): AppComponent = appGraph

    @JvmStatic
    fun getAppComponent(): AppComponent = appGraph
}
