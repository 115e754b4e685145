package unnamed

import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.Completable
import io.reactivex.CompletableConverter
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableConverter
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeConverter
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableConverter
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleConverter
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.Callable

/**
 * Ties Rx streams and view events to Android lifecycles; the callers reach the app's binding and
 * view-event helpers through this one name, under the names listed below. A binding ends a stream
 * when its owner reaches the given event (ON_DESTROY unless given): [Converter] for as(), with the
 * end as a takeUntil() signal too (Observable, Single, Completable), and [Transformer] for compose(). A Single or a Maybe ended by
 * its owner completes without a value; in compose() a Single ends with a CancellationException.
 */
object LifecycleBinder {

    /** Completes when [owner] reaches [event]; registered and removed on the main thread. */
    private fun end(owner: LifecycleOwner, event: Lifecycle.Event): Completable =
        Observable.create<Lifecycle.Event> { emitter ->
            val observer = LifecycleEventObserver { _, current -> emitter.onNext(current) }
            owner.lifecycle.addObserver(observer)
            emitter.setCancellable { owner.lifecycle.removeObserver(observer) }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(AndroidSchedulers.mainThread())
            .filter { it == event }
            .firstElement()
            .ignoreElement()

    class Converter<T> internal constructor(private val end: Completable) :
        ObservableConverter<T, Observable<T>>, FlowableConverter<T, Flowable<T>>, SingleConverter<T, Maybe<T>>,
        MaybeConverter<T, Maybe<T>>, CompletableConverter<Completable>, CompletableSource, ObservableSource<Any> {
        override fun apply(upstream: Observable<T>): Observable<T> = upstream.takeUntil(end.toObservable<Any>())
        override fun apply(upstream: Flowable<T>): Flowable<T> = upstream.takeUntil(end.toFlowable<Any>())
        override fun apply(upstream: Single<T>): Maybe<T> = upstream.toMaybe().takeUntil(end.toMaybe<Any>())
        override fun apply(upstream: Maybe<T>): Maybe<T> = upstream.takeUntil(end.toMaybe<Any>())
        override fun apply(upstream: Completable): Completable = upstream.takeUntil(end)
        override fun subscribe(observer: CompletableObserver) = end.subscribe(observer)
        override fun subscribe(observer: io.reactivex.Observer<in Any>) = end.toObservable<Any>().subscribe(observer)
    }

    class Transformer<T> internal constructor(private val end: Completable) :
        ObservableTransformer<T, T>, FlowableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>,
        CompletableTransformer, io.reactivex.rxjava3.core.ObservableTransformer<T & Any, T & Any>,
        io.reactivex.rxjava3.core.SingleTransformer<T & Any, T & Any> {
        /** The same end for RxJava 3 streams (ended by its completion, as takeUntil reads it). */
        private val end3: io.reactivex.rxjava3.core.Completable = io.reactivex.rxjava3.core.Completable.create { emitter ->
            val subscription = end.subscribe({ emitter.onComplete() }, { emitter.tryOnError(it) })
            emitter.setCancellable { subscription.dispose() }
        }
        override fun apply(upstream: io.reactivex.rxjava3.core.Observable<T & Any>): io.reactivex.rxjava3.core.ObservableSource<T & Any> =
            upstream.takeUntil(end3.toObservable<Any>())
        override fun apply(upstream: io.reactivex.rxjava3.core.Single<T & Any>): io.reactivex.rxjava3.core.SingleSource<T & Any> =
            upstream.takeUntil(end3)
        override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.takeUntil(end.toObservable<Any>())
        override fun apply(upstream: Flowable<T>): Flowable<T> = upstream.takeUntil(end.toFlowable<Any>())
        override fun apply(upstream: Single<T>): SingleSource<T> = upstream.takeUntil(end)
        override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream.takeUntil(end.toMaybe<Any>())
        override fun apply(upstream: Completable): CompletableSource = upstream.takeUntil(end)
    }

    @JvmStatic @JvmOverloads
    fun <T> bind(owner: LifecycleOwner, event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) = Converter<T>(end(owner, event))

    @JvmStatic
    fun <T> bindUntil(owner: LifecycleOwner, event: Lifecycle.Event) = bind<T>(owner, event)

    @JvmStatic
    fun <T> untilEvent(owner: LifecycleOwner, event: Lifecycle.Event) = bind<T>(owner, event)

    @JvmStatic @JvmOverloads
    fun <T> autoDispose(owner: LifecycleOwner, event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) = bind<T>(owner, event)

    @JvmStatic
    fun <T> from(owner: LifecycleOwner) = bind<T>(owner)

    @JvmStatic
    fun <T> bindTo(owner: LifecycleOwner) = bind<T>(owner)

    @JvmStatic
    fun <T> c(owner: LifecycleOwner) = bind<T>(owner)

    @JvmStatic
    fun <T> d(owner: LifecycleOwner, event: Lifecycle.Event) = bind<T>(owner, event)

    @JvmStatic
    fun <T> forEvent(owner: LifecycleOwner, event: Lifecycle.Event) = bind<T>(owner, event)

    /** The owner's destruction, as a takeUntil() signal. */
    @JvmStatic
    fun lifecycleOf(owner: LifecycleOwner) = bind<Any>(owner)

    @JvmStatic @JvmOverloads
    fun <T> bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY) =
        Transformer<T>(end(owner, event))

