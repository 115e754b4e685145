/*
 * Manages the user's smart-plan subscriptions. onCreate builds a carousel of plan features, each
 * linking to the FAQ article, and sets up a list whose adapter groups subscriptions under headers.
 * Every onResume and every swipe runs refreshSubscriptions, which fetches the subscriptions under
 * a modal progress dialog, keeps only doorbell subscriptions whose doorbell the local repository
 * knows, and hands them to onSubscriptionsLoaded. That method fills the adapter and toggles the
 * list, the empty-state panel and the payment button. Tapping a subscription row or the payment
 * button calls openManageUrl, which fetches an auth token, builds a premium-portal URL and opens
 * it in PremiumWebviewActivity.
 */
package com.bradalia.luna.ui.premium;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.R;
import com.bradalia.luna.databinding.ActivityPremiumBinding;
import com.bradalia.luna.databinding.CellPremiumBinding;
import com.bradalia.luna.databinding.CellPremiumHeaderBinding;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.premium.PremiumSubscription;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.main.AbstractNavigationActivity;
import com.bradalia.luna.ui.widgets.CarouselFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

import unnamed.ApiConfig;
import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.AugustUtils;
import unnamed.BrandUrlBuilder;
import unnamed.BulletTextBuilder;
import unnamed.DoorbellRepository;
import unnamed.HouseRepository;
import com.google.gson.JsonObject;
import unnamed.LifecycleBinder;
import unnamed.LockRepository;
import unnamed.MainScheduler;
import unnamed.Snackbar;
import unnamed.SupportArticle;
import java.net.URLEncoder;

public class AugustPremiumActivity extends AbstractNavigationActivity {

    public static final AppLogger LOG = AppLoggerFactory.getLogger(AugustPremiumActivity.class);

    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout carouselContainer;
    public RelativeLayout noDeviceContainer;
    public RecyclerView recyclerView;
    public FloatingActionButton paymentManageButton;
    public CoordinatorLayout coordinatorLayout;
    public SubscriptionAdapter adapter;

    @Inject
    public DoorbellRepository doorbellRepository;

    @Inject
    public LockRepository lockRepository;

    @Inject
    public HouseRepository houseRepository;

    @Inject
    public BrandUrlBuilder urlResolver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so urlResolver and the repositories are set before
        // the FAQ URL is built further down and before any list binding.
        AppComponent.get().inject(this);
        super.onCreate(savedInstanceState);

        ActivityPremiumBinding binding = ActivityPremiumBinding.inflate(getLayoutInflater());
        swipeRefresh = binding.premiumSwiperefresh;
        carouselContainer = binding.premiumCarousel;
        noDeviceContainer = binding.premiumNodeviceContainer;
        // Tapping the empty-state panel opens the active-monitoring support article.
        noDeviceContainer.setOnClickListener(this::onNoDeviceClick);

        recyclerView = binding.premiumList;

        paymentManageButton = binding.premiumPaymentManage;
        // A tap opens the payment page of the portal; a long press only shows a hint toast and
        // returns true to consume the event.
        paymentManageButton.setOnClickListener(this::onPaymentManageClick);
        paymentManageButton.setOnLongClickListener(this::onPaymentManageLongClick);

        coordinatorLayout = binding.coordinatorLayoutA;
        setContentView(binding.getRoot());
        applyStatusBarTint(binding.getRoot(), true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.august_smart_plan);
        setAvatarPlaceholder(getDrawable(R.drawable.ic_profile_d_placeholder));
        setHomeUpIndicator(getDrawable(R.drawable.ic_close_dark));

        int[] carouselImages = {
                R.drawable.august_plan_carousel_lock_pin,
                R.drawable.august_plan_carousel_question,
                R.drawable.august_plan_carousel_doorbell
        };
        String articleUrl = urlResolver.buildKeyUri(SupportArticle.PREMIUM_FAQ).toString();
        CharSequence[] carouselDescriptions = {
                getText(R.string.august_smart_plan_auto_lock_pin_description),
                getText(R.string.august_smart_plan_accessible_anywhere_description),
                getText(R.string.august_smart_plan_live_video_description)
        };
        // Replaces each description in place with a version that adds a new line and a "learn
        // more" text. pushSpan and popSpan enclose the appended text in a URLSpan to the FAQ, so
        // every carousel page links to the same article.
        for (int i = 0; i < carouselDescriptions.length; i++) {
            CharSequence text = new BulletTextBuilder()
                    .append(carouselDescriptions[i])
                    .pushSpan(new URLSpan(articleUrl))
                    .appendNewline().appendText(getString(R.string.learn_more)).popSpan()
                    .build();
            carouselDescriptions[i] = text;
        }
        // replace rather than add, so recreating the activity swaps in the new carousel instead of
        // stacking a second one in the container.
        CarouselFragment carouselFragment = CarouselFragment.newInstance(carouselImages, carouselDescriptions, R.layout.item_premium_carousel_listitem, true);
        getSupportFragmentManager().beginTransaction()
                .replace(carouselContainer.getId(), carouselFragment).commit();

