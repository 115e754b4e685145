package unnamed

import com.bradalia.luna.Luna

/**
 * Holds the application's dependency graph. It is built once, on first use, from the running
 * [Luna] application; get, component, appComponent, getComponent and getAppComponent all hand out
 * that same graph.
 */
object Injector {

    private val appGraph: AppComponent by lazy {
        DaggerAppComponent.builder().application(Luna.getInstance()).build()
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
