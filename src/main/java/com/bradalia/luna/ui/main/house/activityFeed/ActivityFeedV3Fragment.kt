/*
 * Shows a house's activity feed in a RecyclerView with pull-to-refresh, a paging footer and a date
 * label that follows scrolling. onCreateView inflates the footer and a layout chosen by the
 * resolved feed version. onViewCreated binds the views and calls setupViews, which wires the
 * listeners and starts the first refresh. It then observes the view model's list and load status.
 * The load status drives the refresh spinner, which footer view is shown and whether load more
 * triggers automatically. Every load needs the house id from the arguments, so with no id nothing
 * is requested.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.main.house.activityFeed.adapter.ActivityFeedAdapter
import unnamed.FeedVersionResolver
import unnamed.LoadMoreView
import unnamed.LoadStatus
import unnamed.isLoading

class ActivityFeedV3Fragment: BaseFragment() {
    /**
     * Read lazily from the "houseId" argument set by newInstance; when null, every refresh and
     * load-more call is skipped.
     */
    private val houseId: String? by lazy { arguments?.getString("houseId") }
    /**
     * Resolved once per fragment instance; it picks both the adapter and the layout in
     * layoutResId.
     */
    private val version: FeedVersionResolver.FeedVersion = FeedVersionResolver().resolve()
    private val adapter: ActivityFeedAdapter by lazy { ActivityFeedAdapter(version) }
    /**
     * Shared with scrollListener, which reads the first visible position from it.
     */
    private val layoutManager = LinearLayoutManager(this.context)

    private lateinit var activityFeedDateIndicator: TextView
    private lateinit var activityFeedSwipeRefresh: SwipeRefreshLayout
    private lateinit var activityFeedRecyclerView: RecyclerView

    // Shows the date tagged on the first visible item in the date indicator
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // If no view is laid out at that position, or its tag is not a String, the label keeps
            // its old text.
            layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
                ?.getTag(R.id.activity_feed_date_indicator)
                ?.takeIf { it is String }
                ?.let { activityFeedDateIndicator.text = it as String }
        }
    }

    private fun setupViews() {
        adapter.y()?.run {
            setLoadMoreEnabled(true)
            setAutoLoadMore(true)
            setOnLoadMoreListener {
                houseId?.let { viewModel.loadMoreData(it) }
            }
        }
        // Tapping the failure footer retries the same load-more request.
        footView.findViewById<View>(R.id.footer_load_failure).setOnClickListener {
            houseId?.let { viewModel.loadMoreData(it) }
        }
        adapter.y()?.loadMoreView = LoadMoreView()
        // footView must already be inflated in onCreateView, which runs before onViewCreated;
        // otherwise the lateinit access throws.
        adapter.P(footView)
        activityFeedRecyclerView.layoutManager = layoutManager
        activityFeedRecyclerView.adapter = adapter
        activityFeedRecyclerView.addOnScrollListener(scrollListener)
        activityFeedSwipeRefresh.apply {
            setOnRefreshListener {
                // Turns auto load more back on before refreshing, since LOADING_END turned it off.
                adapter.y()?.setAutoLoadMore(true)
                houseId?.let { viewModel.refreshData(it) }
            }
        }

        houseId?.let { viewModel.refreshData(it) }
    }

    lateinit var footView : View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with no parent, so the layout params on the footer's root XML element are not
        // applied.
        footView = inflater.inflate(R.layout.foot_order_list, null)
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onDestroyView() {
        // The layoutManager field outlives this view, and a LayoutManager can be attached to only
        // one RecyclerView at a time, so detaching it lets a recreated view take it.
        activityFeedRecyclerView.removeOnScrollListener(scrollListener)
        activityFeedRecyclerView.layoutManager = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under a different key than the "houseId" argument key.
        outState.putString("com.bradalia.house_extras_key", houseId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityFeedDateIndicator = view.findViewById(R.id.activity_feed_date_indicator)
        activityFeedRecyclerView = view.findViewById(R.id.activity_feed_recycler_view)
        activityFeedSwipeRefresh = view.findViewById(R.id.activity_feed_swipe_refresh)
        setupViews()
        // Both observers are tied to viewLifecycleOwner, so they are dropped with the view and
        // added again for each new one.
        viewModel.getDataList().observe(viewLifecycleOwner) { adapter.R(it) }
        viewModel.getLoadingState().observe(viewLifecycleOwner) {
            activityFeedSwipeRefresh.isRefreshing = it.isLoading()
            updateFootVisibility(it)
            if (!it.isLoading()) {
                adapter.y()?.setAutoLoadMore(true)
            }
            // This check runs last, so LOADING_END always leaves auto load more off, whatever
            // isLoading() returned. FAILURE leaves it on.
            if (it == LoadStatus.LOADING_END) {
                adapter.y()?.setAutoLoadMore(false)
            }
        }
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this, ActivityFeedViewModelFactory(requireActivity().application)).get(ActivityFeedViewModel::class.java)
    }

    private val layoutResId by lazy {
        when (version) {
            // V4 gets activity_feed_v3; every other version gets the no-background layout.
            FeedVersionResolver.FeedVersion.V4 -> R.layout.activity_feed_v3
            else -> R.layout.activity_feed_no_background_v3
        }
    }

    /**
     * A status missing from this map hides all three footer views.
     */
    private val loadStatusViewIds
            = mapOf(
            LoadStatus.ON_LOADING_MORE to R.id.footer_loading,
            LoadStatus.FAILURE to R.id.footer_load_failure,
            LoadStatus.LOADING_END to R.id.footer_load_end,
    )

    private fun updateFootVisibility(loadStatus: LoadStatus) {
        // For example, FAILURE shows footer_load_failure and hides the loading and end views.
        loadStatusViewIds.forEach{
            footView.findViewById<View>(it.value).visibility = if (it.key == loadStatus) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(houseId: String) = ActivityFeedV3Fragment().apply {
            arguments = Bundle().apply {
                putString("houseId", houseId)
            }
        }
    }
}
