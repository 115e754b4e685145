package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration

/**
 * Each function in this file only forwards its arguments, in the same order, to a delegate, so a
 * parameter change here has to be matched in the delegate.
 */
fun <T> emptyFlow(): Flow2<T> = FlowBuilders.d()

fun cancelCollector(collector: Collector<*>) = FlowLifecycleKt.b(collector)

fun <T> guardedFlow(flow: Flow2<T>): Flow2<T> = FlowTransformsKt.a(flow)

suspend fun <T> firstValue(flow: Flow2<T>): T = FlowTerminalsKt.a(flow)

suspend fun <T> firstMatching(flow: Flow2<T>, predicate: suspend (T) -> Boolean): T = FlowTerminalsKt.b(flow, predicate)

suspend fun <T> lastValue(flow: Flow2<T>): T = FlowTerminalsKt.c(flow)

suspend fun <T> lastMatching(flow: Flow2<T>, predicate: suspend (T) -> Boolean): T = FlowTerminalsKt.d(flow, predicate)

fun <T> flowFromCollector(block: suspend Collector<T>.() -> Unit): Flow2<T> = FlowBuilders.e(block)

/**
 * This has the same signature as combinePair but forwards to a different delegate, so the two are
 * not interchangeable.
 */
fun <T1, T2, R> combineUnsafe(flow1: Flow2<T1>, flow2: Flow2<T2>, transform: suspend (T1, T2) -> R): Flow2<R> = FlowCombineKt.e(flow1, flow2, transform)

fun <T> singleValue(t: T): Flow2<T> = FlowBuilders.f(t)

fun <T> flowOnContext(flow: Flow2<T>, context: CoroutineContext): Flow2<T> = FlowOpsKt.e(flow, context)

fun <T> launchCollectIn(flow: Flow2<T>, scope: CoroutineContextHolder): Job2 = FlowCollectKt.d(flow, scope)

fun <T, R> mapLatestFlow(flow: Flow2<T>, transform: suspend (T) -> R): Flow2<R> = FlowOperatorsKt.a(flow, transform)

fun <T> mergeAll(flows: Iterable<Flow2<T>>): Flow2<T> = FlowOperatorsKt.b(flows)

/**
 * The vararg arrives as an array and is passed on as one array argument, not spread.
 */
fun <T> mergeVararg(vararg flows: Flow2<T>): Flow2<T> = FlowOperatorsKt.c(flows)

fun <T> catchErrors(flow: Flow2<T>, action: suspend Collector<T>.(Throwable) -> Unit): Flow2<T> = FlowLifecycleKt.d(flow, action)

fun <T> onEachValue(flow: Flow2<T>, action: suspend (T) -> Unit): Flow2<T> = FlowTransformsKt.b(flow, action)

fun <T> onStartFlow(flow: Flow2<T>, onStart: suspend Collector<T>.() -> Unit): Flow2<T> = FlowLifecycleKt.e(flow, onStart)

fun <T> receiveFlow(channel: ReceivingChannel<out T>): Flow2<T> = FlowChannelsKt.e(channel)

/**
 * times is a Long, so retry counts above Int range pass through unchanged.
 */
fun <T> retryOnError(flow: Flow2<T>, times: Long, predicate: suspend (Throwable) -> Boolean): Flow2<T> = FlowRetryKt.e(flow, times, predicate)

/**
 * attempt is passed to retry as a Long next to the cause.
 */
fun <T> retryWhenCondition(flow: Flow2<T>, retry: suspend Collector<T>.(cause: Throwable, attempt: Long) -> Boolean): Flow2<T> = FlowRetryKt.g(flow, retry)

fun <T, R> scanValues(flow: Flow2<T>, initial: R, operation: suspend (acc: R, value: T) -> R): Flow2<R> = FlowTransformsKt.c(flow, initial, operation)

fun <T> reduceValues(flow: Flow2<T>, operation: suspend (acc: T, value: T) -> T): Flow2<T> = FlowTransformsKt.d(flow, operation)

fun <T, R> runningFoldValues(flow: Flow2<T>, initial: R, operation: suspend (acc: R, value: T) -> R): Flow2<R> = FlowTransformsKt.e(flow, initial, operation)

fun <T> shareInScope(
    flow: Flow2<T>,
    scope: CoroutineContextHolder,
    started: SharingStarted,
    replay: Int
): ListFlow<T> = FlowShareKt.e(flow, scope, started, replay)

fun <T> asFlowOf(it: Iterable<T>): Flow2<T> = FlowBuilders.a(it)

fun <T> stateInScope(flow: Flow2<T>, scope: CoroutineContextHolder, started: SharingStarted, initial: T): ValueProvider<T> = FlowShareKt.f(flow, scope, started, initial)

fun <T> sharedFlowOf(sharedFlow: ObservableSharedFlow<T>): ListFlow<T> = FlowShareKt.a(sharedFlow)

/**
 * This forwards to a different delegate than takeFlow, despite the matching signature.
 */
fun <T> takeFirst(flow: Flow2<T>, count: Int): Flow2<T> = FlowTakeKt.e(flow, count)

