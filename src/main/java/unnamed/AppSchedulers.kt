package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/** The RxJava schedulers the app runs its work on. */
object AppSchedulers {
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    /** Background work that may block, such as database and network calls. */
    @JvmStatic
    fun background(): Scheduler = Schedulers.io()

    @JvmStatic
    fun computation(): Scheduler = Schedulers.computation()

    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun from(executor: Executor): Scheduler = Schedulers.from(executor)
}
