/*
 * Runs a paged activity feed for one house. refreshData and loadMoreData fetch a page from the
 * repository using the stored endCursor, then pass its events to convertData. convertData builds a
 * V3 or V4 layout, chosen by a feed version resolved once, and appends into the list already held
 * in dataList, grouping entries under a date node per day. loadingState acts as a guard: while it
 * holds ON_LOADING_MORE or ON_REFRESH, further calls return at once. The fetch outcome then sets
 * it to LOADING_COMPLETED, LOADING_END or FAILURE.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tallevo.network.model.Event
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityFeedRepository
import unnamed.LoggerProvider
import unnamed.StoryNode as DateNode
import unnamed.DataNode as EventNode
import unnamed.FeedVersionResolver
import unnamed.LoadStatus2 as LoadStatus
import com.chad.library.adapter.base.entity.node.BaseNode as Message
import com.bradalia.luna.utils.Result
import unnamed.StoryNode2 as StoryNode
import unnamed.formatDate
import unnamed.formatDateLabel

/**
 * ioDispatcher is the context that convertDataV3 and convertDataV4 switch to through withContext,
 * so list building stays off the caller's thread.
 */
class ActivityFeedViewModel(
    application: Application,
    private val ioDispatcher: CoroutineDispatcher
) : AndroidViewModel(application) {
    private val logger = LoggerProvider.k(ActivityFeedViewModel::class.java)

    private val disposables = CompositeDisposable()
    private val repository = ActivityFeedRepository()
    /**
     * Null asks the repository for the first page. It is replaced after every page whose end
     * string is non-empty, and refreshData resets it to null.
     */
    private var endCursor: String? = null
    /**
     * Read once at construction, so every conversion during this view model's life uses the same
     * layout.
     */
    private val apiVersion = FeedVersionResolver().getFeedVersion()


    /**
     * Holds the top-level date nodes. Loads mutate this same list and then assign it back so
     * observers are notified.
     */
    val dataList = MutableLiveData<MutableList<Message>>()
    val loadingState = MutableLiveData<LoadStatus>()

    init {
        // Starting with an empty list keeps the checkNotNull calls below from failing before the
        // first load.
        dataList.value = arrayListOf()
    }

    /**
     * Step 1: Load more data
     * 1. Prevent the trigger while the current RecyclerView are in the loading mode.
     * 2. Api call with endCursor.
     * 3. Parsing the endCursor from string response.
     * 4. The result it the UI modes and the list display status.
     */
    fun loadMoreData(houseId: String) = viewModelScope.launch {
        // 1.
        if (loadingState.value == LoadStatus.ON_LOADING_MORE || loadingState.value == LoadStatus.ON_REFRESH) {
            logger.b("can not call refreshing because the list still at the refreshing status")
            return@launch
        }
        // Set before the suspending fetch so that a second call arriving meanwhile sees the busy
        // state and returns.
        loadingState.value = LoadStatus.ON_LOADING_MORE

        // 2.
        logger.b("end:$endCursor")
        // Any exception from the fetch becomes Result.Failure and ends in the FAILURE branch
        // instead of escaping the coroutine.
        val result = try {
            repository.fetchActivityFeedList(houseId, endCursor)
        } catch (e: Exception) {
            Result.Failure(e)
        }
        when (result) {
            is Result.Success -> {
                val resultList = result.value.events
                when {
                    // A null or empty page means nothing more to show. The existing list and
                    // endCursor are left unchanged.
                    resultList == null || resultList.isEmpty() -> loadingState.value =
                        LoadStatus.LOADING_END
                    else -> {
                        dataList.value =
                            convertData(resultList, checkNotNull(dataList.value))
                        // An empty or null end string marks the last page. The events are still
                        // appended, but the state becomes LOADING_END and endCursor keeps its
                        // previous value.
                        if (!TextUtils.isEmpty(result.value.endStr)) {
                            // 3.
                            endCursor = parseEndCursor(result.value.endStr)
                            // 4.
                            loadingState.value =
                                LoadStatus.LOADING_COMPLETED
                        } else {
                            loadingState.value =
                                LoadStatus.LOADING_END
                        }
                    }
                }
            }
            else -> loadingState.value = LoadStatus.FAILURE
        }
    }

    /**
     * Step 1. Refresh data and reset the endCursor variable
     * 1. Prevent the trigger while the current RecyclerView are in the refresh mode.
     * 2. Manually reset the global endCursor to empty.
     * 3. Api call with empty endCursor.
     * 4. Parsing the endCursor from string response.
     * 5. The result it the UI modes and the list display status.
     */
    fun refreshData(houseId: String) = viewModelScope.launch {
        // 1.
        if (loadingState.value == LoadStatus.ON_LOADING_MORE || loadingState.value == LoadStatus.ON_REFRESH) {
            logger.b("can not call refreshing because the list still at the refreshing status")
            return@launch
        }
        // Marks a refresh as in progress before the fetch, so any load call made meanwhile returns
        // early.
        loadingState.value = LoadStatus.ON_REFRESH

        // 2.
        endCursor = null

        // 3.
        val result = try {
            // With endCursor just cleared, this always requests the first page.
            repository.fetchActivityFeedList(houseId, endCursor)
        } catch (e: Exception) {
            Result.Failure(e)
        }
        when (result) {
            is Result.Success -> {
                val resultList = result.value.events
                when {
                    // If the first page comes back empty, the previously shown items stay in the
                    // list.
                    resultList == null || resultList.isEmpty() -> loadingState.value =
                        LoadStatus.LOADING_END
                    else -> {
                        // Clearing first means the new page is not appended to old data, and its
                        // first event starts a fresh date node.
                        dataList.value?.clear()
                        dataList.value =
                            convertData(resultList, checkNotNull(dataList.value))
                        if (!TextUtils.isEmpty(result.value.endStr)) {
                            // 4.
                            endCursor = parseEndCursor(result.value.endStr)
                            // 5.
                            loadingState.value =
                                LoadStatus.LOADING_COMPLETED
                        } else {
                            loadingState.value =
                                LoadStatus.LOADING_END
                        }
                    }
                }
            }
            else -> loadingState.value = LoadStatus.FAILURE
        }
    }

    @VisibleForTesting
    suspend fun convertData(
        eventList: List<Event>,
        baseData: MutableList<Message>
    ): MutableList<Message> {
        // Only V3 selects the story layout. Every other version, including any unknown one, uses
        // the flattened V4 layout.
        return when (apiVersion) {
            FeedVersionResolver.FeedVersion.V3 -> convertDataV3(eventList, baseData)
            else -> convertDataV4(eventList, baseData)
        }
    }

    /** Heavy operation, this method should be running in a non-ui thread scope.
     */
    @VisibleForTesting
    suspend fun convertDataV3(
        storyDataList: List<Event>,
        baseData: MutableList<Message>
    ): MutableList<Message> = withContext(ioDispatcher) {
        // Each top-level event becomes one StoryNode under the date node for its day. For example,
        // events on days A, A, B give [DateNode(A) with two stories, DateNode(B) with one].
        storyDataList.forEach { event ->
            var dateNode: DateNode?
            when {
                baseData.isEmpty() -> {
                    dateNode = DateNode(formatDateLabel(event.timestamp!!, getApplication<Application>()))
                    dateNode.setTimeStep(event.timestamp!!)
                    baseData.add(dateNode)
                }
                else -> {
                    // Events arrive in feed order, so only the last date node can share a day with
                    // the next event. A different day always opens a new group.
                    dateNode = baseData.last() as DateNode
                    if (!isSameDay(event, dateNode)) {
                        dateNode = DateNode(formatDateLabel(event.timestamp!!, getApplication<Application>()))
                        dateNode.setTimeStep(event.timestamp!!)
                        baseData.add(dateNode)
                    }
                }
            }
            // For a story, only its EventData children become EventNodes. markEdges runs once all
            // children are attached.
            if (event is Event.StoryData) {
                val storyNode = StoryNode(event, dateNode.getTitle())
                event.events.forEach {
                    if (it is Event.EventData) {
                        storyNode.addNode(
                            EventNode(
                                it,
                                dateNode.getTitle()
                            )
                        )
                    }
                }
                storyNode.markEdges()
                dateNode.addNode(storyNode)
            } else {
                // A non-story event becomes a StoryNode with no children.
                val storyNode = StoryNode(event, dateNode.getTitle())
                dateNode.addNode(storyNode)
            }
        }
        return@withContext baseData
    }

    /**
     * Flattens stories into their events and groups them under date nodes,
     * flagging whether each event is followed by one on the same day.
     */
    @VisibleForTesting
    suspend fun convertDataV4(
        storyDataList: List<Event>,
        baseData: MutableList<Message>
    ): MutableList<Message> = withContext(ioDispatcher) {
        // Stories are replaced in place by their own events, and other events are kept as they
        // are. So [S(e1,e2), e3] becomes [e1, e2, e3].
        val realData = mutableListOf<Event>()
        storyDataList.forEach { event ->
            when (event) {
                is Event.StoryData -> {
                    realData.addAll(event.events)
                }
                else -> {
                    realData.add(event)
                }
            }
        }
        realData.forEach { event ->
            var dateNode: DateNode?
            when {
                baseData.isEmpty() -> {
                    dateNode = DateNode(formatDateLabel(event.timestamp!!, getApplication<Application>()))
                    dateNode.setTimeStep(event.timestamp!!)
                    baseData.add(dateNode)
                }
                else -> {
                    dateNode = baseData.last() as DateNode
                    // This is the newest event of the current day. It is marked checked when the
                    // incoming event is on the same day and unchecked when the incoming event
                    // starts a new day. For example, A1, A2, B1 leaves A1 true and A2 false, while
                    // B1 stays unset until a later event arrives.
                    val node = dateNode.childNode[dateNode.childNode.size - 1] as EventNode
                    if (!isSameDay(event, dateNode)) {
                        node.setChecked(false)
                        dateNode = DateNode(formatDateLabel(event.timestamp!!, getApplication<Application>()))
                        dateNode.setTimeStep(event.timestamp!!)
                        baseData.add(dateNode)
                    } else {
                        node.setChecked(true)
                    }
                }
            }
            event as Event.EventData
            val dn = EventNode(event, dateNode.getTitle())
            dateNode.addNode(dn)
        }
        return@withContext baseData
    }

    /**
     * Extracts the "end" query parameter from the end string of the response.
     */
    private fun parseEndCursor(url: String?) = Uri.parse(url).getQueryParameter("end")

    /**
     * Check on is the same day of current node and the new item.
     */
    private fun isSameDay(item: Event, baseNode: DateNode): Boolean =
        formatDate(item.timestamp!!) == formatDate(baseNode.getTimeStep())

    /**
     * Disposes whatever subscriptions were added to disposables when the view model is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
