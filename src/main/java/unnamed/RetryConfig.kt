package unnamed

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * A retryWhen handler: each error is retried after the delay until maxRetries retries have been
 * made, then the error passes on. The count starts again for each subscription.
 */
open class RetryConfig(
    private val maxRetries: Int,
    private val delay: Long,
    private val unit: TimeUnit,
) : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(errors: Flowable<Throwable>): Publisher<*> {
        var retries = 0
        return errors.flatMap { error ->
            if (++retries <= maxRetries) Flowable.timer(delay, unit) else Flowable.error<Long>(error)
        }
    }

    /** The same retries as a handler for an Observable chain's retryWhen. */
    fun forObservable(): Function<Observable<Throwable>, ObservableSource<*>> = Function { errors ->
        var retries = 0
        errors.flatMap { error -> if (++retries <= maxRetries) Observable.timer(delay, unit) else Observable.error<Long>(error) }
    }

    class Policy(maxRetries: Int, delay: Long, unit: TimeUnit) : RetryConfig(maxRetries, delay, unit)

    class WithDelay(maxRetries: Int, delay: Long, unit: TimeUnit) : RetryConfig(maxRetries, delay, unit)

    class Reusable(maxRetries: Int, delay: Long, unit: TimeUnit) : RetryConfig(maxRetries, delay, unit)

    class Builder(maxRetries: Int, delay: Long, unit: TimeUnit) : RetryConfig(maxRetries, delay, unit)
}
