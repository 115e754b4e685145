/*
 * Gives readable top-level names to flow operations: each function passes its arguments, in order
 * and unchanged, to one member of another type such as FlowBuilders or FlowCombineKt and, except
 * collectEach, returns that member's result, adding no checks or state of its own. Types not
 * imported here, such as ReceivingChannel, MutableStateFlow, SharingStarted, BufferOverflow and
 * ProducerScope, resolve in package unnamed, while Flow, FlowCollector and SharedFlow come from
 * kotlinx.coroutines.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

fun <T> emptyFlow(): Flow<T> = FlowBuilders.d()

/**
 * Expression body with no declared type, so the return type is whatever FlowLifecycleKt.b returns
 * and changes with it; collectAll, emitAllTo and emitAllChannel work the same way.
 */
fun cancelCollector(collector: FlowCollector<*>) = FlowLifecycleKt.b(collector)

fun <T> guardedFlow(flow: Flow<T>): Flow<T> = FlowTransformsKt.a(flow)

suspend fun <T> firstValue(flow: Flow<T>): T = FlowTerminalsKt.a(flow)

suspend fun <T> firstMatching(flow: Flow<T>, predicate: suspend (T) -> Boolean): T = FlowTerminalsKt.b(flow, predicate)

suspend fun <T> lastValue(flow: Flow<T>): T = FlowTerminalsKt.c(flow)

suspend fun <T> lastMatching(flow: Flow<T>, predicate: suspend (T) -> Boolean): T = FlowTerminalsKt.d(flow, predicate)

