/*
 * Shows the recent auto-unlock location alerts for one lock as a list grouped by day. Each onStart
 * loads on an I/O thread: it deletes alerts older than a week, reads the lock's alerts and wraps
 * each in a HistoryItem. The first item of each run of same-day alerts gets a header of today,
 * yesterday or a medium date. The finished list passes through the volatile loadedHistory field to
 * refreshAdapter on the main thread, which publishes it as history and redraws. The adapter shows
 * one row per item, or a single placeholder row while history is null or empty.
 */
package com.bradalia.luna.autounlock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.network.http.AugustAPIClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AppSchedulers;
import io.reactivex.Completable;
import unnamed.LifecycleBinder;
import unnamed.LocationAlert;
import unnamed.MainScheduler;

public class AuLocationHistoryActivity extends BaseActivity {
    public static final AppLogger LOG = AppLoggerFactory.getLogger(AuLocationHistoryActivity.class);

    @BindView(2131428220)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.location_history_list)
    RecyclerView historyRecyclerView;

    public String lockId;
    public boolean autoOpen;
    public LocationHistoryAdapter adapter;
    /**
     * Read only on the main thread by the adapter; it stays null until the first load completes,
     * which makes the adapter show the placeholder row.
     */
    public List<HistoryItem> history;
    /**
     * Written on the I/O thread by loadHistory and read on the main thread by refreshAdapter;
     * volatile makes the assignment of the finished list visible across those threads.
     */
    private volatile List<HistoryItem> loadedHistory;

    /**
     * The extra keys here must match those read in onCreate; autoOpen only changes how alert
     * descriptions are worded.
     */
    public static Intent createIntent(final Context context, final String lockId, boolean autoOpen) {
        final Intent intent = new Intent(context, AuLocationHistoryActivity.class);
        intent.putExtra("com.bradalia.lock_extras_key", lockId);
        intent.putExtra("auto_open_key", autoOpen);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_au_location_history);
        ButterKnife.bind(this);
        applyStatusBarTint(coordinatorLayout, true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
        }
        lockId = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        // Without a lock id there is nothing to query, so the screen closes, and the return skips
        // adapter setup.
        if (TextUtils.isEmpty(lockId)) {
            finish();
            return;
        }
        autoOpen = getIntent().getBooleanExtra("auto_open_key", false);
        this.adapter = new LocationHistoryAdapter();
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setAdapter(this.adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load the history off the main thread, then refresh the list on the main thread.
        Completable.fromAction(this::loadHistory)
                .subscribeOn(AppSchedulers.io())
                .observeOn(MainScheduler.get())
                .compose(LifecycleBinder.forActivity(this))
                .subscribe(this::refreshAdapter, AugustAPIClient.errorLogger);
    }

    public final void loadHistory() {
        // Pruning runs before the query, so the list is built from what remains after old alerts
        // are deleted.
        LocationAlert.deleteOlderThanWeek();
        List<LocationAlert> alerts;
        alerts = LocationAlert.findAllByDeviceId(lockId);
        List<HistoryItem> items = new ArrayList<>();
        // Starts at -1 so the first alert, whose day difference is normally zero or more, receives
        // a header.
        int lastDayDifference = -1;
        LocalDate now = LocalDate.now();
        for (LocationAlert alert : alerts) {
            HistoryItem item = new HistoryItem(alert);
            LocalDate eventDate = new LocalDate(alert.timestamp);
            // Difference in calendar days, not 24-hour spans; e.g. today the 10th and an alert on
            // the 8th gives 2, which falls to the formatted-date header.
            int daysDifference = Days.daysBetween(eventDate, now).getDays();
            // Only the first event of each day carries a day header.
            if (lastDayDifference != daysDifference) {
                if (daysDifference == 0) {
                    item.setHeader(getString(R.string.alert_header_today));
                } else if (daysDifference == 1) {
                    item.setHeader(getString(R.string.alert_header_yesterday));
                } else {
                    item.setHeader(DateTimeFormat.mediumDate().withLocale(Locale.getDefault()).print(eventDate));
                }
                lastDayDifference = daysDifference;
            } else {
                // Explicit null marks a continuing day; bindEventViewHolder hides the delimiter
                // for these items.
                item.setHeader(null);
            }
            items.add(item);
        }
        // The list is fully built before this single assignment, so refreshAdapter never sees a
        // partly filled list.
        loadedHistory = items;
    }

    public final void refreshAdapter() throws Exception {
        history = loadedHistory;
        adapter.notifyDataSetChanged();
    }

    public class LocationHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
            // getItemViewType returns layout ids, so the view type identifies which layout to
            // inflate.
            if (viewType == R.layout.view_au_list_item) {
                final View auView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_au_list_item, viewGroup, false);
                return new AuEventViewHolder(auView);
            } else {
                final View noView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_no_au_list_item, viewGroup, false);
                return new EmptyViewHolder(noView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The placeholder row has no data, so only event rows are bound.
            if (R.layout.view_au_list_item == viewHolder.getItemViewType()) {
                AuEventViewHolder eventViewHolder = (AuEventViewHolder) viewHolder;
                bindEventViewHolder(eventViewHolder, position);
            }
        }

        public final void bindEventViewHolder(AuEventViewHolder holder, int position) {
            // Position indexes history directly; this path runs only when history is non-empty, as
            // getItemViewType guarantees.
            HistoryItem historyItem = history.get(position);
            DateTime eventTime = new DateTime(historyItem.getEvent().timestamp);

            holder.eventTimestamp.setText(DateTimeFormat.shortTime().withLocale(Locale.getDefault()).print(eventTime));
            holder.eventDescription.setText(historyItem.getEvent().alert.describe(holder.itemView.getContext(), autoOpen));
            if (historyItem.getHeader() != null) {
                holder.delimiterLayout.setVisibility(View.VISIBLE);
                holder.delimiterHeader.setText(historyItem.getHeader());
            } else {
                // Holders are recycled, so hiding must be explicit; otherwise a row reused from a
                // header item would keep showing the old header.
                holder.delimiterLayout.setVisibility(View.GONE);
            }
        }

        // The layout resource doubles as the view type; an empty history shows a single placeholder row.
        @Override
        public int getItemViewType(int position) {
            if (null != history && history.size() != 0) {
                return R.layout.view_au_list_item;
            } else {
                return R.layout.view_no_au_list_item;
            }
        }

        @Override
        public int getItemCount() {
            if (null != history && history.size() != 0) {
                return history.size();
            } else {
                // One row is reported for a null or empty history so the placeholder layout has a
                // position to occupy.
                return 1;
            }
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class AuEventViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.delimiter)
        RelativeLayout delimiterLayout;
        @BindView(R.id.delimiter_header)
        TextView delimiterHeader;
        @BindView(R.id.event_timestamp)
        TextView eventTimestamp;
        @BindView(R.id.event_description)
        TextView eventDescription;

        public AuEventViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Pairs a stored alert with the day header computed in loadHistory; a null header means the
     * alert shares the previous item's day.
     */
    public static class HistoryItem {
        public LocationAlert event;
        public String header;

        public HistoryItem(LocationAlert event) {
            this.event = event;
        }

        public String getHeader() {
            return header;
        }
        public LocationAlert getEvent() {
            return event;
        }
        public void setHeader(String header) {
            this.header = header;
        }
    }
}
