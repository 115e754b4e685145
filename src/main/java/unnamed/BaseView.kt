package unnamed

/** The view side of a presenter pair: the presenter hands itself over with setPresenter. */
interface BaseView<T> {
    fun setPresenter(presenter: T)
}