    @JvmStatic
    fun <T> bindToLifecycle(owner: LifecycleOwner) = bindUntilEvent<T>(owner)

    @JvmStatic
    fun <T> untilDestroy(owner: LifecycleOwner) = bindUntilEvent<T>(owner)

    @JvmStatic
    fun <T> forActivity(owner: LifecycleOwner) = bindUntilEvent<T>(owner)

    /** TRUE for each click on [view], until disposed (the click listener is then removed). */
    @JvmStatic
    fun clicks(view: View): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        view.setOnClickListener { emitter.onNext(true) }
        emitter.setCancellable { view.setOnClickListener(null) }
    }.subscribeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun e(view: View): Observable<Boolean> = clicks(view)

    /** The next click on [view]. */
    @JvmStatic
    fun nextClick(view: View): Single<Boolean> = clicks(view).firstOrError()

    @JvmStatic
    fun firstClick(view: View): Single<Boolean> = nextClick(view)

    /** Completes on the next click on [view]. */
    @JvmStatic
    fun awaitClick(view: View): Completable = nextClick(view).ignoreElement()

    /**
     * The seek bar's events, until disposed: the tree's SeekBarProgressObservable (kind 1 = each
     * progress change, kind 2 = the user let go), which every caller reads as ProgressEvent.
     */
    @JvmStatic
    fun seekBarChanges(seekBar: SeekBar): Observable<SeekBarProgressObservable.ProgressEvent> = SeekBarProgressObservable(seekBar)

    @JvmStatic
    fun seekBarProgress(seekBar: SeekBar): Observable<SeekBarProgressObservable.ProgressEvent> = seekBarChanges(seekBar)

    @JvmStatic
    fun <T> fromCallable(callable: Callable<T>): Single<T> = Single.fromCallable(callable)

    /** The live data's non-null values while [owner] is active; observed on the main thread. */
    @JvmStatic
    fun <T> fromLiveData(liveData: LiveData<T>, owner: LifecycleOwner): Observable<T> = Observable.create<T> { emitter ->
        val observer = Observer<T> { value -> if (value != null) emitter.onNext(value) }
        liveData.observe(owner, observer)
        emitter.setCancellable { liveData.removeObserver(observer) }
    }.subscribeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun <T> bindLifecycle(liveData: LiveData<T>, owner: LifecycleOwner): Observable<T> = fromLiveData(liveData, owner)
}
