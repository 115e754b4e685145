/*
 * Base fragment for pairing locks with an access partner. A static factory picks a concrete
 * subclass by partner id and stores the partner in the arguments, and onCreate reads it back.
 * onViewCreated binds the views, hands the partner to an embedded hero fragment and fills in the
 * message text. Each onResume calls the abstract loadData, and the inner PairAdapter's setData
 * flattens headers and their matching rows into one list of ListItem entries. A single progress
 * dialog is kept in a field, created on demand and shown or dismissed on the UI thread.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AugustUtils;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * Base class for Access partner lock pairing fragments. Supports:
 *  - A scrolling view (ListView) of headers and their rows
 *  - A hero header Fragment
 *  - A message field
 */
public abstract class AbstractLockPairFragment extends BaseFragment {

    public static final Logger4 logger = LoggerProvider.getLogger(AbstractLockPairFragment.class);

    // -----------------------------
    // UI related fields
    // -----------------------------
    public MaterialDialog dialog;
    /**
     * Set in onViewCreated by ButterKnife and released in onDestroyView, so the bound view fields
     * below are only populated between those two calls.
     */
    public Unbinder unbinder;

    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.listview_top_message)
    TextView listviewTopMessage;
    @BindView(R.id.listview_bottom_line)
    View listviewBottomLine;
    @BindView(R.id.message)
    TextView messageField;

    // -----------------------------
    // Misc fields
    // -----------------------------
    public AugustAccessPartner partner;

    /**
     * Packs the partner under the same key onCreate reads, then chooses the subclass by partner
     * id. Any id other than the single recognised one throws IllegalArgumentException.
     */
    public static AbstractLockPairFragment newInstance(@NonNull AugustAccessPartner partner) {
        Bundle args = new Bundle(1);
        args.putParcelable("com.bradalia.luna.abstractlockpair.app", partner);

        AbstractLockPairFragment fragment;
        switch (partner.getId()) {
            case "579a5dfaf1a1227b4049a2b1":
                fragment = new NestSettingsFragment();
                break;
            default:
                throw new IllegalArgumentException("Only AirBnB and Nest can instantiate this fragment");
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Synchronized with showProgressDialog so the null check and the creation of the dialog do not
     * interleave. The dismissal itself goes through AugustUtils.runIfActive with the current
     * activity.
     */
    public synchronized void hideProgressDialog() {
        if (dialog != null) {
            AugustUtils.runIfActive(getActivity(), this::dismissDialog);
        }
    }

    /**
     * Clears the field after dismissing so a later showProgressDialog builds a fresh dialog
     * instead of returning early.
     */
    public final void dismissDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        dialog = null;
    }

    /**
     * Does nothing when there is no live activity or a dialog already exists, so repeated calls
     * keep at most one dialog. The indeterminate dialog is built here and shown by posting
     * showDialog to the UI thread.
     */
    public synchronized void showProgressDialog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog != null) {
            return;
        }

        dialog = new MaterialDialog.Builder(activity)
                .content(getString(R.string.integration_mutex_dialog_content, partner.getName()))
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .build();

        activity.runOnUiThread(this::showDialog);
    }

    /**
     * Posted by showProgressDialog after the dialog field has been assigned.
     */
    public final void showDialog() {
        dialog.show();
    }

    // -----------------------------
    // Overrides
    // -----------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // partner stays null when no arguments were set, yet onViewCreated reads
            // partner.getName(), so the arguments from newInstance are required.
            partner = (AugustAccessPartner) args.getParcelable("com.bradalia.luna.abstractlockpair.app");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.base_airbnb_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases the view bindings made in onViewCreated before the superclass tears down the
        // view.
        AugustUtils.unbindQuietly(unbinder);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so subclasses reload their data each time the
        // fragment comes back to the foreground.
        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any bound field is touched; messageField below depends on it.
        unbinder = ButterKnife.bind(this, view);
        // The hero fragment may be absent, in which case the partner is not passed on.
        WorksWithHeroFragment heroFragment = WorksWithHeroFragment.findHeroFragment(this, view, R.id.append_to_here);
        if (heroFragment != null) {
            heroFragment.setPartner(partner);
        }
        messageField.setText(getString(R.string.open_auth_partner_monitor_access, partner.getName()));
    }

    public abstract void loadData();

    /**
     * Inner, non-static class, so it can reach the enclosing fragment's bound views to toggle
     * their visibility.
     */
    public abstract class PairAdapter<HEADER, ROW> extends BaseAdapter {
        public List<ListItem<HEADER, ROW>> items = new ArrayList<>(0);

        public void setData(List<HEADER> header, List<ROW> rows) {
            // With no headers or no rows, the top message and bottom line are hidden and the
            // current items are left unchanged. The ListView's own visibility is not touched here.
            if (header == null || header.isEmpty()) {
                listviewTopMessage.setVisibility(View.INVISIBLE);
                listviewBottomLine.setVisibility(View.INVISIBLE);
                return;
            }
            if (rows == null || rows.isEmpty()) {
                listviewTopMessage.setVisibility(View.INVISIBLE);
                listviewBottomLine.setVisibility(View.INVISIBLE);
                return;
            }

            // Capacity is the upper bound of one entry per header plus one per header-row pair,
            // e.g. 2 headers and 3 rows give 2 + 6 = 8.
            List<ListItem<HEADER, ROW>> listItems = new ArrayList<>(header.size() + (header.size() * rows.size()));
            // It's possible for rows to contain entires that do not belong to a header; we should
            // discard these.
            for (HEADER headerItem : header) {
                // Add header first
                listItems.add(new ListItem<>(true, headerItem, null, false));

                boolean headerHasRowChild = false;
                for (ROW row : rows) {
                    if (belongsToHeader(headerItem, row)) {
                        // A row is added once for every header it belongs to, so a row matching
                        // two headers appears twice. ArrayList.add returns true, so the flag
                        // becomes true as soon as one row is added.
                        headerHasRowChild |= listItems.add(new ListItem<>(false, headerItem, row, isRowEnabled(headerItem, row)));
                    }
                }
                // Remove the header if there were no rows belonging to it; this is to prevent orphaned
                // headers from showing up in the ListView
                if (!headerHasRowChild) {
                    // When no row was added, the last element is the header just appended, so
                    // removing the last index drops exactly that header.
                    listItems.remove(listItems.size() - 1);
                }
            }

            items = listItems;
            notifyDataSetChanged();

            // If every header was dropped, the list is empty and the widgets keep their previous
            // visibility.
            if (!listItems.isEmpty()) {
                listview.setVisibility(View.VISIBLE);
                listviewTopMessage.setVisibility(View.VISIBLE);
                listviewBottomLine.setVisibility(View.VISIBLE);
            }

            // Rescale the ListView to fit its content.
            final ViewTreeObserver observer = listview.getViewTreeObserver();
            // Runs once after the next layout pass, when row heights are known, sets the ListView
            // height to its content and then unregisters itself.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    AugustUtils.setListViewHeightToContent(listview);
                    observer.removeOnGlobalLayoutListener(this);
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public ListItem<HEADER, ROW> getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public abstract View getHeaderView(ListItem<HEADER, ROW> item, View convertView, ViewGroup parent);

        public abstract View getRowView(ListItem<HEADER, ROW> item, View convertView, ViewGroup parent);

        public abstract boolean isRowEnabled(HEADER header, ROW row);

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks headers and 1 marks rows, matching the two view types reported above so
            // recycled convertViews are not mixed between them.
            return getItem(position).isHeader ? 0 : 1;
        }

        public abstract boolean belongsToHeader(HEADER header, ROW row);

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Position 0 is treated as a header regardless of its item; setData always places a
            // header first, so this agrees with the item type. Headers are disabled and rows are
            // enabled.
            if (position == 0 || getItemViewType(position) == 0) {
                view = getHeaderView(getItem(position), convertView, parent);
                // Headers are not clickable!
                view.setEnabled(false);
            } else {
                view = getRowView(getItem(position), convertView, parent);
                view.setEnabled(true);
            }
            return view;
        }
    }

    /**
     * One flattened entry. A header entry has isHeader true and a null row, a row entry carries
     * both its header and its row, and enabled comes from isRowEnabled.
     */
    public static class ListItem<H, R> {
        public boolean isHeader;
        public H header;
        public R row;
        public boolean enabled;

        public ListItem(boolean isHeader, H header, R row, boolean enabled) {
            this.isHeader = isHeader;
            this.header = header;
            this.row = row;
            this.enabled = enabled;
        }
    }


}
