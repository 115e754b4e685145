/*
 * Builds and shows a sectioned list of the people who can use a set of locks and doorbells, with
 * icons for each person's PIN, RFID and fingerprint credentials and a text label describing their
 * access window. ListBuilder.buildItems runs off the main thread: distributeUsers sorts users into
 * six sets, then the fill methods precompute every display field of a UserRow. The rows are posted
 * to the main looper, where setItems first resets the list and appendItems then adds each section
 * in turn. Binding copies those fields onto views and reports clicks to an optional
 * UserSelectionListener. The static title builders reduce a list of Rule or EntryCodeSchedule
 * objects to one formatted access string.
 */
package com.bradalia.luna.ui.widgets;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.AppComponent;
import unnamed.AugustUtils;
import unnamed.DateFormatter;
import unnamed.DateTimeUtils2;
import unnamed.DateTimeUtils2.AppLocale;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.UiText;
import unnamed.UserSelectionListener;

/**
 * Each row's viewType doubles as the layout resource that onCreateViewHolder inflates, so
 * getItemViewType, onCreateViewHolder and onBindViewHolder must all agree on the same set of
 * integer values.
 */
public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.BaseHolder> {

    /**
     * Shared with ListBuilder, which logs through it when an invited user shadows a
     * credential-only user and when a credential is in a state that hides its icon.
     */
    public static final Logger4 LOG = LoggerProvider.getLogger(UserRecyclerAdapter.class);

    /**
     * Section header titles, read by index in buildItems: 0 owners, 1 guests, 2 PIN-only, 3
     * RFID-only, 4 fingerprint-only, 5 invited. These indices mirror the set order that
     * distributeUsers reads from classifiedUsers.
     */
    public static final UiText[] RULE_TITLES = new UiText[]{
            new UiText(2132021608),
            new UiText(2132021607),
            new UiText(2132021623),
            new UiText(2132021616),
            new UiText(2132021619),
            new UiText(2132021621)
    };

    /**
     * Orders (earliest rules, user) pairs for sortUsers. Users with no rules sort after users with
     * rules, and two rule-less users compare by full name. When both have rules, only each user's
     * first rule in Rule's natural order is compared. If both first rules start in the future, the
     * rules' own ordering decides. A rule still in the future sorts before one that has already
     * started. Two started rules compare as 0, so the sort keeps their input order.
     */
    public static final Comparator<Pair<TreeSet<Rule>, User>> USER_ORDER = (o1, o2) -> {
        TreeSet<Rule> a = o1.first;
        TreeSet<Rule> b = o2.first;
        if (a.isEmpty() && b.isEmpty()) {
            return o1.second.fullName().compareTo(o2.second.fullName());
        } else if (!a.isEmpty()) {
            if (!b.isEmpty()) {
                Rule ra = a.first();
                Rule rb = b.first();
                // Reached only when both sets are non-empty, so first() cannot throw here.
                if (ra.getStartTime().isAfterNow() && rb.getStartTime().isAfterNow()) {
                    return ra.compareTo(rb);
                } else if (!ra.getStartTime().isAfterNow()) {
                    // ra has started. If rb has not started, o1 goes after o2; if both have
                    // started, they tie.
                    return rb.getStartTime().isAfterNow() ? 1 : 0;
                }
            }
            // Covers two cases: o2 has no rules, or ra is still in the future while rb has
            // started. Either way o1 comes first.
            return -1;
        }
        // o1 has no rules but o2 has some, so o1 goes last.
        return 1;
    };

    /**
     * Gates both the access summary row and the invited section in buildItems.
     */
    public final boolean pinEnabled;
    /**
     * When false, binding skips the credential icons and hides every guest label.
     */
    public final boolean ownerMode;
    /**
     * Adds the synthetic "anyuser" row in buildItems and controls whether the header at position 0
     * loses its top margin.
     */
    public final boolean showGuestInfo;
    @NonNull
    public final AppLocale ruleFormatter;
    public Resources resources;
    /**
     * Starts as the immutable empty list, so setItems must install a mutable list before
     * appendItems runs; otherwise addAll on the empty list throws UnsupportedOperationException.
     */
    public List<UserRow> items = Collections.emptyList();
    /**
     * May be null; notifyUserSelected and notifyRowSelected then do nothing.
     */
    public UserSelectionListener listener;
    /**
     * Only read by dismissDialog in this class.
     */
    public AlertDialog dialog;

    /**
     * Resources come from the fragment. The listener is set only when the fragment itself
     * implements UserSelectionListener; otherwise it stays null and clicks are dropped.
     */
    public UserRecyclerAdapter(
            Fragment fragment,
            @NonNull AppLocale ruleFormatter,
            boolean pinEnabled,
            boolean ownerMode,
            boolean showGuestInfo) {
        super();
        this.pinEnabled = pinEnabled;
        this.ownerMode = ownerMode;
        this.showGuestInfo = showGuestInfo;
        this.ruleFormatter = ruleFormatter;
        resources = fragment.getResources();
        if (fragment instanceof UserSelectionListener) {
            listener = (UserSelectionListener) fragment;
        }
    }

    public UserRecyclerAdapter(
            UserSelectionListener listener,
            Resources resources,
            AppLocale ruleFormatter,
            boolean pinEnabled,
            boolean ownerMode,
            boolean showGuestInfo) {
        this.pinEnabled = pinEnabled;
        this.ownerMode = ownerMode;
        this.showGuestInfo = showGuestInfo;
        this.ruleFormatter = ruleFormatter;
        this.resources = resources;
        this.listener = listener;
    }

    public static UiText[] getTitles() {
        return RULE_TITLES;
    }

    public static Logger4 getLogger() {
        return LOG;
    }

    /**
     * Raw Comparator wrapper around USER_ORDER, used by sortUsers with Collections.sort.
     */
    public static Comparator getUserOrder() {
        return USER_ORDER;
    }

    /**
     * Entry point used by fillGuestAccess; it only forwards to buildRuleTitle.
     */
    @NonNull
    public static UiText titleForRules(
            AppLocale appLocale,
            Lock lock,
            List<Rule> rules,
            String verb) {
        return buildRuleTitle(appLocale, lock, rules, verb);
    }

    /**
     * Entry point used by the fill methods for credential schedules; it only forwards to
     * buildScheduleTitle.
     */
    @NonNull
    public static UiText titleForSchedules(
            AppLocale appLocale,
            Lock lock,
            List<EntryCodeSchedule> schedules,
            String verb) {
        return buildScheduleTitle(appLocale, lock, schedules, verb);
    }

    /**
     * A null or empty list yields the fixed resource text. With several rules, one is picked: if
     * any later rule equals the first, the first is used. Otherwise the list is sorted in place,
     * so the caller sees the new order, and the first rule whose next access date is present and
     * not yet passed wins. If none qualifies, the last rule is used. Example: sorted [A, B, C],
     * where A's next access date is yesterday and B's is tomorrow, picks B; if all three have
     * passed, C is picked.
     */
    @NonNull
    public static UiText buildRuleTitle(
            AppLocale appLocale,
            Lock lock,
            List<Rule> rules,
            @NonNull String verb) {
        if (rules != null && !rules.isEmpty()) {
            if (rules.size() == 1) {
                return new UiText(formatRuleAccess(appLocale, lock, rules.get(0), verb));
            } else {
                Rule first = rules.get(0);
                boolean same = false;
                for (int i = 1, size = rules.size(); i < size; i++) {
                    // OR-accumulates, so a single match anywhere after index 0 is enough to set
                    // same, and the loop does not stop early.
                    same |= first.equals(rules.get(i));
                }

                if (same) {
                    return new UiText(formatRuleAccess(appLocale, lock, first, verb));
                } else {
                    Collections.sort(rules);
                    DateTime now = DateTime.now();
                    Rule current = null;
                    for (int i = 0, size = rules.size(); i < size; i++) {
                        Rule r2 = rules.get(i);
                        DateTime nextAccessDate = r2.getNextAccessDate();
                        // A rule with no next access date counts as expired. A date equal to now
                        // still counts as current, because isAfter is strict.
                        if (nextAccessDate == null || now.isAfter(nextAccessDate)) {
                            // access already expired
                            continue;
                        }
                        current = r2;
                        break;
                    }

                    if (current != null) {
                        return new UiText(formatRuleAccess(appLocale, lock, current, verb));
                    } else {
                        return new UiText(formatRuleAccess(appLocale, lock,
                                rules.get(rules.size() - 1), verb));
                    }
                }
            }
        } else {
            return new UiText(2132017433);
        }
    }

    /**
     * The display zone comes from the effective-time-zone helper for this lock and rule, or from
     * the device default when lock is null. Recurring rules use formatRecurring and all others use
     * formatDateTime. Start and end are joined by a spaced en dash, and getAccessString wraps the
     * range with the verb, the '/' separator and the recurring flag.
     */
    public static String formatRuleAccess(AppLocale appLocale,
            Lock lock, Rule rule, @NonNull String verb) {
        String finalRuleString;
        DateTimeZone displayTimeZone;
        if (lock != null) {
            displayTimeZone = AugustUtils.getEffectiveTimezone(lock, rule);
        } else {
            displayTimeZone = DateTimeZone.getDefault();
        }

        DateFormatter dateFormatter = AppComponent.get().dateFormatter();
        if (rule.getType() == Rule.Type.RECURRING) {
            String start =
                    dateFormatter.formatRecurring(rule.getStartTime(),
                            displayTimeZone,
                            DateTimeUtils2.isWideFormat(displayTimeZone));
            String end =
                    dateFormatter.formatRecurring(rule.getEndTime(),
                            displayTimeZone,
                            DateTimeUtils2.isWideFormat(displayTimeZone));
            finalRuleString = start + " – " + end;
        } else {
            String start =
                    dateFormatter.formatDateTime(rule.getStartTime(),
                            displayTimeZone,
                            DateTimeUtils2.isWideFormat(displayTimeZone));
            String end = dateFormatter.formatDateTime(rule.getEndTime(),
                    displayTimeZone, DateTimeUtils2.isWideFormat(displayTimeZone));
            finalRuleString = start + " – " + end;

        }

        // In wide format the range gets a short zone name, taken at the rule's start instant so
        // the daylight-saving name matches that moment.
        if (DateTimeUtils2.isWideFormat(displayTimeZone)) {
            finalRuleString += " " + displayTimeZone.getShortName(rule.getStartTime().getMillis());
        }

        return rule.getAccessString(
                DateTimeUtils2.toLocale(appLocale),
                verb,
                '/',
                finalRuleString,
                rule.getType() == Rule.Type.RECURRING);
    }

    /**
     * Unlike buildRuleTitle, an empty or null list gives an empty UiText rather than resource
     * text. If any two adjacent schedules are equal, the first schedule is used. Otherwise the
     * list is sorted in place and the last one wins. Example: [S1, S2, S2] picks S1; [S3, S1, S2],
     * with no equal neighbours, is sorted and its last element is used.
     */
    @NonNull
    public static UiText buildScheduleTitle(
            AppLocale appLocale,
            Lock lock,
            List<EntryCodeSchedule> schedules,
            String verb) {
        if (schedules != null && !schedules.isEmpty()) {
            if (schedules.size() == 1) {
                return buildScheduleTitleFor(appLocale, lock, schedules.get(0), verb);
            } else {
                boolean found = false;
                int pos = 0;
                // pos always equals i - 1, so each pass compares neighbours (i-1, i), not every
                // element against the first.
                for (int i = 1; i < schedules.size(); i++) {
                    found |= schedules.get(pos).equals(schedules.get(i));
                    pos++;
                }
                if (found) {
                    return buildScheduleTitleFor(appLocale, lock, schedules.get(0), verb);
                } else {
                    Collections.sort(schedules);
                    return buildScheduleTitleFor(
                            appLocale, lock, schedules.get(schedules.size() - 1), verb);
                }
            }
        } else {
            return new UiText("");
        }
    }

    /**
     * lock must be non-null because its own time zone is always read, unlike formatRuleAccess.
     * Start and end decide wide format separately from their own instants via isWideFormatAt. The
     * zone suffix check, however, uses the zone as a whole. ALWAYS returns the same resource id
     * that buildRuleTitle gives for no rules, and skips formatting entirely.
     */
    @NonNull
    public static UiText buildScheduleTitleFor(
            AppLocale appLocale,
            Lock lock,
            EntryCodeSchedule schedule,
            String verb) {
        String finalScheduleString;
        /*
         * Use the lock's timezone.
         */
        DateTimeZone displayTimezone = lock.getLockTimezone();

        DateFormatter dateFormatter = AppComponent.get().dateFormatter();

        switch (schedule.getType()) {

            case RECURRING: {
                String start =
                        dateFormatter.formatRecurring(schedule.getStartTime(),
                                displayTimezone,
                                DateTimeUtils2.isWideFormatAt(schedule.getStartTime()));
                String end =
                        dateFormatter.formatRecurring(schedule.getEndTime(),
                                displayTimezone,
                                DateTimeUtils2.isWideFormatAt(schedule.getEndTime()));
                finalScheduleString = start + " – " + end;
                break;
            }
            case TEMPORARY: {
                String start =
                        dateFormatter.formatDateTime(schedule.getStartTime(),
                                displayTimezone,
                                DateTimeUtils2.isWideFormatAt(schedule.getStartTime()));
                String end =
                        dateFormatter.formatDateTime(schedule.getEndTime(),
                                displayTimezone,
                                DateTimeUtils2.isWideFormatAt(schedule.getEndTime()));
                finalScheduleString = start + " – " + end;
                break;
            }
            case ALWAYS: {
                return new UiText(2132017433);
            }
            // Any other schedule type is formatted like TEMPORARY, as a full date-time range.
            default: {
                String start =
                        dateFormatter.formatDateTime(schedule.getStartTime(), displayTimezone,
                                DateTimeUtils2.isWideFormatAt(schedule.getStartTime()));
                String end =
                        dateFormatter.formatDateTime(schedule.getEndTime(), displayTimezone,
                                DateTimeUtils2.isWideFormatAt(schedule.getEndTime()));
                finalScheduleString = start + " – " + end;
            }
        }

        if (DateTimeUtils2.isWideFormat(displayTimezone)) {
            finalScheduleString += " " + displayTimezone.getShortName(schedule.getStartTime().getMillis());
        }

        return new UiText(schedule.getAccessString(
                DateTimeUtils2.toLocale(appLocale),
                verb,
                '/',
                finalScheduleString,
                schedule.getType() == EntryCodeSchedule.ScheduleType.RECURRING));
    }

    /**
     * Bound only to access summary rows by bindAccessSummary, so the whole row object reaches
     * onRowSelected.
     */
    public final void onRowClick(UserRow row, View view) {
        notifyRowSelected(row);
    }

    /**
     * Reads the row stored by BaseHolder.bind, so it depends on bind having run for this holder.
     * Header rows (sections and the summary) and rows without a user are ignored. The any-user row
     * passes the id "anyuser".
     */
    public final void onHolderClick(BaseHolder holder, View view) {
        if (BaseHolder.getItem(holder) != null
                && !BaseHolder.getItem(holder).header
                && BaseHolder.getItem(holder).user != null) {
            notifyUserSelected(BaseHolder.getItem(holder).user.getUserID());
        }
    }

    /**
     * bind runs first so that onHolderClick can later read the row. The generic click listener is
     * set on every holder, and bindAccessSummary then replaces it for summary rows. GuestHolder is
     * tested before OwnerHolder because it is a subclass; reversing the order would bind guests as
     * owners and never set their labels.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        UserRow row = items.get(position);
        holder.bind(row);
        holder.itemView.setOnClickListener((v) -> onHolderClick(holder, v));
        int viewType = getItemViewType(position);
        if (viewType == 2131624090) {
            if (holder instanceof SectionHolder) {
                SectionHolder sectionHolder = (SectionHolder) holder;
                sectionHolder.label.setText(row.title.resolveWith(holder.itemView.getResources()));
                // Only the header at position 0 loses its top margin, and only when the any-user
                // row is off. Other headers get defaultTopMargin back, because a recycled holder
                // that was zeroed at position 0 could otherwise keep the zero margin elsewhere.
                if (!showGuestInfo && position == 0) {
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) sectionHolder.itemView.getLayoutParams();
                    // no top margin for the first header
                    layoutParams.topMargin = 0;
                    sectionHolder.itemView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) sectionHolder.itemView.getLayoutParams();
                    layoutParams.topMargin = sectionHolder.defaultTopMargin;
                    sectionHolder.itemView.setLayoutParams(layoutParams);
                }
            }
        } else if (holder instanceof AccessSummaryHolder) {
            AccessSummaryHolder accessHolder = (AccessSummaryHolder) holder;
            bindAccessSummary(accessHolder, row);
        } else if (holder instanceof GuestHolder) {
            GuestHolder guestHolder = (GuestHolder) holder;
            bindGuest(guestHolder, row);
            // bindGuest has already shown the label. In owner mode the credential binders may
            // rewrite it with the same row.label; otherwise the label is hidden.
            if (ownerMode) {
                bindPin(guestHolder, row);
                bindRfid(guestHolder, row);
                bindFingerprint(guestHolder, row);
            } else {
                guestHolder.guestInfo.setVisibility(View.GONE);
            }
        } else if (holder instanceof OwnerHolder) {
            OwnerHolder ownerHolder = (OwnerHolder) holder;
            bindUser(ownerHolder, row);
            if (ownerMode) {
                bindPin(ownerHolder, row);
                bindRfid(ownerHolder, row);
                bindFingerprint(ownerHolder, row);
            }
        }
    }

    /**
     * The view type is itself the layout id. Views are inflated with attachToRoot false, because
     * RecyclerView attaches them itself.
     */
    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 2131624089: {
                View view = inflater.inflate(2131624089, parent, false);
                return new AnyUserHolder(view);
            }
            case 2131624090: {
                View view = inflater.inflate(2131624090, parent, false);
                return new SectionHolder(view);
            }
            case 2131624091: {
                View view = inflater.inflate(2131624091, parent, false);
                return new AccessSummaryHolder(view);
            }
            case 2131624092: {
                View view = inflater.inflate(2131624092, parent, false);
                return new GuestHolder(view);
            }
            case 2131624093: {
                View view = inflater.inflate(2131624093, parent, false);
                return new OwnerHolder(view);
            }
            default: {
                return new BaseHolder(null);
            }
        }
    }

    public final void notifyUserSelected(String userId) {
        if (listener != null) {
            listener.onUserSelected(userId);
        }
    }

    /**
     * A null argument becomes a fresh empty list. The list is stored by reference, so later
     * appendItems calls grow the caller's list too. Triggers a full rebind.
     */
    @MainThread
    public void setItems(List<UserRow> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and reports only the new range, so existing rows are not rebound.
     * Example: with 3 items, appending 4 rows calls notifyItemRangeInserted(3, 4).
     */
    @MainThread
    public void appendItems(Collection<UserRow> rows) {
        int start = items.size();
        int length = rows.size();
        items.addAll(rows);
        notifyItemRangeInserted(start, length);
    }

    /**
     * Visibility, alpha and icon all come from fields precomputed by fillFingerprintState. The
     * label is copied only for rows flagged showEntryCodeInfo, which buildItems sets on
     * fingerprint-only rows.
     */
    public final void bindFingerprint(OwnerHolder ownerHolder, UserRow row) {
        ownerHolder.fingerPrintIcon.setVisibility(row.fingerprintHidden ? View.GONE : View.VISIBLE);
        ownerHolder.fingerPrintIcon.setAlpha(row.fingerprintAlpha);
        ownerHolder.fingerPrintIcon.setImageResource(row.fingerprintIconRes);
        if (row.showEntryCodeInfo && ownerHolder instanceof GuestHolder) {
            ((GuestHolder) ownerHolder).guestInfo.setText(row.label);
        }
    }

    /**
     * The label is shown only in owner mode, with text prepared by fillGuestAccess or by a fill
     * method's schedule title.
     */
    public final void bindGuest(GuestHolder holder, UserRow row) {
        bindUser(holder, row);

        if (!ownerMode) {
            holder.guestInfo.setVisibility(View.GONE);
        } else {
            holder.guestInfo.setVisibility(View.VISIBLE);
            holder.guestInfo.setText(row.label);
        }
    }

    /**
     * Replaces the user-click listener set in onBindViewHolder, so summary rows report
     * onRowSelected instead of onUserSelected.
     */
    public final void bindAccessSummary(AccessSummaryHolder holder, UserRow row) {
        holder.itemView.setOnClickListener((v) -> onRowClick(row, v));
    }

    /**
     * A row without a user binds as an empty User, so the null checks below still work. With a
     * thumbnail URL, Glide loads it center-cropped and circle-cropped over a placeholder drawable.
     * Without one, the synthetic "anyuser" gets its own drawable and everyone else gets the
     * placeholder.
     */
    public final void bindUser(OwnerHolder holder, UserRow row) {
        User user = row.user == null ? new User() : row.user;
        if (user.getThumbnailUrl() != null) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(holder.itemView)
                    .load(user.getThumbnailUrl())
                    .centerCrop())
                    .placeholder(2131231146))
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.userPic);
        } else {
            if (Objects.equals(user.getUserID(), "anyuser")) {
                holder.userPic.setImageResource(2131231284);
            } else {
                holder.userPic.setImageResource(2131231146);
            }
        }

        String name = user.fullName();
        // The literal "null null" is also treated as no name, and a string resource is shown
        // instead.
        if (TextUtils.isEmpty(user.fullName()) || name.equals("null null")) {
            name = holder.itemView.getResources().getString(2132021525);
        }
        holder.username.setText(name);
    }

    public final void bindPin(OwnerHolder holder, UserRow row) {
        holder.pinIcon.setVisibility(row.pinHidden ? View.GONE : View.VISIBLE);
        holder.pinIcon.setAlpha(row.pinAlpha);
        holder.pinIcon.setImageResource(row.pinIconRes);
        // Only PIN-only rows set showGuestInfo, so only they copy the schedule label here.
        if (row.showGuestInfo && holder instanceof GuestHolder) {
            ((GuestHolder) holder).guestInfo.setText(row.label);
        }
    }

    public final void bindRfid(OwnerHolder holder, UserRow row) {
        holder.rfidIcon.setVisibility(row.rfidHidden ? View.GONE : View.VISIBLE);
        holder.rfidIcon.setAlpha(row.rfidAlpha);
        holder.rfidIcon.setImageResource(row.rfidIconRes);
        // Only RFID-only rows set showRfidInfo.
        if (row.showRfidInfo && holder instanceof GuestHolder) {
            ((GuestHolder) holder).guestInfo.setText(row.label);
        }
    }

    /**
     * Does nothing when no dialog is set or when it is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Also read by ListBuilder to decide whether to add the any-user row.
     */
    @VisibleForTesting
    public boolean isGuestInfoShown() {
        return showGuestInfo;
    }

    @VisibleForTesting
    public boolean isPinEnabled() {
        return pinEnabled;
    }

    @VisibleForTesting
    public AppLocale getRuleFormatter() {
        return ruleFormatter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the layout id stored in the row; onCreateViewHolder switches on that same value.
     */
    @Override
    public int getItemViewType(int position) {
        UserRow row = items.get(position);
        return row.viewType;
    }

    public final void notifyRowSelected(UserRow row) {
        if (listener != null) {
            listener.onRowSelected(row);
        }
    }

    public class AnyUserHolder extends BaseHolder {

        public AnyUserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class AccessSummaryHolder extends BaseHolder {

        public AccessSummaryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header row. defaultTopMargin is captured once, from the inflated layout params, so
     * onBindViewHolder can restore it after zeroing it for the first header. The cast holds
     * because RecyclerView's LayoutParams extend MarginLayoutParams.
     */
    public static class SectionHolder extends BaseHolder {

        public TextView label;
        public int defaultTopMargin;

        public SectionHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            label.setEnabled(false);
            defaultTopMargin =
                    ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin;
        }
    }

    /**
     * Used for owners and invited rows. The ButterKnife fields are package-private so the
     * generated binder can assign them.
     */
    public static class OwnerHolder extends BaseHolder {

        @BindView(R.id.pic)
        ImageView userPic;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.pin)
        ImageView pinIcon;
        @BindView(R.id.rfid)
        ImageView rfidIcon;
        @BindView(R.id.fingerprint)
        ImageView fingerPrintIcon;

        public OwnerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds the access label view that bindGuest and the credential binders write to.
     */
    public static class GuestHolder extends OwnerHolder {

        @BindView(R.id.access)
        TextView guestInfo;

        public GuestHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps the last row bound, so a click handler can find its data after recycling without
     * looking up the position.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {

        public UserRow item;

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public static UserRow getItem(BaseHolder holder) {
            return holder.item;
        }

        public void bind(UserRow row) {
            item = row;
        }
    }

    /**
     * Mutable row model, filled on the worker thread in ListBuilder and read only while binding.
     * header marks section and summary rows, which onHolderClick ignores. Any credential field a
     * fill method does not set keeps its default of false, 0 or 0f.
     */
    public static class UserRow {

        public boolean header;
        public UiText title;
        public User user;
        public int viewType;
        public String keyword;
        public boolean hasRfidLocks;
        public boolean hasEntryCodeLocks;
        public boolean hasFingerprintLocks;
        public String label;
        public boolean pinHidden; // no pin assigned to current user if true
        public float pinAlpha;
        public int pinIconRes;
        public boolean rfidHidden;
        public int rfidIconRes;
        public float rfidAlpha;
        public boolean showGuestInfo;
        public boolean showRfidInfo;
        public boolean showEntryCodeInfo;
        public boolean fingerprintHidden;
        public int fingerprintIconRes;
        public float fingerprintAlpha;

        public UserRow(boolean header, UiText title, User user, int viewType) {
            this.header = header;
            this.title = title;
            this.user = user;
            this.viewType = viewType;
        }
    }

    /**
     * Builds the adapter's rows off the main thread and hands them over through main-looper posts.
     */
    public static final class ListBuilder {

        /**
         * Must run off the main thread. Every adapter change goes through the handler, so setItems
         * and all appendItems calls run on the main thread in the order they were posted. Sections
         * are added as summary, any user, owners, guests, PIN-only, RFID-only, fingerprint-only,
         * then invited. Each section is a header plus its users, and a section is skipped when its
         * set is empty.
         */
        @WorkerThread
        public static void buildItems(
                Resources resources,
                final UserRecyclerAdapter adapter,
                final List<Lock> locks,
                final List<Doorbell> doorbells,
                final String keyword) {

            // Posts to one Handler run in FIFO order, which is what lets setItems clear the list
            // before any append lands.
            final Handler handler = new Handler(Looper.getMainLooper());
            final AppLocale appLocale = adapter.getRuleFormatter();

            // Name-ordered TreeSets give sorted iteration, and users that NAME_COMPARATOR treats
            // as equal collapse into one entry. Guests use a HashSet because sortUsers orders them
            // by rules instead.
            Set<User> owners = new TreeSet<>(User.NAME_COMPARATOR);
            Set<User> guests = new HashSet<>();
            Set<User> pinOnly = new TreeSet<>(User.NAME_COMPARATOR);
            Set<User> rfidOnly = new TreeSet<>(User.NAME_COMPARATOR);
            Set<User> fingerprintOnly = new TreeSet<>(User.NAME_COMPARATOR);
            Set<User> invitedOnly = new TreeSet<>(User.NAME_COMPARATOR);

            // The list order is a contract with distributeUsers and RULE_TITLES: index 0 owners
            // through 5 invited. The constructor's capacity is only a hint.
            List<Set<User>> classifiedUsers = new ArrayList<>(4);
            Collections.addAll(
                    classifiedUsers, owners, guests, pinOnly, rfidOnly,
                    fingerprintOnly, invitedOnly);

            distributeUsers(classifiedUsers, locks, doorbells);

            int ownerSize = 0;
            int guestSize = 0;
            int pinlessOnly = 0;
            int rfidlessOnly = 0;
            int fingerprintlessOnly = 0;
            int invitedOnlyCount = 0;
            boolean showAnyUser = adapter.isGuestInfoShown();
            boolean noOwners = owners.isEmpty();
            boolean noGuests = guests.isEmpty();
            boolean noPinOnly = pinOnly.isEmpty();
            boolean noRfidOnly = rfidOnly.isEmpty();
            boolean noFingerprintsOnly = fingerprintOnly.isEmpty();
            boolean pinEnabled = adapter.isPinEnabled();
            // Invited users are listed only when PIN features are enabled.
            boolean hasInvites = pinEnabled && !invitedOnly.isEmpty();

            if (!noOwners) {
                // 1 section header item + owners
                ownerSize += owners.size() + 1;
            }
            if (!noGuests) {
                // 1 section header item + guests
                guestSize += guests.size() + 1;
            }
            if (!noPinOnly) {
                // 1 section header item + pin-only users
                pinlessOnly += pinOnly.size() + 1;
            }
            if (!noRfidOnly) {
                // 1 section header item + rfid-only users
                rfidlessOnly += rfidOnly.size() + 1;
            }
            if (!noFingerprintsOnly) {
                // 1 section header item + fingerprint-only users
                fingerprintlessOnly += fingerprintOnly.size() + 1;
            }
            if (hasInvites) {
                // 1 section header item + invites
                invitedOnlyCount += invitedOnly.size() + 1;
            }

            // pre-size the item list
            int capacity = (showAnyUser ? 1 : 0) + ownerSize + guestSize +
                    pinlessOnly + rfidlessOnly + fingerprintlessOnly + invitedOnlyCount;
            handler.post(() -> {
                // clear existing elements and initialize a new array with the capacity
                adapter.setItems(new ArrayList<>(capacity));
            });

            // The summary row is flagged as a header, so generic clicks skip it. Its lock flags
            // are computed here, on the worker thread.
            if (pinEnabled) {
                UserRow accessRow = new UserRow(
                        true, null, null, 2131624091);
                accessRow.keyword = keyword;
                accessRow.hasEntryCodeLocks = hasEntryCodeLocks(locks);
                accessRow.hasRfidLocks = hasRfidOnlyLocks(locks);
                accessRow.hasFingerprintLocks = hasFingerprintOnlyLocks(locks);
                handler.post(() -> {
                    adapter.appendItems(Arrays.asList(accessRow));
                });
            }
            if (showAnyUser) {
                // Synthetic user whose id "anyuser" is matched by bindUser for its picture and
                // passed on by onHolderClick.
                User anyUser = new User(resources.getString(2132017607), "");
                anyUser.setUserID("anyuser");
                handler.post(() -> {
                    adapter.appendItems(
                            Arrays.asList(new UserRow(false, null, anyUser, 2131624089))
                    );
                });
            }
            // Owners come in name order, and each row gets all three credential states.
            if (!noOwners) {
                List<UserRow> temp = new ArrayList<>(ownerSize);
                temp.add(new UserRow(true, getTitles()[0], null, 2131624090));
                for (User owner : owners) {
                    UserRow row = new UserRow(false, null, owner, 2131624093);
                    row.keyword = keyword;
                    fillEntryCodeState(resources, appLocale, row, locks);
                    fillRfidState(resources, appLocale, row, locks);
                    fillFingerprintState(resources, appLocale, row, locks);
                    temp.add(row);
                }
                handler.post(() -> {
                    adapter.appendItems(temp);
                });
            }

            // fillGuestAccess writes the label first. The credential fill methods leave it alone
            // here because none of the show flags is set on these rows.
            if (!noGuests) {
                List<UserRow> temp = new ArrayList<>(guestSize);
                temp.add(new UserRow(true, getTitles()[1], null, 2131624090));
                for (User guest : sortUsers(guests)) {
                    UserRow row = new UserRow(false, null, guest, 2131624092);
                    row.keyword = keyword;
                    fillGuestAccess(resources, appLocale, row, locks);
                    fillEntryCodeState(resources, appLocale, row, locks);
                    fillRfidState(resources, appLocale, row, locks);
                    fillFingerprintState(resources, appLocale, row, locks);
                    temp.add(row);
                }
                handler.post(() -> {
                    adapter.appendItems(temp);
                });
            }
            if (!noPinOnly) {
                List<UserRow> temp = new ArrayList<>(pinlessOnly);
                temp.add(new UserRow(true, getTitles()[2], null, 2131624090));
                // showGuestInfo makes fillEntryCodeState write the schedule label. The RFID and
                // fingerprint icons are hidden outright because their states are never computed
                // for these rows.
                for (User guest : pinOnly) {
                    UserRow row = new UserRow(false, null, guest, 2131624092);
                    row.keyword = keyword;
                    row.showGuestInfo = true;
                    row.rfidHidden = true; // hide for guest
                    row.fingerprintHidden = true; // hide for guest
                    fillEntryCodeState(resources, appLocale, row, locks);
                    temp.add(row);
                }
                handler.post(() -> {
                    adapter.appendItems(temp);
                });
            }
            if (!noRfidOnly) {
                List<UserRow> temp = new ArrayList<>(rfidlessOnly);
                temp.add(new UserRow(true, getTitles()[3], null, 2131624090));
                for (User guest : rfidOnly) {
                    UserRow row = new UserRow(false, null, guest, 2131624092);
                    row.keyword = keyword;
                    row.showRfidInfo = true;
                    row.pinHidden = true; // hide for guest
                    row.fingerprintHidden = true; // hide for guest
                    fillRfidState(resources, appLocale, row, locks);
                    temp.add(row);
                }
                handler.post(() -> {
                    adapter.appendItems(temp);
                });
            }
            // showEntryCodeInfo is the flag that fillFingerprintState and bindFingerprint read for
            // fingerprint-only labels.
            if (!noFingerprintsOnly) {
                List<UserRow> temp = new ArrayList<>(fingerprintlessOnly);
                temp.add(new UserRow(true, getTitles()[4], null, 2131624090));
                for (User guest : fingerprintOnly) {
                    UserRow row = new UserRow(false, null, guest, 2131624092);
                    row.keyword = keyword;
                    row.showEntryCodeInfo = true;
                    row.pinHidden = true; // hide for guest
                    row.rfidHidden = true;
                    fillFingerprintState(resources, appLocale, row, locks);
                    temp.add(row);
                }
                handler.post(() -> {
                    adapter.appendItems(temp);
                });
            }
            // Invited rows use the owner layout and no fill method runs for them. In owner mode
            // their credential icons are therefore bound VISIBLE with alpha 0f and icon 0.
            if (hasInvites) {
                List<UserRow> temp = new ArrayList<>(invitedOnlyCount);
                temp.add(new UserRow(true, getTitles()[5], null, 2131624090));
                for (User invited : invitedOnly) {
                    UserRow row = new UserRow(false, null, invited, 2131624093);
                    row.keyword = keyword;
                    temp.add(row);
                }
                handler.post(() -> {
                    adapter.appendItems(temp);
                });
            }
        }

        /**
         * True at the first lock that the current user owns and that supports either
         * fingerprint-only access check. Returns false for an empty list.
         */
        public static boolean hasFingerprintOnlyLocks(List<Lock> locks) {
            for (Lock lock : locks) {
                if (lock.hasOwner(User.currentUser()) && (lock.supportsFingerprintOnlyAccess() || lock.supportsPandoraFingerprintOnlyAccess())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Unlike the RFID and fingerprint checks, lock ownership is not considered here. The loop
         * visits every lock without stopping early.
         */
        public static boolean hasEntryCodeLocks(List<Lock> locks) {
            boolean hasPinEnabledLocks = false;
            for (Lock lock : locks) {
                hasPinEnabledLocks |= lock.supportsEntryCodes();
            }
            return hasPinEnabledLocks;
        }

        public static boolean hasRfidOnlyLocks(List<Lock> locks) {
            for (Lock lock : locks) {
                if (lock.hasOwner(User.currentUser()) && lock.supportsRFIDOnlyAccess()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Fills the six sets in the index order buildItems uses. Doorbells add only owners and
         * invites. Owners are then removed from every other set, so each owner appears only in the
         * owners section. Removal uses each set's own equality: NAME_COMPARATOR for the TreeSets,
         * equals and hashCode for the guest HashSet. Finally, any credential-only user whose phone
         * number matches an invited user is dropped, so that person is listed only once.
         */
        public static void distributeUsers(
                List<Set<User>> classifiedUsers,
                List<Lock> locks,
                List<Doorbell> doorbells) {
            Set<User> owners = classifiedUsers.get(0);
            Set<User> guests = classifiedUsers.get(1);
            Set<User> pinOnlyUsers = classifiedUsers.get(2);
            Set<User> rfidOnlyUsers = classifiedUsers.get(3);
            Set<User> fingerprintOnlyUsers = classifiedUsers.get(4);
            Set<User> inviteOnlyUsers = classifiedUsers.get(5);
            for (Lock lock : locks) {
                owners.addAll(lock.getOwners());
                guests.addAll(lock.getGuests());
                inviteOnlyUsers.addAll(lock.getInvitedGuests());
                rfidOnlyUsers.addAll(lock.getRfIDOnlyUsers());
                fingerprintOnlyUsers.addAll(lock.getFingerPrintOnlyUsers());
                pinOnlyUsers.addAll(lock.getPinOnlyUsers());
            }

            for (Doorbell doorbell : doorbells) {
                owners.addAll(doorbell.getAllOwners());
                inviteOnlyUsers.addAll(doorbell.getAllInvites());
            }

            for (User owner : owners) {
                guests.remove(owner);
                inviteOnlyUsers.remove(owner);
                pinOnlyUsers.remove(owner);
                rfidOnlyUsers.remove(owner);
                fingerprintOnlyUsers.remove(owner);
            }

            Map<String, User> pinPhoneNumberToInvitedMap
                    = new HashMap<>((int) (pinOnlyUsers.size() * 1.4));
            for (User pinUser : pinOnlyUsers) {
                // If two users share a phone number, the later one overwrites the earlier, so only
                // that one can be matched and removed below. A null phone number is a valid key
                // and matches another null.
                pinPhoneNumberToInvitedMap.put(pinUser.getPhoneNumber(), pinUser);
            }

            Map<String, User> rfidPhoneNumberToInvitedMap
                    = new HashMap<>((int) (rfidOnlyUsers.size() * 1.4));
            for (User rfidUser : rfidOnlyUsers) {
                rfidPhoneNumberToInvitedMap.put(rfidUser.getPhoneNumber(), rfidUser);
            }

            Map<String, User> fingerprintPhoneNumberToInvitedMap
                    = new HashMap<>((int) (fingerprintOnlyUsers.size() * 1.4));
            for (User fingerprintUser : fingerprintOnlyUsers) {
                fingerprintPhoneNumberToInvitedMap
                        .put(fingerprintUser.getPhoneNumber(), fingerprintUser);
            }

            for (User invitedUser : inviteOnlyUsers) {
                User possiblePinOnlyUser =
                        pinPhoneNumberToInvitedMap.get(invitedUser.getPhoneNumber());
                if (possiblePinOnlyUser != null) {
                    LOG.info(String.format(Locale.US,
                            "Pinned user(%s) found in invited list",
                            possiblePinOnlyUser.getUserID()));
                    pinOnlyUsers.remove(possiblePinOnlyUser);
                }
                User possibleRfidOnlyUser =
                        rfidPhoneNumberToInvitedMap.get(invitedUser.getPhoneNumber());
                if (possibleRfidOnlyUser != null) {
                    LOG.info(String.format(Locale.US,
                            "rfid user(%s) found in invited list",
                            possibleRfidOnlyUser.getUserID()));
                    rfidOnlyUsers.remove(possibleRfidOnlyUser);
                }
                User possibleFingerprintOnlyUser =
                        fingerprintPhoneNumberToInvitedMap.get(invitedUser.getPhoneNumber());
                if (possibleFingerprintOnlyUser != null) {
                    LOG.info(String.format(Locale.US,
                            "fingerprint user(%s) found in invited list",
                            possibleFingerprintOnlyUser.getUserID()));
                    fingerprintOnlyUsers.remove(possibleFingerprintOnlyUser);
                }
            }
        }

        /**
         * Distinct fingerprint credentials are gathered across all locks. Only the first in
         * HashSet iteration order sets the icon, so which one wins among several is not fixed.
         * LOADED shows it at full alpha and DELETING at half; any other state hides it and logs a
         * warning. With showEntryCodeInfo set, the label comes from the deduplicated schedules,
         * formatted in the first lock's time zone, or is empty when there are no locks.
         */
        public static void fillFingerprintState(
                Resources resources,
                AppLocale appLocale,
                UserRow row,
                List<Lock> filteredLocks) {
            User user = row.user;
            Set<Credential> credentials = new HashSet<>();
            for (int i = 0, size = filteredLocks.size(); i < size; i++) {
                Lock lock = filteredLocks.get(i);
                Credential fingerPrint = lock.getFingerPrintByUser(user);
                if (fingerPrint != null) {
                    credentials.add(fingerPrint);
                }
            }

            row.fingerprintHidden = credentials.isEmpty();

            if (!credentials.isEmpty()) {
                // show the state of a single fingerprint
                Credential credential = credentials.iterator().next();

                switch (credential.getState()) {
                    case LOADED:
                        row.fingerprintHidden = false;
                        row.fingerprintAlpha = 1f;
                        row.fingerprintIconRes = 2131231275;
                        break;
                    case DELETING:
                        row.fingerprintHidden = false;
                        row.fingerprintAlpha = 0.5f;
                        row.fingerprintIconRes = 2131231275;
                        break;
                    default:
                        LOG.warn("the finger print state is {} , hide the Finger icon",
                                credential.getState());
                        row.fingerprintHidden = true;
                        break;
                }
            }

            if (row.showEntryCodeInfo) {
                Set<EntryCodeSchedule> schedules = new HashSet<>(credentials.size());
                for (Credential credential : credentials) {
                    schedules.add(credential.getSchedule());
                }
                if (!filteredLocks.isEmpty()) {
                    row.label = titleForSchedules(appLocale, filteredLocks.get(0),
                            new ArrayList<>(schedules),
                            resources.getString(2132017394).toUpperCase())
                            .resolveWith(resources);
                } else {
                    row.label = "";
                }
            }
        }

        /**
         * Considers only locks where the user is a guest or invited. With exactly one such lock,
         * its rules go to titleForRules, which has its own empty-list text. Otherwise the rules
         * are merged, and identical rules on different locks collapse. No rules gives the
         * uppercased resource text, one rule is formatted against the first matching lock, and
         * more gives a fixed resource string. Example: two locks sharing one rule count as a
         * single rule.
         */
        public static void fillGuestAccess(
                Resources resources,
                AppLocale appLocale,
                UserRow row,
                List<Lock> filteredLocks) {
            User user = row.user;
            List<Lock> locks = new ArrayList<>();
            for (int i = 0, size = filteredLocks.size(); i < size; i++) {
                Lock lock = filteredLocks.get(i);
                if (lock.isGuest(user) || user.isInvitedToLock(lock)) {
                    locks.add(lock);
                }
            }
            String prefix = resources.getString(2132017394).toUpperCase();
            if (locks.size() == 1) {
                Lock lock = locks.get(0);
                List<Rule> rules = lock.getRulesForUser(user);
                row.label = titleForRules(appLocale, lock, rules, prefix).resolveWith(resources);
            } else {
                Set<Rule> uniqueRules = new HashSet<>();
                for (int i = 0, size = locks.size(); i < size; i++) {
                    Lock lock = locks.get(i);
                    uniqueRules.addAll(lock.getRulesForUser(user));
                }
                if (uniqueRules.size() == 0) {
                    row.label = resources.getString(2132017432).toUpperCase();
                } else if (uniqueRules.size() == 1) {
                    row.label = titleForRules(appLocale, locks.get(0),
                            new ArrayList<>(uniqueRules), prefix).resolveWith(resources);
                } else {
                    row.label = resources.getString(2132020182);
                }
            }
        }

        /**
         * When the user has no entry code, pinHidden is set and alpha and icon keep their
         * defaults. Otherwise, one credential picked by HashSet iteration decides: LOADED uses
         * full alpha, DISABLING a different icon at full alpha, and any other state a greyed icon
         * at 0.5. filteredLocks.get(0) needs a non-empty list, which holds for PIN-only rows since
         * those users came from some lock. An empty schedule set yields an empty label.
         */
        public static void fillEntryCodeState(
                Resources resources,
                AppLocale appLocale,
                UserRow row,
                List<Lock> filteredLocks) {
            User user = row.user;
            Set<Credential> credentials = new HashSet<>();
            for (int i = 0, size = filteredLocks.size(); i < size; i++) {
                Lock lock = filteredLocks.get(i);
                Credential entrycode = lock.getEntryCode(user);
                if (entrycode != null) {
                    credentials.add(entrycode);
                }
            }
            row.pinHidden = credentials.isEmpty();
            if (!credentials.isEmpty()) {
                // show the state of a single credential
                Credential credential = credentials.iterator().next();
                switch (credential.getState()) {
                    case LOADED:
                        row.pinAlpha = 1f;
                        row.pinIconRes = 2131231226;
                        break;
                    case DISABLING:
                        row.pinAlpha = 1f;
                        row.pinIconRes = 2131231168;
                        break;
                    default:
                        // grey out pin
                        row.pinAlpha = 0.5f;
                        row.pinIconRes = 2131231226;
                        break;
                }
            }

            if (row.showGuestInfo) {
                Set<EntryCodeSchedule> schedules = new HashSet<>(credentials.size());
                for (Credential credential : credentials) {
                    schedules.add(credential.getSchedule());
                }

                row.label = titleForSchedules(appLocale, filteredLocks.get(0),
                        new ArrayList<>(schedules),
                        resources.getString(2132017394).toUpperCase())
                        .resolveWith(resources);
            }
        }

        /**
         * Same pattern as fillFingerprintState but for RFID credentials. LOADED shows the icon at
         * full alpha, DELETING at half, and any other state hides it with a warning. The label is
         * written only when showRfidInfo is set, and is empty when there are no locks.
         */
        public static void fillRfidState(
                Resources resources,
                AppLocale appLocale,
                UserRow row,
                List<Lock> filteredLocks) {
            User user = row.user;
            Set<Credential> credentials = new HashSet<>();
            for (int i = 0, size = filteredLocks.size(); i < size; i++) {
                Lock lock = filteredLocks.get(i);
                Credential rfid = lock.getRFIDByUser(user);
                if (rfid != null) {
                    credentials.add(rfid);
                }
            }

            row.rfidHidden = credentials.isEmpty();

            if (!credentials.isEmpty()) {
                // show the state of a single credential
                Credential credential = credentials.iterator().next();
                switch (credential.getState()) {
                    case LOADED:
                        row.rfidHidden = false;
                        row.rfidAlpha = 1f;
                        row.rfidIconRes = 2131231233;
                        break;
                    case DELETING:
                        row.rfidHidden = false;
                        row.rfidAlpha = 0.5f;
                        row.rfidIconRes = 2131231233;
                        break;
                    default:
                        LOG.warn("the rfid state is {} , hide the RFID icon", credential.getState());
                        row.rfidHidden = true;
                        break;
                }
            }

            if (row.showRfidInfo) {
                Set<EntryCodeSchedule> schedules = new HashSet<>(credentials.size());
                for (Credential credential : credentials) {
                    schedules.add(credential.getSchedule());
                }
                if (!filteredLocks.isEmpty()) {
                    row.label = titleForSchedules(appLocale, filteredLocks.get(0),
                            new ArrayList<>(schedules),
                            resources.getString(2132017394).toUpperCase())
                            .resolveWith(resources);
                } else {
                    row.label = "";
                }
            }
        }

        /**
         * Splits users into active and expired. Expired means the user's earliest rule is
         * TEMPORARY and its end time has passed. Active users are ordered by USER_ORDER; expired
         * ones follow, ordered by their earliest rule. Example: A with no rules, B with a
         * temporary rule that ended yesterday, C with a rule starting tomorrow gives [C, A, B]. An
         * empty set returns an empty list.
         */
        public static List<User> sortUsers(Set<User> users) {
            ArrayList<User> finalList = new ArrayList<>();
            if (!users.isEmpty()) {
                List<Pair<TreeSet<Rule>, User>> list = new ArrayList<>(users.size());
                List<Pair<TreeSet<Rule>, User>> expiredList = new ArrayList<>(users.size());
                for (User user : users) {
                    Map<String, Rule> rules = user.getRules();
                    // Rules that compare as equal collapse in the TreeSet, and first() is then the
                    // earliest rule in natural order.
                    TreeSet<Rule> sortedRules = new TreeSet<>(rules.values());
                    if (rules.isEmpty()) {
                        list.add(Pair.create(sortedRules, user));
                        continue;
                    } else {
                        Rule firstRule = sortedRules.first();
                        if (firstRule.getType() == Rule.Type.TEMPORARY &&
                                firstRule.getEndTime().isBeforeNow()) {
                            expiredList.add(Pair.create(sortedRules, user));
                            continue;
                        }
                        list.add(Pair.create(sortedRules, user));
                    }
                }

                Collections.sort(list, UserRecyclerAdapter.getUserOrder());
                // Add Expired at the Bottom
                Collections.sort(expiredList,
                        (o1, o2) -> {
                            Rule ra = o1.first.first();
                            Rule rb = o2.first.first();
                            return ra.compareTo(rb);
                        });

                finalList.ensureCapacity(list.size() + expiredList.size());
                for (int i = 0, size = list.size(); i < size; i++) {
                    finalList.add(list.get(i).second);
                }

                for (int i = 0, size = expiredList.size(); i < size; i++) {
                    finalList.add(expiredList.get(i).second);
                }
            }
            return finalList;
        }
    }
}
