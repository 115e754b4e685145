package unnamed

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.Executor

/**
 * Android's main thread: as the Rx scheduler that results are observed on, and as an executor
 * that posts runnables to the main looper.
 */
class MainScheduler private constructor() : Executor {
    private val handler = Handler(Looper.getMainLooper())

    /** Queues the runnable on the main thread, even when called from it. */
    fun post(runnable: Runnable): Boolean = handler.post(runnable)

    override fun execute(command: Runnable) {
        post(command)
    }

    companion object {
        private val shared by lazy { MainScheduler() }

        @JvmStatic
        fun getInstance(): MainScheduler = shared

        @JvmStatic
        fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

        @JvmStatic
        fun get(): Scheduler = mainThread()

        @JvmStatic
        fun main(): Scheduler = mainThread()

        @JvmStatic
        fun instance(): Scheduler = mainThread()
    }
}
