package unnamed

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Tasks that are already finished, with a result or with an exception. */
object CompletedTasks {
    fun <T> ofResult(result: T): Task<T> = Tasks.forResult(result)

    fun <T> ofException(exception: Exception): Task<T> = Tasks.forException(exception)
}
