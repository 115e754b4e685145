/*
 * RecyclerView adapter that shows one header row followed by one row per SmartAlert, taken from a
 * list it shares by reference with its owner. Position 0 is always the header, and position n
 * shows alerts.get(n - 1), so the row count is the list size plus one. View types are the layout
 * resource ids themselves, so onCreateViewHolder inflates the viewType value directly. Each item
 * row shows the alert's text and an icon chosen by alert type and user. Tapping an item row opens
 * NewSmartAlertActivity for that alert.
 */
package com.bradalia.luna.ui.smartAlerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.schedule.SmartAlert;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class SmartAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These constants double as the layout ids inflated for each type.
     */
    private static final int SMART_ALERT_VIEW_TYPE_ITEM = R.layout.view_smart_alert_item;
    private static final int SMART_ALERT_VIEW_TYPE_HEADER = R.layout.view_smart_alert_header;

    /**
     * Not copied: the owner changes this list and calls notifyDataSetChanged.
     */
    public List<SmartAlert> alerts;
    /**
     * Captured in onCreateViewHolder and read by binding and click handling, which works because a
     * holder is always created before it is bound.
     */
    public Context context;

    public SmartAlertsAdapter(List<SmartAlert> alerts) {
        this.alerts = alerts;
    }

    @Override public int getItemViewType(int position) {
        if (position == 0) {
            return SMART_ALERT_VIEW_TYPE_HEADER;
        } else {
            return SMART_ALERT_VIEW_TYPE_ITEM;
        }
    }

    @Override public int getItemCount() {
        // Example: 2 alerts give 3 rows, where row 0 is the header, row 1 is alerts[0] and row 2
        // is alerts[1]; an empty list still yields the header row.
        return alerts.size() + 1;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            SmartViewHeaderHolder viewHeaderHolder = (SmartViewHeaderHolder) holder;
            String headerText = context.getString(R.string.smart_alert_header);
            viewHeaderHolder.setTitle(headerText);
        } else {
            SmartViewItemHolder viewHolder = (SmartViewItemHolder) holder;
            // Subtracts one to skip the header row.
            SmartAlert alert = alerts.get(position - 1);
            viewHolder.bind(alert);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any view type other than the item layout falls back to a header holder.
        if (viewType == SMART_ALERT_VIEW_TYPE_ITEM) {
            return new SmartViewItemHolder(v);
        }
        return new SmartViewHeaderHolder(v);
    }

    public class SmartViewHeaderHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public SmartViewHeaderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.headerTitle);
        }

        public void setTitle(String text) {
            titleText.setText(text);
        }
    }

    public class SmartViewItemHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.iterator) TextView text;
        @BindView(R.id.iteratorEditImage) ImageView image;

        public SmartViewItemHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bind(SmartAlert alert) {
            // The tag carries the bound alert so onItemClick can read it back from the tapped
            // view.
            itemView.setTag(alert);
            text.setText(alert.toHumanString(itemView.getContext()));
            // Icon choice: a "user" alert for "anyuser" gets the anyone emoji; a user found in the
            // local DB gets their thumbnail with an avatar placeholder; an unknown user or any
            // other alert type gets the alert's own drawable.
            if (alert.getAlertType().equals("user")) {
                if (alert.getUserID().equals("anyuser")) {
                    image.setImageResource(R.drawable.emoji_anyone);
                } else {
                    User user = User.getFromDB(alert.getUserID());
                    if (user != null) {
                        Glide.with(context)
                                .load(user.getThumbnailUrl())
                                .placeholder(R.drawable.avatar)
                                .centerInside()
                                .into(image);
                    } else {
                        image.setImageResource(alert.getAlertDrawable());
                    }
                }
            } else {
                image.setImageResource(alert.getAlertDrawable());
            }
            // The listener is set again on every bind, so a recycled row opens the alert it now
            // shows.
            itemView.setOnClickListener(view -> onItemClick(alert, view));
        }

        public final void onItemClick(SmartAlert alert, View view) {
            // Passes true together with the tagged alert and that alert's own device id.
            context.startActivity(NewSmartAlertActivity.createIntent(context, true, (SmartAlert) view.getTag(), alert.getDeviceID()));
        }
    }
}
