package unnamed

/**
 * Holds the application's dependency graph. Luna builds it once at start and hands it over with
 * [initialize]; get, component, appComponent, getComponent and getAppComponent all hand out
 * that same graph.
 */
object Injector {

    private lateinit var appGraph: ModuleDependency

    @JvmStatic
    fun initialize(graph: ModuleDependency) {
        appGraph = graph
    }

    @JvmStatic
    fun get(): ModuleDependency = appGraph

    @JvmStatic
    fun component(): ModuleDependency = appGraph

    @JvmStatic
    fun appComponent(): ModuleDependency = appGraph

    @JvmStatic
    fun getComponent(): ModuleDependency = appGraph

    @JvmStatic
    fun getAppComponent(): ModuleDependency = appGraph
}