fun <T> flowFromCollector(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = FlowBuilders.e(block)

/**
 * Same parameter and return types as combinePair, but it calls FlowCombineKt.e rather than d, so
 * swapping the two still compiles while running a different target.
 */
fun <T1, T2, R> combineUnsafe(flow1: Flow<T1>, flow2: Flow<T2>, transform: suspend (T1, T2) -> R): Flow<R> = FlowCombineKt.e(flow1, flow2, transform)

fun <T> singleValue(t: T): Flow<T> = FlowBuilders.f(t)

fun <T> flowOnContext(flow: Flow<T>, context: CoroutineContext): Flow<T> = FlowOpsKt.e(flow, context)

fun <T> launchCollectIn(flow: Flow<T>, scope: CoroutineContextHolder): Job2 = FlowCollectKt.d(flow, scope)

fun <T, R> mapLatestFlow(flow: Flow<T>, transform: suspend (T) -> R): Flow<R> = FlowOperatorsKt.a(flow, transform)

fun <T> mergeAll(flows: Iterable<Flow<T>>): Flow<T> = FlowOperatorsKt.b(flows)

/**
 * Inside the body flows is an Array<out Flow<T>>, handed to FlowOperatorsKt.c as one array
 * argument rather than spread.
 */
fun <T> mergeVararg(vararg flows: Flow<T>): Flow<T> = FlowOperatorsKt.c(flows)

fun <T> catchErrors(flow: Flow<T>, action: suspend FlowCollector<T>.(Throwable) -> Unit): Flow<T> = FlowLifecycleKt.d(flow, action)

fun <T> onEachValue(flow: Flow<T>, action: suspend (T) -> Unit): Flow<T> = FlowTransformsKt.b(flow, action)

fun <T> onStartFlow(flow: Flow<T>, onStart: suspend FlowCollector<T>.() -> Unit): Flow<T> = FlowLifecycleKt.e(flow, onStart)

/**
 * Takes ReceivingChannel<out T>, while consumeChannel takes ReceivingChannel<T>, and the two
 * forward to different FlowChannelsKt members, e and b.
 */
fun <T> receiveFlow(channel: ReceivingChannel<out T>): Flow<T> = FlowChannelsKt.e(channel)

fun <T> retryOnError(flow: Flow<T>, times: Long, predicate: suspend (Throwable) -> Boolean): Flow<T> = FlowRetryKt.e(flow, times, predicate)

fun <T> retryWhenCondition(flow: Flow<T>, retry: suspend FlowCollector<T>.(cause: Throwable, attempt: Long) -> Boolean): Flow<T> = FlowRetryKt.g(flow, retry)

fun <T, R> scanValues(flow: Flow<T>, initial: R, operation: suspend (acc: R, value: T) -> R): Flow<R> = FlowTransformsKt.c(flow, initial, operation)

fun <T> reduceValues(flow: Flow<T>, operation: suspend (acc: T, value: T) -> T): Flow<T> = FlowTransformsKt.d(flow, operation)

/**
 * Same signature as scanValues, but it forwards to FlowTransformsKt.e instead of c.
 */
fun <T, R> runningFoldValues(flow: Flow<T>, initial: R, operation: suspend (acc: R, value: T) -> R): Flow<R> = FlowTransformsKt.e(flow, initial, operation)

fun <T> shareInScope(
    flow: Flow<T>,
    scope: CoroutineContextHolder,
    started: SharingStarted,
    replay: Int
): SharedFlow<T> = FlowShareKt.e(flow, scope, started, replay)

fun <T> asFlowOf(it: Iterable<T>): Flow<T> = FlowBuilders.a(it)

/**
 * Unlike shareInScope, the result is typed as ValueProvider<T>, not SharedFlow, and an initial
 * value is required instead of a replay count.
 */
fun <T> stateInScope(flow: Flow<T>, scope: CoroutineContextHolder, started: SharingStarted, initial: T): ValueProvider<T> = FlowShareKt.f(flow, scope, started, initial)

fun <T> sharedFlowOf(sharedFlow: ObservableSharedFlow<T>): SharedFlow<T> = FlowShareKt.a(sharedFlow)

fun <T> takeFirst(flow: Flow<T>, count: Int): Flow<T> = FlowTakeKt.e(flow, count)

fun <T> stateFlowOf(stateFlow: MutableStateFlow<T>): ValueProvider<T> = FlowShareKt.b(stateFlow)

fun <T> takeWhileTrue(flow: Flow<T>, predicate: suspend (T) -> Boolean): Flow<T> = FlowTakeKt.f(flow, predicate)

fun <T> bufferFlow(flow: Flow<T>, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> = FlowOpsKt.a(flow, capacity, onBufferOverflow)

fun <T, R> transformFlow(flow: Flow<T>, transform: suspend FlowCollector<R>.(value: T) -> Unit): Flow<R> = FlowOperatorsKt.d(flow, transform)

fun <T, R> mapWhile(flow: Flow<T>, transform: suspend FlowCollector<R>.(value: T) -> Boolean): Flow<R> = FlowTakeKt.g(flow, transform)

fun <T> producerFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = FlowBuilders.b(block)

fun <T> indexedFlow(flow: Flow<T>): Flow<IndexedValue<T>> = FlowTransformsKt.f(flow)

/**
 * Same signature as catchErrors, but it forwards to FlowRetryKt.a instead of FlowLifecycleKt.d.
 */
fun <T> catchFlow(flow: Flow<T>, action: suspend FlowCollector<T>.(Throwable) -> Unit): Flow<T> = FlowRetryKt.a(flow, action)

/**
 * The declared result is a non-null Throwable, so callers get no nullable value from this wrapper.
 */
suspend fun <T> emitCatching(flow: Flow<T>, collector: FlowCollector<T>): Throwable = FlowRetryKt.b(flow, collector)

/**
 * Same signature as producerFlow, but it forwards to FlowBuilders.c instead of b.
 */
fun <T> channelFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = FlowBuilders.c(block)

suspend fun collectAll(flow: Flow<*>) = FlowCollectKt.a(flow)

/**
 * Block body, so whatever FlowCollectKt.b returns is dropped and this function returns Unit.
 */
suspend fun <T> collectEach(flow: Flow<T>, block: suspend (T) -> Unit) {
    FlowCollectKt.b(flow, block)
}

fun <T1, T2, T3, T4, T5, R> combineFive(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    transform: suspend (T1, T2, T3, T4, T5) -> R
): Flow<R> = FlowCombineKt.b(flow1, flow2, flow3, flow4, flow5, transform)

fun <T1, T2, T3, R> combineThree(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    transform: suspend (T1, T2, T3) -> R
): Flow<R> = FlowCombineKt.c(flow1, flow2, flow3, transform)

fun <T1, T2, R> combinePair(flow1: Flow<T1>, flow2: Flow<T2>, transform: suspend (T1, T2) -> R): Flow<R> = FlowCombineKt.d(flow1, flow2, transform)

fun <T> conflateFlow(flow: Flow<T>): Flow<T> = FlowOpsKt.d(flow)

fun <T> consumeChannel(channel: ReceivingChannel<T>): Flow<T> = FlowChannelsKt.b(channel)

fun <T> debounceBy(flow: Flow<T>, timeoutMillis: Long): Flow<T> = FlowDebounceKt.c(flow, timeoutMillis)

/**
 * The timeout selector here is a plain (T) -> Long rather than a suspend function, so it can't
 * call suspending code; debounceDuration's selector and distinctWithFn's comparator are likewise
 * non-suspending.
 */
fun <T> debounceDynamic(flow: Flow<T>, timeoutMillis: (T) -> Long): Flow<T> = FlowDebounceKt.d(flow, timeoutMillis)

fun <T> debounceDuration(flow: Flow<T>, timeout: (T) -> Duration): Flow<T> = FlowDebounceKt.g(flow, timeout)

fun <T> distinctValues(flow: Flow<T>): Flow<T> = DistinctFlowKt.e(flow)

fun <T> distinctWithFn(flow: Flow<T>, fn: (a: T, b: T) -> Boolean): Flow<T> = DistinctFlowKt.f(flow, fn)

fun <T, K> distinctByKey(flow: Flow<T>, key: (T) -> K): Flow<T> = DistinctFlowKt.g(flow, key)

/**
 * Same signature as takeFirst, but it forwards to FlowTakeKt.b instead of e.
 */
fun <T> takeFlow(flow: Flow<T>, count: Int): Flow<T> = FlowTakeKt.b(flow, count)

/**
 * Same signature as takeWhileTrue, but it forwards to FlowTakeKt.c instead of f.
 */
fun <T> takeWhileFlow(flow: Flow<T>, predicate: suspend (T) -> Boolean): Flow<T> = FlowTakeKt.c(flow, predicate)

suspend fun <T> emitAllTo(collector: FlowCollector<T>, flow: Flow<T>) = FlowCollectKt.c(collector, flow)

suspend fun <T> emitAllChannel(collector: FlowCollector<T>, channel: ReceivingChannel<T>) = FlowChannelsKt.c(collector, channel)