        recyclerView.setHasFixedSize(true);
        // The adapter starts empty and stays empty until the first load finishes, and the same
        // adapter field is reused on every refresh.
        recyclerView.setAdapter(adapter = new SubscriptionAdapter());
        swipeRefresh.setOnRefreshListener(this::refreshSubscriptions);
        // The payment button stays hidden until a loaded list holds a paid subscription owned by
        // the user.
        paymentManageButton.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the portal web view shows any changes made
        // there.
        refreshSubscriptions();
    }

    public void onNoDeviceClick(View view) {
        startActivity(urlResolver.createViewIntent(SupportArticle.ACTIVE_MONITORING));
    }

    public void onPaymentManageClick(View view) {
        openManageUrl("change-payment", null);
    }

    public boolean onPaymentManageLongClick(View view) {
        Toast.makeText(this, R.string.body_premium_long_click_payments, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Inner, not static, because bind reads the activity's repositories and string resources and
     * calls openManageUrl through onActionClick.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView statusText;
        public TextView subtextView;

        public SubscriptionViewHolder(CellPremiumBinding binding) {
            super(binding.getRoot());
            this.nameText = binding.premiumCellHousename;
            this.statusText = binding.premiumCellStatus;
            this.subtextView = binding.premiumCellSubtext;
        }

        /**
         * Resolves the device and house names from local repositories, builds the status text and
         * colours, and decides whether tapping the row opens a portal action. Users are indexed by
         * getBestIdentifier so the subscription holder can be found by sub.getUserID().
         */
        public void bind(PremiumSubscription sub) {
            boolean canClick = true;
            String actionName = null;

            final String deviceID = sub.getDeviceID();
            final String deviceName;
            final String houseName;
            Map<String, User> usersByIdentifier;

            // Doorbell subscriptions get their names from the doorbell repository; the house comes
            // from the doorbell's house ID or, if that is missing, from a search of the current
            // user's houses.
            if (sub.getType().equals("doorbellDvr")) {
                Doorbell doorbell = doorbellRepository.getDoorbell(deviceID);
                deviceName = doorbell.getName();
                Set<User> authorizedUsers = doorbell.getAllUsers();
                // With no authorized users an empty map is used, so the lookup further down simply
                // returns null.
                if (authorizedUsers.isEmpty()) {
                    usersByIdentifier = Collections.EMPTY_MAP;
                } else {
                    usersByIdentifier = new ArrayMap<>(authorizedUsers.size());
                    for (User user : authorizedUsers) {
                        usersByIdentifier.put(user.getBestIdentifier(), user);
                    }
                }
                String houseID = doorbell.getHouseID();
                if (houseID == null) {
                    // No house ID on the doorbell: look for the user's house that holds it
                    List<House> myHouses = User.currentUser().getHouses();
                    int numHouses = myHouses.size();
                    House foundHouse = null;
                    // The loop does not stop at the first hit, so when several houses hold the
                    // doorbell the last one in the list is used.
                    for (int i = 0; i < numHouses; i++) {
                        final House house = myHouses.get(i);
                        if (house.getDoorbell(deviceID) != null) {
                            foundHouse = house;
                        }
                    }
                    houseName = foundHouse != null ? foundHouse.getName() : null;
                } else {
                    houseName = houseRepository.findHouse(houseID).getName();
                }
            } else {
                // Lock subscriptions only show an "active" status; canClick is false, so their
                // rows never get a click action.
                Lock lock = lockRepository.loadLockById(deviceID);
                final Set<User> authorizedUsers = lock.getAllUsers();
                if (authorizedUsers.isEmpty()) {
                    usersByIdentifier = Collections.EMPTY_MAP;
                } else {
                    usersByIdentifier = new ArrayMap<>(authorizedUsers.size());
                    for (User user : authorizedUsers) {
                        usersByIdentifier.put(user.getBestIdentifier(), user);
                    }
                }
                deviceName = lock.getName();
                houseName = houseRepository.findHouse(lock.getHouseID()).getName();
                canClick = false;
            }

            nameText.setText(String.format("%s - %s", houseName, deviceName));

            String status;
            String subtext = null;
            int subtextColor;
            int statusColor = R.color.text_d_dark;
            // Three doorbell cases: active and owned gives a "manage-subscription" click; active
            // but held by someone else shows the holder's name, or a generic "other" label if that
            // user isn't found, with no click; inactive shows an orange prompt and a "select-plan"
            // click.
            if (sub.getType().equals("doorbellDvr")) {
                if (sub.isActive()) {
                    status = getString(R.string.body_premium_doorbell_status_active);
                    subtextColor = R.color.color_accent;
                    if (sub.isOwnedByMe()) {
                        actionName = "manage-subscription";
                        subtext = getString(R.string.body_premium_doorbell_status_subtext,
                                getString(R.string.body_premium_subtext_you));
                    } else {
                        // The holder is looked up by sub.getUserID() against the identifier keys
                        // built above.
                        User subscriptionHolder = usersByIdentifier.get(sub.getUserID());
                        String holderName = subscriptionHolder != null ? subscriptionHolder.fullName() : null;
                        subtext = getString(R.string.body_premium_doorbell_status_subtext,
                                holderName != null ? holderName
                                        : getString(R.string.body_premium_subtext_other));
                        canClick = false;
                        statusColor = R.color.color_accent;
                    }
                } else {
                    status = getString(R.string.body_premium_doorbell_status_inactive);
                    subtext = getString(R.string.action_premium_select_lock_plan);
                    subtextColor = R.color.orange;
                    actionName = "select-plan";
                }
                statusText.setText(status);
                statusText.setTextColor(ContextCompat.getColor(AugustPremiumActivity.this, statusColor));
                subtextView.setVisibility(View.VISIBLE);
                subtextView.setText(subtext);
                subtextView.setTextColor(ContextCompat.getColor(AugustPremiumActivity.this, subtextColor));
            } else {
                status = getString(R.string.body_premium_lock_status_active);
                statusText.setText(status);
                subtextView.setVisibility(View.GONE);
            }

            // The listener is cleared in the other case because holders are recycled, and a stale
            // listener would otherwise open the wrong subscription.
            if (canClick && actionName != null) {
                final String finalActionName = actionName;
                itemView.setOnClickListener(
                        v -> onActionClick(finalActionName, sub, v)
                );
            } else {
                itemView.setOnClickListener(null);
            }
        }

        public final void onActionClick(String action, PremiumSubscription sub, View view) {
            openManageUrl(action, sub.getSubscriptionID());
        }

    }

    /**
     * Static because it needs no activity state; the title string is worked out by the adapter.
     */
    public static class SubscriptionHeaderViewHolder extends RecyclerView.ViewHolder {

        public View divider;
        public ImageView iconView;
        public TextView titleText;

        public SubscriptionHeaderViewHolder(CellPremiumHeaderBinding binding) {
            super(binding.getRoot());

            this.divider = binding.subscriptionHeaderTop;
            this.titleText = binding.subscriptionHeaderText;
            this.iconView = binding.subscriptionHeaderIcon;
        }

        public void bind(String headerTitle) {
            // The divider is hidden only for the first row, so the list does not start with a line
            // above its first header.
            divider.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            titleText.setText(headerTitle);
            iconView.setVisibility(View.GONE);
        }

    }

    /**
     * Mixes header rows and subscription rows in one list and uses layout resource IDs as view
     * types. Header rows are synthetic PremiumSubscription objects whose type is "header".
     */
    public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced wholesale by setSubscriptions; the caller must call notifyDataSetChanged
         * afterwards, since setSubscriptions does not.
         */
        public List<PremiumSubscription> items = Collections.EMPTY_LIST;

        /**
         * Holds the number of lock subscriptions in the last non-empty list, and onBindViewHolder
         * uses it to pick the first header's text.
         */
        public int headerCount = 0;

        /**
         * Groups lock subscriptions first and doorbell subscriptions second, each group after one
         * header row; types other than "doorbellDvr" and "lockAam" are dropped. For example
         * [doorbellDvr A, lockAam B, doorbellDvr C] becomes [header, B, header, A, C] with
         * headerCount 1.
         */
        public void setSubscriptions(List<PremiumSubscription> subscriptions) {
            if (subscriptions.isEmpty()) {
                items = Collections.EMPTY_LIST;
                return;
            }
            // Capacity is only a starting hint; ArrayDeque grows as needed.
            Deque<PremiumSubscription> doorbellSubs = new ArrayDeque<>(subscriptions.size() / 2);
            Deque<PremiumSubscription> lockSubs = new ArrayDeque<>(subscriptions.size() / 2);

            for (PremiumSubscription sub : subscriptions) {
                switch (sub.getType()) {
                    case "doorbellDvr": {
                        doorbellSubs.add(sub);
                        break;
                    }
                    case "lockAam": {
                        lockSubs.add(sub);
                        break;
                    }
                }
            }
            items = new ArrayList<>(subscriptions.size());
            // Both header rows share this one JsonObject; only its "type" property matters to
            // getItemViewType.
            JsonObject typeHeader = new JsonObject();
            typeHeader.addProperty("type", "header");

            if (lockSubs.size() > 0) {
                headerCount = lockSubs.size();
                items.add(new PremiumSubscription(typeHeader));
                items.addAll(lockSubs);
            }
            if (doorbellSubs.size() > 0) {
                items.add(new PremiumSubscription(typeHeader));
                items.addAll(doorbellSubs);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always treated as a header, since setSubscriptions puts a header first
            // whenever the list is non-empty.
            if (position == 0) {
                return R.layout.cell_premium_header;
            }
            if (items.get(position).getType().equals("header")) {
                return R.layout.cell_premium_header;
            } else {
                return R.layout.cell_premium;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case R.layout.cell_premium: {
                    ((SubscriptionViewHolder) holder).bind(items.get(position));
                    break;
                }
                case R.layout.cell_premium_header: {
                    String headerText;
                    // The first header gets one title when lock subscriptions were present; any
                    // other header gets the other title.
                    if (position == 0 && headerCount > 0) {
                        headerText = getString(R.string.lock_aam_doorbell_subscription_header);
                    } else {
                        headerText = getString(R.string.lock_aam_subscription_header);
                    }
                    ((SubscriptionHeaderViewHolder) holder).bind(headerText);
                    break;
                }
                default: {
                    // Reached only if getItemViewType returns a layout the adapter does not
                    // create, so an unexpected type fails fast.
                    throw new IllegalStateException(String.format(Locale.US, "onBindViewHolder: View type %d for position %d is not handled", viewType, position));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case R.layout.cell_premium: {
                    CellPremiumBinding binding = CellPremiumBinding.inflate(getLayoutInflater(), parent, false);
                    return new SubscriptionViewHolder(binding);
                }
                case R.layout.cell_premium_header: {
                    CellPremiumHeaderBinding binding = CellPremiumHeaderBinding.inflate(getLayoutInflater(), parent, false);
                    return new SubscriptionHeaderViewHolder(binding);
                }
                default: {
                    throw new IllegalStateException(String.format(Locale.US, "onCreateViewHolder: View type %d is not handled", viewType));
                }
            }
        }

    }

    /**
     * Null check because the swipe layout is only assigned in onCreate.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    /**
     * Shows a modal progress dialog, fetches all subscriptions, keeps the ones that pass
     * isOwnedDoorbellSubscription and delivers the list on the main thread. The subscription is
     * disposed when the activity is destroyed, and on error the dialog is dismissed before the
     * retry path runs.
     */
    public void refreshSubscriptions() {
        // The dialog is not cancelable; it is dismissed when the load succeeds or fails.
        final MaterialDialog subscriptionLoadDialog = new MaterialDialog.Builder(AugustPremiumActivity.this)
                .title("Refreshing...")
                .content("Refreshing your subscription information - just one moment.")
                .cancelable(false)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .show();
        AugustAPIClient.getPremiumSubscriptions()
                .flattenAsObservable(sub -> sub)
                .filter(this::isOwnedDoorbellSubscription)
                .toList()
                .observeOn(MainScheduler.get())
                .as(LifecycleBinder.untilEvent(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(subs -> onSubscriptionsLoaded(subscriptionLoadDialog, subs), error -> {
                    subscriptionLoadDialog.dismiss();
                    onSubscriptionsError(error);
                });
    }

    /**
     * Keeps a subscription only if it is of type "doorbellDvr" and the doorbell repository returns
     * a doorbell for its device ID; lock subscriptions and doorbells unknown locally are dropped.
     */
    public final boolean isOwnedDoorbellSubscription(PremiumSubscription sub) throws Exception {
        if (sub.getType().equals("doorbellDvr")) {
            return doorbellRepository.getDoorbell(sub.getDeviceID()) != null;
        } else {
            return false;
        }
    }

    /**
     * Stops the swipe spinner, dismisses the dialog and refills the adapter, then shows either the
     * list or the empty-state panel.
     */
    public final void onSubscriptionsLoaded(final MaterialDialog subscriptionLoadDialog, List<PremiumSubscription> list) throws Exception {
        setRefreshing(false);
        subscriptionLoadDialog.dismiss();
        adapter.setSubscriptions(list);
        adapter.notifyDataSetChanged();

        if (!list.isEmpty()) {
            noDeviceContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            boolean hasModifiableSubscription = false;
            for (PremiumSubscription sub : list) {
                // Objects.equals tolerates a null status. The button shows if at least one
                // subscription is both "paid" and owned by the user.
                if (Objects.equals(sub.getStatus(), "paid") && sub.isOwnedByMe()) {
                    hasModifiableSubscription = true;
                    break;
                }
            }
            if (hasModifiableSubscription) {
                paymentManageButton.show();
            } else {
                paymentManageButton.hide();
            }
        } else {
            paymentManageButton.hide();
            recyclerView.setVisibility(View.GONE);
            noDeviceContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "Try again" restarts the load; any other action, such as cancel, closes the activity.
     */
    public final void onErrorDialogAction(MaterialDialog dialog, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            refreshSubscriptions();
        } else {
            finish();
        }
    }

    public final void showRetryDialog() {
        new MaterialDialog.Builder(AugustPremiumActivity.this)
                .title(R.string.title_error)
                .content(R.string.error_loading_premium_subscriptions)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_try_again)
                .onAny(this::onErrorDialogAction)
                .show();
        // Also stops the swipe spinner so a failed pull-to-refresh does not keep spinning behind
        // the dialog.
        setRefreshing(false);
    }

    public final void onSubscriptionsError(Throwable error) throws Exception {
        AugustUtils.runIfActive(this, this::showRetryDialog);
    }

    public final void onManageUrlLoaded(final MaterialDialog manageLoadDialog, String manageUrl) throws Exception {
        LOG.debug("starting webview with URL: {}", null);
        manageLoadDialog.dismiss();
        // The portal URL already holds the management token, and the web view activity opens it
        // directly.
        startActivity(PremiumWebviewActivity.createIntent(AugustPremiumActivity.this, manageUrl));
    }

    /**
     * Uses the premium domain from the app features when one is set. Otherwise it picks the
     * staging or production portal depending on whether the API base URL contains "staging". The
     * result ends in "/#/" so the action name can be appended as a hash route.
     */
    public static String getPremiumUrl() {
        String premiumPortal = AppFeaturesModel.getPremiumBaseDomain();
        if (premiumPortal == null) {
            if (ApiConfig.getBaseUrl().contains("staging")) {
                premiumPortal = "staging.premium-portal.example";
            } else {
                premiumPortal = "premium-portal.example";
            }
        }
        return "https://" + premiumPortal + "/#/";
    }

    /**
     * Shows a progress dialog, fetches an auth token and builds the portal URL as base + action +
     * "?managetoken=" + encoded token. The "&subscriptionID=" parameter is only added when an ID
     * is given. For example "change-payment" with no ID gives
     * ".../#/change-payment?managetoken=<token>". The request is tied to this activity's
     * lifecycle.
     */
    public void openManageUrl(String actionName, @Nullable final String subscriptionID) {
        final MaterialDialog dlg = new MaterialDialog.Builder(AugustPremiumActivity.this)
                .title(2132020568)
                .content(R.string.loading_premium_portal)
                .progress(true, 100)
                .progressIndeterminateStyle(true)
                .show();

        AugustAPIClient.getAuthToken()
                .map(token -> getPremiumUrl() + actionName + "?managetoken=" + URLEncoder.encode(token) + (TextUtils.isEmpty(subscriptionID)
                        ? "" : "&subscriptionID=" + URLEncoder.encode(subscriptionID)))
                .observeOn(MainScheduler.get())
                .as(LifecycleBinder.bind(this))
                .subscribe(url -> onManageUrlLoaded(dlg, url), error -> {
                    // On failure the dialog is dismissed first so the snackbar isn't hidden behind
                    // it.
                    dlg.dismiss();
                    showErrorSnackbar(error);
                });
    }

    /**
     * The throwable is not shown; the user always sees the same generic error message.
     */
    public final void showErrorSnackbar(Throwable throwable) throws Exception {
        Snackbar.make(coordinatorLayout)
                .setTextRes(R.string.general_error)
                .show();
    }

}
