package unnamed

/**
 * Each emitted list, nulls included, goes through ListConverter before reaching downstream.
 */
class ListCollector<T>(private val downstream: Collector<ConvertedList>) : Collector<List<T?>> {

    override suspend fun emit(value: List<T?>) {
        downstream.emit(ListConverter.convert(value))
    }

}
