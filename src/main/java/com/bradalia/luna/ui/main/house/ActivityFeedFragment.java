/*
 * Shows a house's activity feed from locally stored StoryData rows, read through a FlowCursorList
 * in StoryAdapter and drawn in a RecyclerView with date-break rows and a trailing pagination row.
 * The feed starts on the first house data from the shared HouseViewModel. startLiveFeed runs on a
 * background scheduler to register a database content observer and subscribe to bridge and
 * doorbell updates, and then the first page of 50 is fetched. Database changes push into
 * refreshSubject, which is debounced to at most one cursor reload per second, while device events
 * slide in a load-new-stories button. Scrolling onto the last row requests another page from the
 * last stored event date until a fetch returns nothing, with the feedStarted, isLoading and
 * reachedEnd flags shared between the scroll listeners and the fetch callbacks.
 */
package com.bradalia.luna.ui.main.house;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bradalia.luna.R;
import com.bradalia.luna.databinding.CellActivityFeedBinding;
import com.bradalia.luna.databinding.FragmentHouseLogBinding;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.StoryData;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.utility.Story;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.main.house.activitylog.StoryView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.RoutingChannelClient;
import unnamed.AppSchedulers;
import unnamed.AppPreferences;
import unnamed.HouseRepository;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import unnamed.AugustUtils;
import com.google.gson.JsonObject;
import unnamed.VisibilityAnimation;
import unnamed.Logger4;
import io.reactivex.Flowable;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import unnamed.DateFormatter;
import unnamed.LifecycleBinder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import unnamed.AppComponent;
import unnamed.MainScheduler;
import io.reactivex.functions.Predicate;
import unnamed.LoggerProvider;
import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ActivityFeedFragment extends BaseFragment {

    private static final Logger4 LOG = LoggerProvider.getLogger(ActivityFeedFragment.class);

    /**
     * Bundle key for the house id; newInstance writes it and onCreate reads it back.
     */
    private static final String EXTRA_HOUSE_ID = "com.bradalia.house_extras_key";

    private RecyclerView recyclerView;
    private RelativeLayout loadNewStoriesButton;
    private LinearLayoutManager layoutManager;
    private TextView currentDayText;
    private StoryAdapter adapter;
    public RoutingChannelClient eventSource;

    /**
     * Created on the background thread in startLiveFeed and unregistered in onDestroyView; it is
     * null until the feed first starts.
     */
    private FlowContentObserver liveFeed;

    public HouseRepository storyRepository;

    private SwipeRefreshLayout refreshLayout;

    private String houseId;

    /**
     * Latest house from the view model; null until the first data arrives, which onRefresh checks
     * for.
     */
    private House house;

    /**
     * Each database change pushes a value here, and scheduleRefresh debounces them into adapter
     * reloads.
     */
    private Subject<Object> refreshSubject = PublishSubject.create();

    /**
     * Guards initFeed so it runs once per view; onDestroyView resets it so a recreated view starts
     * its feed again.
     */
    private boolean feedStarted;

    public DateFormatter dateFormatter;

    /**
     * Set by the end-of-list scroll listener to block a second page request while one is pending;
     * cleared when a fetch succeeds or fails.
     */
    private boolean isLoading;
    /**
     * Set once a fetch returns no stories; it stops further end-of-list fetches and is passed to
     * the pagination row.
     */
    private boolean reachedEnd;

    private HouseViewModel viewModel;
    private TextView cellTitle;

    /**
     * Putting the id in the arguments lets it survive the framework recreating the fragment.
     */
    public static ActivityFeedFragment newInstance(String houseId) {
        ActivityFeedFragment fragment = new ActivityFeedFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(EXTRA_HOUSE_ID, houseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.get().inject(this);

        Bundle arguments = getArguments();
        // Without arguments houseId stays null; the error is only logged and creation carries on.
        if (arguments == null) {
            LOG.error("Missing arguments for Activity Feed fragment");
            return;
        }
        houseId = arguments.getString(EXTRA_HOUSE_ID, null);
        if (houseId == null) {
            LOG.error("Missing house ID for Activity Feed fragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentHouseLogBinding houseLogBinding = FragmentHouseLogBinding.inflate(inflater, container, false);
        refreshLayout = houseLogBinding.houseLogRefreshLayout;
        recyclerView = houseLogBinding.houseLogListview;
        currentDayText = houseLogBinding.houseLogCurrentDayText;
        loadNewStoriesButton = houseLogBinding.houseLogLoadNewStoriesButton;
        cellTitle = houseLogBinding.cellTitleTextview;
        loadNewStoriesButton.setOnClickListener(this::onLoadNewStoriesClicked);

        return houseLogBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // liveFeed is still null if the view is destroyed before the feed started.
        if (liveFeed != null) {
            liveFeed.unregisterForContentChanges(getActivity());
        }
        // Cleared so the next view's first house update calls initFeed again.
        feedStarted = false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter opens its cursor for houseId right away, before any house data has arrived.
        adapter = new StoryAdapter(getActivity(), houseId);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This listener sets the floating day label from the first visible row: today,
                // yesterday, or a formatted date.
                int position = layoutManager.findFirstVisibleItemPosition();
                long count = adapter.storyCursor.getCount();
                // count > position skips the trailing pagination row, whose index equals count and
                // has no cursor entry.
                if (count > 0 && count > position) {
                    StoryData item = adapter.storyCursor.getItem(position);
                    Event[] events = item.getEvents();
                    if (events.length >= 1) {
                        // Both values are cut to midnight so only the calendar day is compared; an
                        // event at 23:10 yesterday becomes yesterday's midnight and matches
                        // day.minusDays(1).
                        DateTime firstEventDate = events[0].getDateTime().withTimeAtStartOfDay();
                        DateTime day = DateTime.now().withTimeAtStartOfDay();
                        if (firstEventDate.equals(day)){
                            currentDayText.setText(R.string.activity_feed_today_text);
                           }
                        else if (firstEventDate.equals(day.minusDays(1))) {
                            currentDayText.setText(R.string.activity_feed_yesterday_text);
                           }
                        else {
                            // Older days are formatted in the device's default time zone.
                            currentDayText.setText(dateFormatter.format(events[0].getDateTime(), DateTimeZone.getDefault(), false));
                           }
                       }
                   }
               }
           });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last adapter row is the pagination row; with 20 stories getItemCount is 21,
                // so seeing position 20 triggers a fetch.
                if (!reachedEnd && adapter.storyCursor.getCount() > 0 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (!isLoading) {
                        LOG.debug("User is at the end of the feed, fetch more.");
                        isLoading = true;
                        // true makes fetchActivityPage start from the last stored event date
                        // instead of 0.
                        fetchActivityPage(50, true);
                       }
                   }
               }
           });

        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView.setAdapter(adapter);

        HouseViewModel.HouseFactory factory = new HouseViewModel.HouseFactory(houseId);
        // Scoped to the host activity, so the same HouseViewModel outlives this view and is reused
        // when the view is recreated.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(HouseViewModel.class);
        // Tied to the view lifecycle, so house updates stop when the view is destroyed, in step
        // with the feedStarted reset.
        viewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);
    }

    private void fetchActivityPage(int pageSize, boolean endOfFeed) {
        // house is dereferenced directly, so this needs house data to have arrived.
        LOG.info("Fetching the latest activity for house {}", AugustUtils.asIdentity(house.getHouseID()));
        // 0 asks for the newest page; end-of-feed paging starts from the house's last stored event
        // date.
        long eventFrom = endOfFeed ? StoryData.lastEventDate(house.getHouseID()) : 0;
        long finalEventFrom = eventFrom;
        MainScheduler.mainThread().scheduleDirect(() -> loadStories(pageSize, finalEventFrom));
    }

    private void loadStories(int count, long eventFrom) {
        // Results come back on the main thread and the subscription ends on fragment destroy;
        // onFetchSuccess only looks at the list size, while the adapter keeps reading from its
        // cursor.
        storyRepository.fetchStories(house, count, eventFrom)
                .observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onFetchSuccess, this::onFetchError);
    }

    private final Observer<Resource<House>> houseObserver = this::onHouseChanged;

    private void onHouseChanged(Resource<House> resource) {
        // A resource without data leaves house unchanged.
        if (resource.data != null) {
            house = resource.data;
            // The feed starts on the first house data for each view; later updates only replace house.
            if (!feedStarted) {
                initFeed();
            }
        }
        // Errors are only logged, even when data came along as well.
        if (resource.status == Status.ERROR) {
            LOG.error(resource.message);
        }
    }

    private void initFeed() {
        // Set before the asynchronous start, so house updates that arrive in the meantime do not
        // start a second feed.
        feedStarted = true;
        currentDayText.setText(R.string.activity_feed_loading_text);
        // startLiveFeed runs on the background scheduler, and onFeedCreated then requests the
        // first 50 stories on the main thread.
        Completable.fromAction(this::startLiveFeed)
                .subscribeOn(AppSchedulers.background())
                .observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::onFeedCreated, e -> LOG.errorWithThrowable("Error creating ActivityFeedFragment:", e));
    }

    private void onFeedCreated() throws Exception {
        fetchActivityPage(50, false);
    }

    private void onRefresh() {
        LOG.debug("User wishes to refresh the House Logs.");
        // A pull before any house data only stops the spinner, because fetchActivityPage needs
        // house.
        if (house == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        fetchActivityPage(50, false);
    }

    private void startLiveFeed() throws Exception {
        // Watches DBFlow changes to the StoryData table; each change calls onLiveFeedEvent.
        liveFeed = new FlowContentObserver("com.bradalia.bennu");
        liveFeed.registerForContentChanges(getActivity(), StoryData.class);

        liveFeed.addModelChangeListener(this::onLiveFeedEvent);

        // The debounce subscription is built on the main thread, while the rest of this method
        // continues on the background thread.
        MainScheduler.mainThread().scheduleDirect(this::scheduleRefresh);

        Consumer<Throwable> storyError = e -> LOG.errorWithThrowable("Error loading live feed", e);
        Consumer<Object> showNewStoriesButton = this::showNewStoriesButton;
        // Only doorbell payloads whose status attribute is hangup or doorbell_motion_detected
        // count as new-story signals.
        Predicate<JsonObject> filterDoorbellEvents = ib -> AugustUtils.isAttributeValue(ib, "status", "hangup") || AugustUtils.isAttributeValue(ib, "status", "doorbell_motion_detected");

        AugustUtils.runIfActive(getActivity(),
                () -> subscribeToDeviceEvents(showNewStoriesButton, storyError, filterDoorbellEvents));
    }

    private void onLiveFeedEvent(Class table, BaseModel.Action action, SQLOperator[] conditions) {
        // The table, action and conditions are ignored; any change just signals a reload.
        refreshSubject.onNext(true);
    }

    private void scheduleRefresh() {
        // Five changes 200 ms apart produce a single reload, one second after the last one.
        refreshSubject
                // debounce the input sequence to prevent too many refreshes
                .debounce(1, TimeUnit.SECONDS)
                // finally return to main to update the display
                .observeOn(MainScheduler.mainThread())
                // cancel the scheduler on fragment destroy
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                // let me know when the refresher wants to fire
                .subscribe(this::onRefreshTick);
    }

    /**
     * Runs on the main thread at most once per debounce window.
     */
    private void onRefreshTick(Object o) throws Exception {
        // Reload the existing cursor
        adapter.refresh(null);
    }

    /**
     * Bridge statuses from every lock that has a bridge are merged and throttled to the first one
     * per 5 seconds, and each doorbell gets its own filtered stream; any item from either only
     * shows the new-stories button.
     */
    private void subscribeToDeviceEvents(Consumer<Object> showNewStoriesButton, Consumer<Throwable> storyError, Predicate<JsonObject> filterDoorbellEvents) {
        // tap into updates from bridges
        Flowable
                .fromIterable(house.houseLocks())
                .filter(Lock::hasBridge)
                .flatMap(lock -> LunaBridgeController.getInstance().fetchStatus(lock))
                .throttleFirst(5, TimeUnit.SECONDS)
                .observeOn(MainScheduler.mainThread())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(showNewStoriesButton, storyError);

        // tap into updates from doorbells
        for (Doorbell doorbell : house.houseDoorbells()) {
            // Each doorbell has a separate subscription with no throttle, unlike the merged bridge
            // stream.
            eventSource
                    .observeData(doorbell)
                    .filter(filterDoorbellEvents)
                    .observeOn(MainScheduler.mainThread())
                    .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                    .subscribe(showNewStoriesButton, storyError);
        }
    }

    /**
     * Only animates the button in; nothing is loaded until the user taps it.
     */
    private void showNewStoriesButton(Object o) throws Exception {
        // show the load new stories button
        Animation slideUp = new VisibilityAnimation(loadNewStoriesButton, true);
        slideUp.setDuration(getResources().getInteger(R.integer.load_new_stories_button_slide_duration));
        loadNewStoriesButton.startAnimation(slideUp);
    }

    private void onLoadNewStoriesClicked(View view) {
        // hide the load new stories button
        Animation slideDown = new VisibilityAnimation(view, false);
        slideDown.setDuration(getResources().getInteger(R.integer.load_new_stories_button_slide_duration));
        view.startAnimation(slideDown);

        // The spinner is shown by hand because this fetch is not started by a pull; onFetchSuccess
        // or onFetchFailed turns it off.
        refreshLayout.setRefreshing(true);
        // Asks for 10 stories from eventFrom 0, the same start as a pull-to-refresh but a smaller
        // page, then scrolls to the top.
        fetchActivityPage(10, false);
        recyclerView.smoothScrollToPosition(0);
    }

    private void onFetchSuccess(List<Story> stories) throws Exception {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            isLoading = false;
            // An empty list from any fetch, including a 50-story refresh, marks the end of the
            // feed.
            if (stories.size() == 0) {
                reachedEnd = true;
            }
        }
    }

    private void onFetchError(Throwable e) throws Exception {
        LOG.warn("Failed to fetch new activity. Error: {}", e.getLocalizedMessage(), e);

        AugustUtils.runIfActive(getActivity(), this::onFetchFailed);
    }

    private void onFetchFailed() {
        refreshLayout.setRefreshing(false);
        // The button is hidden outright rather than animated, and clearing isLoading lets the next
        // scroll to the end retry the page.
        loadNewStoriesButton.setVisibility(View.GONE);
        isLoading = false;
        if (AppPreferences.isDebugShowToast()) {
            Toast.makeText(getActivity(), getString(R.string.offline_error_miscellaneous), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one row per cursor entry plus a trailing pagination row, and serves date breaks as
     * index sections.
     */
    public class StoryAdapter extends RecyclerView.Adapter<StoryViewHolder> implements SectionIndexer {

        private Context context;
        /**
         * Live cursor over the house's stories; refresh re-queries it.
         */
        private FlowCursorList<StoryData> storyCursor;
        private int refreshCount = 0;
        /**
         * Built lazily by getSections and dropped on refresh; sectionStarts holds the matching
         * start positions.
         */
        private Object[] sections;

        private ArrayList<Integer> sectionStarts;

        public StoryAdapter(Context context, String houseId) {
            this.context = context;
            storyCursor = StoryData.storyCursor(houseId);
            sectionStarts = new ArrayList<>();
        }

        @Override
        public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CellActivityFeedBinding activityFeedBinding = CellActivityFeedBinding.inflate(getLayoutInflater(), parent, false);
            return new StoryViewHolder(activityFeedBinding);
        }

        @Override
        public int getItemCount() {
            // The extra row is the pagination footer, so an empty cursor still yields one row.
            return (int) (storyCursor.getCount() + 1);
        }

        @Override
        public void onBindViewHolder(StoryViewHolder holder, int position) {
            Story story;
            Story prev;
            Story next;

            // The footer's position equals count; paginationStory gets reachedEnd to show the end
            // state.
            if (position > storyCursor.getCount() - 1) {
                story = Story.paginationStory(reachedEnd);
                // The footer has no cursor neighbours, so blank stories fill prev and next.
                prev = new Story();
                next = new Story();
            } else {
            	story = new Story(storyCursor.getItem(position));
                prev = position > 0 ? new Story(storyCursor.getItem(position - 1)) : new Story();
                next = position < storyCursor.getCount() - 1 ? new Story(storyCursor.getItem(position + 1)) : new Story();
            }

            // If rows 3 and 4 are both date breaks, row 3 is hidden and row 4 shown, so only the
            // later break remains.
            if (story.isDateBreak() && next.isDateBreak()) {
                story.setShow(false); // we don't want to ever show two date breaks in a row
            } else {
                story.setShow(true);
            }

            // A row joins the one above unless it is first or follows a date break.
            boolean prevIsSpacer = position > 0 && prev.isDateBreak();
            if (position == 0 || prevIsSpacer) {
                holder.storyView.setConnectsToTop(false);
            } else {
                holder.storyView.setConnectsToTop(true);
            }
            // getItemCount() - 2 is the last story row; with 10 stories, rows 0 to 8 check their
            // next story, row 9 always connects down, and row 10, the footer, never does.
            boolean nextIsSpacer = position < getItemCount() - 2 && next.isDateBreak();
            if (position == getItemCount() - 1 || nextIsSpacer) {
                holder.storyView.setConnectsToBottom(false);
            } else {
                holder.storyView.setConnectsToBottom(true);
            }
            holder.storyView.setStory(story);
            // Non-clickable rows drop any listener left over from a recycled clickable row.
            if (story.isClickable()) {
                holder.storyView.enableTouch(context);
            } else {
                holder.storyView.setOnClickListener(null);
            }
        }

        public void refresh(@Nullable FlowCursorList<StoryData> newCursor) {
            // The counter only appears in this log line.
            LOG.info("Refreshing Story Adapter. Refresh Count = {}", ++refreshCount);
            if (newCursor != null) {
                storyCursor = newCursor;
            }
            storyCursor.refresh();
            // Section data is cleared so getSections rebuilds it against the re-queried cursor.
            sections = null;
            sectionStarts.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object[] getSections() {
            // Section 0 is a fixed leading entry at position 0; each story whose only event is a
            // date break adds a section with its timestamp and position.
            if (sections == null) {
                List<Object> sectionsList = new ArrayList<>();
                sectionStarts = new ArrayList<>();
                sectionsList.add(getString(R.string.activity_feed_configuring_event));
                sectionStarts.add(0);
                for (long i = 0; i < storyCursor.getCount(); i++) {
                    StoryData story = storyCursor.getItem(i);
                    if (story.getEvents().length == 1 && story.getEvents()[0] instanceof Event.DateBreakEvent) {
                        sectionsList.add(((Event.DateBreakEvent) story.getEvents()[0]).getTimestamp());
                        sectionStarts.add((int) i);
                    }
                }
                sections = sectionsList.toArray(new Object[sectionsList.size()]);
            }
            return sections;
        }

        @Override
        public int getPositionForSection(int sectionPosition) {
            // An index outside sectionStarts throws from ArrayList.get.
            return sectionStarts.get(sectionPosition);
        }

        @Override
        public int getSectionForPosition(int position) {
            if (sectionStarts.isEmpty()) {
                return 0;
            }

            // Scans back from the last section for the first start strictly below position; with
            // starts [0, 5, 12], position 12 gives 1, position 13 gives 2, and position 0 falls
            // through to 0.
            for (int i = sectionStarts.size() - 1; i >= 0; i--) {
                int sectionStart = sectionStarts.get(i);
                if (sectionStart < position) {
                    return i;
                }
            }

            return 0;
        }
    }

    /**
     * Holds the StoryView from the cell binding, which the adapter reads directly.
     */
    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        private StoryView storyView;

        public StoryViewHolder(CellActivityFeedBinding activityFeedBinding) {
            super(activityFeedBinding.getRoot());
            storyView = activityFeedBinding.cellActivityFeedStoryview;
        }
    }
}
