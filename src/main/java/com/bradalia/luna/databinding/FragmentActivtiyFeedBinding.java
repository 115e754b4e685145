/*
 * Binds the four child views of the fragment_activtiy_feed layout to final typed fields under a
 * CoordinatorLayout root. Both inflate overloads end in bind. bind searches the root's descendants
 * for each id in turn and throws NullPointerException naming the first id absent. A returned
 * instance therefore has every field set.
 */
package com.bradalia.luna.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bradalia.luna.R;

public final class FragmentActivtiyFeedBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextView activityFeedDateIndicator;

    @NonNull
    public final SwipeRefreshLayout activityFeedSwipeRefresh;

    @NonNull
    public final TextView activityFeedTitle;

    @NonNull
    public final RecyclerView rvActivityFeed;

    private FragmentActivtiyFeedBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextView activityFeedDateIndicator, @NonNull SwipeRefreshLayout activityFeedSwipeRefresh,
            @NonNull TextView activityFeedTitle, @NonNull RecyclerView rvActivityFeed) {
        this.rootView = rootView;
        this.activityFeedDateIndicator = activityFeedDateIndicator;
        this.activityFeedSwipeRefresh = activityFeedSwipeRefresh;
        this.activityFeedTitle = activityFeedTitle;
        this.rvActivityFeed = rvActivityFeed;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentActivtiyFeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentActivtiyFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false whatever the flag, so bind always receives the inflated layout
        // root; attaching happens through addView below, and a true flag with a null parent throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.fragment_activtiy_feed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentActivtiyFeedBinding bind(@NonNull View rootView) {
        // Leaves the block on the first missing view; id then names it in the error.
        int id;
        missingId: {
            id = R.id.activityFeedDateIndicator;
            TextView activityFeedDateIndicator = ViewBindings.findChildViewById(rootView, id);
            if (activityFeedDateIndicator == null) {
                break missingId;
            }

            id = R.id.activityFeedSwipeRefresh;
            // A view found under this id but of another class throws ClassCastException at this
            // assignment, since the generic result is cast to SwipeRefreshLayout.
            SwipeRefreshLayout activityFeedSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (activityFeedSwipeRefresh == null) {
                break missingId;
            }

            id = R.id.activityFeedTitle;
            TextView activityFeedTitle = ViewBindings.findChildViewById(rootView, id);
            if (activityFeedTitle == null) {
                break missingId;
            }

            id = R.id.rvActivityFeed;
            RecyclerView rvActivityFeed = ViewBindings.findChildViewById(rootView, id);
            if (rvActivityFeed == null) {
                break missingId;
            }

            // Casting here means a non-CoordinatorLayout root is reported as ClassCastException
            // only when every child was found; a missing child is always reported first.
            return new FragmentActivtiyFeedBinding((CoordinatorLayout) rootView, activityFeedDateIndicator,
                    activityFeedSwipeRefresh, activityFeedTitle, rvActivityFeed);
        }
        // Turns the numeric id kept from the failed step into a resource name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
