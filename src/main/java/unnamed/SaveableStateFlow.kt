package unnamed

import androidx.annotation.MainThread
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/**
 * A wrapping [StateFlow] whose state is persisted in a [SavedStateHandle]
 * instance under [savedStateKey].
 */
class SaveableStateFlow<T> @MainThread constructor(
    val savedStateKey: String,
    val savedStateHandle: SavedStateHandle,
    initialValue: T,
) : StateFlow<T> {
    /**
     * If the handle already holds a value under savedStateKey, that value is used and initialValue
     * is ignored. The secondary constructor keys by ViewModel class name, so two such flows in one
     * ViewModel on the same handle share one entry. This class only reads; writes go through the
     * handle.
     */
    private val stateFlow = savedStateHandle.getStateFlow(savedStateKey, initialValue)
    override val replayCache: List<T> get() = stateFlow.replayCache
    override val value: T get() = stateFlow.value
    override suspend fun collect(collector: FlowCollector<T>) = stateFlow.collect(collector)

    /**
     * Creates a [SaveableStateFlow] keyed by the class name of [viewModel].
     *
     * @param viewModel The [ViewModel] which contains the [SaveableStateFlow].
     * @param savedStateHandle The [SavedStateHandle] that persists the value.
     * @param initialValue The [T] type initial state value.
     */
    @MainThread
    constructor(
        viewModel: ViewModel,
        savedStateHandle: SavedStateHandle,
        initialValue: T,
    ) : this(
        savedStateKey = viewModel::class.java.name,
        savedStateHandle = savedStateHandle,
        initialValue = initialValue,
    )
}