fun <T> stateFlowOf(stateFlow: MutableStateFlow<T>): ValueProvider<T> = FlowShareKt.b(stateFlow)

/**
 * This forwards to a different delegate than takeWhileFlow, despite the matching signature.
 */
fun <T> takeWhileTrue(flow: Flow2<T>, predicate: suspend (T) -> Boolean): Flow2<T> = FlowTakeKt.f(flow, predicate)

fun <T> bufferFlow(flow: Flow2<T>, capacity: Int, onBufferOverflow: BufferOverflow): Flow2<T> = FlowOpsKt.a(flow, capacity, onBufferOverflow)

fun <T, R> transformFlow(flow: Flow2<T>, transform: suspend Collector<R>.(value: T) -> Unit): Flow2<R> = FlowOperatorsKt.d(flow, transform)

fun <T, R> mapWhile(flow: Flow2<T>, transform: suspend Collector<R>.(value: T) -> Boolean): Flow2<R> = FlowTakeKt.g(flow, transform)

fun <T> producerFlow(block: suspend ProducerScope<T>.() -> Unit): Flow2<T> = FlowBuilders.b(block)

fun <T> indexedFlow(flow: Flow2<T>): Flow2<IndexedValue<T>> = FlowTransformsKt.f(flow)

/**
 * This shares its signature with catchErrors but forwards to a different file, so swapping one for
 * the other can change behaviour.
 */
fun <T> catchFlow(flow: Flow2<T>, action: suspend Collector<T>.(Throwable) -> Unit): Flow2<T> = FlowRetryKt.a(flow, action)

/**
 * The declared return type is a non-null Throwable.
 */
suspend fun <T> emitCatching(flow: Flow2<T>, collector: Collector<T>): Throwable = FlowRetryKt.b(flow, collector)

fun <T> channelFlow(block: suspend ProducerScope<T>.() -> Unit): Flow2<T> = FlowBuilders.c(block)

suspend fun collectAll(flow: Flow2<*>) = FlowCollectKt.a(flow)

suspend fun <T> collectEach(flow: Flow2<T>, block: suspend (T) -> Unit) {
    FlowCollectKt.b(flow, block)
}

fun <T1, T2, T3, T4, T5, R> combineFive(
    flow1: Flow2<T1>,
    flow2: Flow2<T2>,
    flow3: Flow2<T3>,
    flow4: Flow2<T4>,
    flow5: Flow2<T5>,
    transform: suspend (T1, T2, T3, T4, T5) -> R
): Flow2<R> = FlowCombineKt.b(flow1, flow2, flow3, flow4, flow5, transform)

fun <T1, T2, T3, R> combineThree(
    flow1: Flow2<T1>,
    flow2: Flow2<T2>,
    flow3: Flow2<T3>,
    transform: suspend (T1, T2, T3) -> R
): Flow2<R> = FlowCombineKt.c(flow1, flow2, flow3, transform)

fun <T1, T2, R> combinePair(flow1: Flow2<T1>, flow2: Flow2<T2>, transform: suspend (T1, T2) -> R): Flow2<R> = FlowCombineKt.d(flow1, flow2, transform)

fun <T> conflateFlow(flow: Flow2<T>): Flow2<T> = FlowOpsKt.d(flow)

fun <T> consumeChannel(channel: ReceivingChannel<T>): Flow2<T> = FlowChannelsKt.b(channel)

/**
 * The timeout here is a plain millisecond count, while debounceDynamic and debounceDuration
 * compute one per value.
 */
fun <T> debounceBy(flow: Flow2<T>, timeoutMillis: Long): Flow2<T> = FlowDebounceKt.c(flow, timeoutMillis)

fun <T> debounceDynamic(flow: Flow2<T>, timeoutMillis: (T) -> Long): Flow2<T> = FlowDebounceKt.d(flow, timeoutMillis)

/**
 * The timeout is a kotlin.time.Duration, where debounceDynamic takes milliseconds.
 */
fun <T> debounceDuration(flow: Flow2<T>, timeout: (T) -> Duration): Flow2<T> = FlowDebounceKt.g(flow, timeout)

fun <T> distinctValues(flow: Flow2<T>): Flow2<T> = DistinctFlowKt.e(flow)

fun <T> distinctWithFn(flow: Flow2<T>, fn: (a: T, b: T) -> Boolean): Flow2<T> = DistinctFlowKt.f(flow, fn)

fun <T, K> distinctByKey(flow: Flow2<T>, key: (T) -> K): Flow2<T> = DistinctFlowKt.g(flow, key)

fun <T> takeFlow(flow: Flow2<T>, count: Int): Flow2<T> = FlowTakeKt.b(flow, count)

fun <T> takeWhileFlow(flow: Flow2<T>, predicate: suspend (T) -> Boolean): Flow2<T> = FlowTakeKt.c(flow, predicate)

suspend fun <T> emitAllTo(collector: Collector<T>, flow: Flow2<T>) = FlowCollectKt.c(collector, flow)

suspend fun <T> emitAllChannel(collector: Collector<T>, channel: ReceivingChannel<T>) = FlowChannelsKt.c(collector, channel)
