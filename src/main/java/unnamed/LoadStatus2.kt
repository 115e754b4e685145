package unnamed

/**
 * Load state of the activity feed's paged list (ActivityFeedViewModel, which imports it as
 * LoadStatus; the tree's LoadStatus is another enum): a refresh or a next page is under way, the
 * page arrived, the list has no more pages, or the fetch failed.
 */
enum class LoadStatus2 {
    ON_REFRESH,
    ON_LOADING_MORE,
    LOADING_COMPLETED,
    LOADING_END,
    FAILURE,
}
