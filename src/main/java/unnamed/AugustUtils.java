/*
 * Static helpers that screens and services call for view fades, dialogs and intents, phone, e-mail
 * and JSON checks, HTTP body reading, schedule text, network and signal checks, and the RxJava
 * chains that change a user's access to locks and doorbells. updateUserPermissions drives the
 * access path: shouldReplaceLockPermissions chooses between removeUserRules and an in-place level
 * update, then grantOrRestrictAccess applies the new role or rule, then the lock and doorbell are
 * refreshed, each stage starting only after the previous one succeeds. API clients are rebuilt
 * from getApiBaseUrl and getAppApiKey on every call. cachedValue is the only non-final field.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.LunaApiService;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.system.globalconfig.GlobalConfig;
import com.bradalia.luna.ui.settings.AccessLevelFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.HttpException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import okhttp3.ResponseBody;
import okio.Sink;
import okio.Okio;
import okio.Source;

public class AugustUtils {
    /**
     * Shared logger for every helper here; getLogger hands the same instance to callers.
     */
    public static final Logger4 LOG = LoggerProvider.k(AugustUtils.class);
    public static final Pattern SPACE_PATTERN = Pattern.compile(" ");
    public static final Pattern SEMICOLON_PATTERN = Pattern.compile(";");
    public static final Pattern QUOTE_PATTERN = Pattern.compile("\"");
    /**
     * Matches one or more h characters in either case, so "h", "HH" and "hH" each match as a
     * single run.
     */
    public static final Pattern H_PATTERN = Pattern.compile("[h]+", Pattern.CASE_INSENSITIVE);
    /**
     * Zipper for zipWith that drops both results and yields TRUE, so the combined Single succeeds,
     * with true, only after both sources succeed, and fails if either one fails.
     */
    public static final BiFunction<Object, Object, Boolean> ALWAYS_TRUE = (a, b) -> Boolean.TRUE;
    /**
     * Volatile so a read outside SYNC_LOCK still sees the latest write; the shown write, in
     * prepareBarcodeScan, resets it to null while holding SYNC_LOCK.
     */
    public static volatile String cachedValue = null;
    public static final Object SYNC_LOCK = new Object();

    /** Takes the view out of the layout (GONE), as the setup screens do with their button rows. */
    public static void hide(View view) {
        // GONE, unlike INVISIBLE, also frees the view's space in the layout.
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Passes no end action, so the view is faded, set to GONE, and nothing runs afterwards.
     */
    public static void fadeOutWithDuration(View view, int duration) {
        fadeOutAndHide(view, duration, null);
    }

    /**
     * Uses the lock's zone unless a rule may override it. Example: a lock that is not
     * first-generation, whose zone equals the device default Europe/Paris, with a rule in
     * America/New_York, gives New_York; the same rule in UTC, or any rule on a first-generation
     * lock or on a lock whose zone differs from the device default, gives the lock's zone.
     */
    public static DateTimeZone getEffectiveTimezone(@NonNull Lock lock, @Nullable Rule rule) {
        DateTimeZone lockTimezone = lock.getLockTimezone();

        if (!lock.getCapabilities().isFirstAugustLock() && lockTimezone.equals(DateTimeZone.getDefault()) && rule != null && rule.getTimezone() != null && !rule.getTimezone().equals(lockTimezone)) {
            // it's fine to override the lock's timezone if the rule specifies one as long as it's not UTC.
            DateTimeZone ruleTimeZone = rule.getTimezone();
            // A UTC rule zone counts as no preference, so the lock's zone wins.
            return ruleTimeZone.equals(DateTimeZone.UTC) ? lockTimezone : ruleTimeZone;
        } else {
            return lockTimezone;
        }
    }

    /**
     * Fades out the view in a given amount of time, and then sets it to hidden state.
     *
     * @param view      view to fade away
     * @param duration  duration of fade away animation
     * @param endAction optional action run after the view has been hidden
     */
    public static void fadeOutAndHide(final View view, final int duration, @Nullable final Runnable endAction) {
        // A null view is ignored, so callers may pass views that were never inflated.
        if (view == null) {
            return;
        }
        // clearAnimation stops a View Animation; view.animate() returns the view's single
        // ViewPropertyAnimator, so setListener below replaces any listener an earlier fade left on
        // it.
        view.clearAnimation();
        view.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    // Set when the animation is cancelled, so the view is not hidden at the end.
                    public boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a fade that runs to its end hides the view and runs endAction; a
                        // cancelled fade leaves the view VISIBLE at whatever alpha it had reached.
                        if (!cancelled) {
                            view.setVisibility(View.GONE);
                            // Detaches this listener from the finished animator once its work is
                            // done.
                            animation.removeListener(this);
                            if (endAction != null) {
                                endAction.run();
                            }
                        }
                    }
                }).start();
    }

    @Deprecated
    public static boolean runIfActive(FragmentActivity activity, Runnable runnable) {
        // Returns false without running anything when the activity is null or finishing or the
        // runnable is null; isDestroyed is not checked here, unlike in isActivityGone.
        if (activity == null || activity.isFinishing() || runnable == null) {
            return false;
        } else {
            // runOnUiThread runs the runnable at once when already on the UI thread and posts it
            // otherwise, so true means run or queued, not finished.
            activity.runOnUiThread(runnable);
            return true;
        }
    }

    /**
     * Takes a string, capitalizes the first char and makes the rest lowercase
     *
     * @param arg input to capitalize
     * @return first char capitalized, the rest lowercase
     */
    public static String capitalize(@NonNull String arg) {
        // Example: "hELLO" gives "Hello". An empty string makes charAt(0) throw
        // StringIndexOutOfBoundsException; toLowerCase uses the default locale.
        return Character.toUpperCase(arg.charAt(0)) + arg.substring(1).toLowerCase();
    }

    /**
     * Decodes the image through Glide at no more than 1920x1080 without Glide's disk cache, writes
     * it as an 80-quality JPEG into a "compressed" folder in the app cache, and emits that file.
     * Single.fromFuture blocks until the decode finishes, which is why the chain is subscribed on
     * the io scheduler.
     */
    public static Single<File> compressImage(Uri imageUri, final Context context) {
        //Compress image
        // Not cached on disk, and downsampled to at most 1920x1080 (the minified options' constants
        // are the second of their classes: DiskCacheStrategy.NONE, DownsampleStrategy.AT_MOST).
        return Single.fromFuture(com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(imageUri)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.AT_MOST)
                .submit(1920, 1080))
                .subscribeOn(AppSchedulers.io())
                .flatMap(bitmap -> {
                    // A null bitmap becomes the Single's error instead of a NullPointerException
                    // at compress.
                    if (bitmap == null) {
                        LOG.f("error with image on path");
                        return Single.error(new IllegalArgumentException("loaded image was null!"));
                    }
                    // copyUriToCache uses the same "compressed" folder, and both name their files
                    // from the current time through the app's date formatter.
                    File file = new File(context.getCacheDir(), File.separator + "compressed");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File outputFile = new File(file, AppComponent.get().dateFormatter().fileNameFor(new DateTime()));
                    try (FileOutputStream out = new FileOutputStream(outputFile)) {
                        // The stream is closed by try-with-resources, and an IOException here
                        // becomes the Single's error rather than escaping the lambda.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                        LOG.d("image at {}x{}", bitmap.getWidth(), bitmap.getHeight());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return Single.error(e);
                    }
                    return Single.just(outputFile);
                });
    }

    /**
     * Maps the chosen level to one doorbell call: null or NONE removes the user only when they are
     * an owner or invitee and otherwise emits false with no request; OWNER adds them; every other
     * level removes them, so only the OWNER level grants doorbell access through this method.
     */
    public static Single<Boolean> fetchDoorbellAccess(User updateUser, Doorbell doorbellDevice, AccessLevelFragment.AccessLevel newAccessLevel) {
        if (newAccessLevel == null || newAccessLevel == AccessLevelFragment.AccessLevel.NONE) {
            if (doorbellDevice.isOwnerOrInvited(updateUser)) {
                return AugustAPIClient.removeUserFromDoorbell(doorbellDevice, updateUser);
            } else {
                return Single.just(false);
            }
        } else if (newAccessLevel == AccessLevelFragment.AccessLevel.OWNER) {
            return AugustAPIClient.addUserToDoorbell(doorbellDevice, updateUser);
        } else {
            return AugustAPIClient.removeUserFromDoorbell(doorbellDevice, updateUser);
        }
    }

    /**
     * Attempts to unbind a butterknife object, ignoring any exceptions that are thrown
     *
     * @param unbinder butterknife unbinder
     */
    @Deprecated
    public static void unbindQuietly(Unbinder unbinder) {
        if (unbinder == null) {
            return;
        }
        try {
            unbinder.unbind();
        } catch (Exception ignore) {
            // don't care.
        }
    }

    public static boolean isHubOrCameraName(String name) {
        // Case-sensitive substring checks; any name containing "Connect" or "Hub" matches, and a
        // null name throws NullPointerException.
        return name.contains("August Connect")
                || name.contains("Connect")
                || name.contains("August Doorbell Cam")
                || name.contains("Hub")
                || name.contains("Yale Camera");
    }

    public static void disposeQuietly(@Nullable Disposable disposable) {
        // A null disposable is skipped; disposing one that is already disposed is left to the
        // Disposable itself.
        if (disposable == null) {
            return;
        }
        disposable.dispose();
    }

    @NonNull
    public static Intent createFeedbackIntent(@NonNull Context context, @NonNull String subject, @NonNull String message, boolean addRecipient) {
        // Writes the build's version name and code into the log before the logs are zipped, so the
        // attached archive records which build produced it.
        LOG.r("This is Vendor app versionName = '{}', versionCode = {}", "26.12.0yale", 260619060);

        File zippedLogs = LogUtil.getZippedLogs(context.getApplicationContext());
        // FileProvider turns the zipped log file into a content URI; the authority must match a
        // provider declared in the manifest, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, "com.bradalia.bennu.fileprovider.logs", zippedLogs);

        Intent appIntent = new Intent(Intent.ACTION_SEND);
        // With addRecipient the intent is addressed to the fixed feedback mailbox, both as mailto
        // data and as EXTRA_EMAIL; without it the user chooses recipients.
        if (addRecipient) {
            appIntent
                    .setDataAndNormalize(Uri.parse("mailto:feedback@vendor.example"))
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@vendor.example"});
        }

        // FLAG_GRANT_READ_URI_PERMISSION lets whichever app the user picks read the attached log
        // archive through its content URI.
        appIntent.setType("text/html")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, message)
                .putExtra(Intent.EXTRA_STREAM, contentUri);

        // Wrapped in a chooser so the user always picks the sending app, with the picker string as
        // its title.
        return Intent.createChooser(appIntent, context.getString(R.string.message_app_picker));
    }

    public static void disposeAll(@Nullable Disposable... disposables) {
        if (disposables == null) {
            return;
        }
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < disposables.length; i++) {
            // Each non-null entry is disposed and its slot cleared, so an array passed in by the
            // caller ends up all null and a second call does nothing.
            Disposable disposable = disposables[i];
            if (disposable != null) {
                disposable.dispose();
                disposables[i] = null;
            }
        }
    }

    /**
     * Builds the two device lists and the lock-to-doorbell map. Example: locks L1, L2, doorbells
     * D1 (lock id L1) and D2 (no lock), hub H1 with the feature on: deviceList is L1, L2, D1, D2,
     * H1; orderedDeviceList is L1, L2, D2, H1; the map is {L1: D1}.
     */
    @NonNull
    public static CombinedLockData buildDeviceList(@NonNull List<Lock> orderedLocks, @NonNull List<Doorbell> allDoorbells, @NonNull List<AlarmHub> alarmHubs, boolean alphabetize) {
        // Split the doorbells into standalone ones and ones attached to a lock (keyed by lock id)
        List<Doorbell> standaloneDoorbells;
        // When two doorbells carry the same lock id, the later one in allDoorbells replaces the
        // earlier in this map, though both stay in deviceList.
        Map<String, Doorbell> doorbellsLinkedToLocks;
        if (!allDoorbells.isEmpty()) {
            standaloneDoorbells = new ArrayList<>();
            doorbellsLinkedToLocks = new HashMap<>();
            for (int i = 0, s = allDoorbells.size(); i < s; i++) {
                Doorbell doorbellDevice = allDoorbells.get(i);
                if (doorbellDevice.getLockId() != null) {
                    doorbellsLinkedToLocks.put(doorbellDevice.getLockId(), doorbellDevice);
                } else {
                    standaloneDoorbells.add(doorbellDevice);
                }
            }
        } else {
            // Empty immutable collections avoid allocating for a house without doorbells; the
            // returned map then cannot be modified.
            standaloneDoorbells = Collections.emptyList();
            doorbellsLinkedToLocks = Collections.emptyMap();
        }

        // All devices
        List<AugDevice> deviceList = new ArrayList<>(orderedLocks.size() + allDoorbells.size() + alarmHubs.size());

        // Devices shown in order, without the doorbells attached to a lock
        List<AugDevice> orderedDeviceList = new ArrayList<>(orderedLocks.size() + standaloneDoorbells.size() + alarmHubs.size());

        // Both lists are presized to their final sizes and filled in the order locks, doorbells,
        // alarm hubs.
        if (!orderedLocks.isEmpty()) {
            orderedDeviceList.addAll(orderedLocks);

            deviceList.addAll(orderedLocks);
        }

        if (!standaloneDoorbells.isEmpty()) {
            orderedDeviceList.addAll(standaloneDoorbells);
        }

        if (!allDoorbells.isEmpty()) {
            deviceList.addAll(allDoorbells);
        }

        // Alarm hubs are added only when the feature flag is on; otherwise they appear in neither
        // list.
        if (AppFeaturesModel.isPhoenixEnabled() && !alarmHubs.isEmpty()) {
            deviceList.addAll(alarmHubs);
            orderedDeviceList.addAll(alarmHubs);
        }

        if (alphabetize) {
            // Locks first, then by name
            Collections.sort(orderedDeviceList, (lhs, rhs) -> {
                // XOR is true when exactly one side is a lock, and that side sorts first; two
                // locks or two non-locks compare by name ignoring case, so doorbells and hubs
                // interleave by name. Collections.sort is stable, so equal names keep their input
                // order.
                if (lhs.isLock() ^ rhs.isLock()) {
                    if (lhs.isLock()) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
        }

        // deviceList holds every device, lock-attached doorbells included, and alphabetize never
        // reorders it.
        return new CombinedLockData(deviceList, orderedDeviceList, doorbellsLinkedToLocks);
    }

    /**
     * Builds display texts for an entered id and pin with every double quote removed, e.g. an id
     * typed as "1234" in quotes becomes 1234.
     */
    public static Pair<UiText, UiText> buildEditablePair(@NonNull Editable id, @NonNull Editable pin) {
        String strId = id.toString();
        String strPin = pin.toString();
        // An empty id shows the generic error message string instead of blank text.
        UiText idText = !TextUtils.isEmpty(strId) ? new UiText(QUOTE_PATTERN.matcher(strId).replaceAll("")) : new UiText(R.string.error_exception_msg);
        // An empty pin becomes empty text rather than an error.
        UiText pinText = !TextUtils.isEmpty(strPin) ? new UiText(QUOTE_PATTERN.matcher(strPin).replaceAll("")) : new UiText("");

        return new Pair<>(idText, pinText);
    }

    /**
     * Chooses how to strip a user's current lock access: a non-owner who has rules gets one
     * assignRuleToUser call per rule, all joined through Single.zip; owners and users without
     * rules are removed from the lock outright.
     */
    public static Single<?> removeUserRules(User updateUser, Lock lock, boolean isOwner, List<Rule> userRules) {
        // Only remove rules and let lock permissions handled separately if the user isn't an owner and the user isn't an invite with existing rules.
        if (!isOwner && !userRules.isEmpty() && (!updateUser.isInvitation() || userRules.isEmpty())) {
            List<Single<?>> ruleSingles = new ArrayList<>(userRules.size());
            for (int i = 0, s = userRules.size(); i < s; i++) {
                Rule rule = userRules.get(i);
                LOG.y("Removing {} rule", asIdentity(updateUser.getUserID()));
                ruleSingles.add(AugustAPIClient.assignRuleToUser(updateUser, rule));
            }

            // zip emits true only after every call succeeds and fails on the first error; the list
            // is never empty here because this branch requires rules.
            return Single.zip(ruleSingles, o -> true);
        } else {
            // Removes the whole lock permission, covering owners and users without rules.
            return lock.removeUserFromLock(updateUser);
        }
    }

    public static void copyToClipboard(@NonNull Context context, @NonNull CharSequence label, @NonNull CharSequence value) {
        // Replaces the primary clip; label is the user-visible description and value the copied
        // text.
        getClipboardManager(context).setPrimaryClip(ClipData.newPlainText(label, value));
    }

    public static int dpToPx(int dp, DisplayMetrics displayMetrics) {
        // applyDimension multiplies dp by the display density and the cast truncates; example: 16
        // dp at density 2.625 is 42.0, so 42 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Sets the list's height to the sum of its rows so it shows every row without scrolling inside
     * a scrolling parent; a null adapter leaves the height unchanged.
     */
    public static void setListViewHeightToContent(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Rows are measured at most as wide as the list's current width, so the list must already
        // be laid out; before layout the width is 0 and rows are measured at zero width.
        int listWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int dividerHeight = listView.getDividerHeight();
        for (int i = 0, s = adapter.getCount(); i < s; i++) {
            // A fresh view per row, with no recycled view passed in, gives each row its real
            // height at the cost of inflating every row.
            View view = adapter.getView(i, null, listView);
            view.measure(listWidth, View.MeasureSpec.UNSPECIFIED);
            // One divider is counted per row, including after the last. Example: three rows of 48
            // px with a 2 px divider give 150 px.
            totalHeight += view.getMeasuredHeight() + dividerHeight;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;

        listView.setLayoutParams(params);
        // The new height takes effect on the next layout pass.
        listView.requestLayout();
    }

    public static boolean isMockEnabled() {
        // Build switch; always false here.
        return false;
    }

    /**
     * Decides whether updateUserPermissions deletes the user's old access (true) or only changes
     * their level in place (false). It is false only when there is no new schedule and no existing
     * rules, a role is given, the user is not invited to the lock, the user is already an owner or
     * guest, and the new role is OWNER or GUEST. Example: a guest promoted to OWNER with no rules
     * gives false; the same guest given a schedule gives true.
     */
    public static boolean shouldReplaceLockPermissions(boolean isLockOfSharedOwner, boolean isLockOfSharedGuest, Lock lock, User updateUser, List<Rule> lockRules, @Nullable Lock.Role role, @Nullable Rule accessSchedule) {
        // Do straight removal of all permissions/schedules
        if (accessSchedule == null && (lockRules == null || lockRules.isEmpty())) {
            // but only if the role is being removed instead of just changed
            if (role == null) {
                // A null role means access is being removed, which needs deletion.
                return true;
            } else if (updateUser.isInvitedToLock(lock)) {
                // Invitees are deleted and re-added rather than updated in place.
                return true;
            } else if (isLockOfSharedOwner || isLockOfSharedGuest) {
                // An existing owner/guest moving to owner or guest only gets their level updated
                return role != Lock.Role.OWNER && role != Lock.Role.GUEST;
            } else {
                // A user who is neither owner nor guest has no level to change.
                return true;
            }
        } else {
            // Any new schedule or existing rule forces deletion and re-creation.
            return true;
        }
    }

    @Nullable
    public static <T> T firstOrNull(@Nullable List<T> list) {
        // A null list and an empty list both give null, so callers can't tell them apart.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns true only when the general QR setup flag and the last flag checked below are both
     * off.
     */
    public static boolean isQrSetupUnavailable() {
        if (!AppFeaturesModel.isQRSetupEnabled()) {
            AppFeaturesModel.isQRSetupAugustEnabled();
            if (!AppFeaturesModel.isQRSetupYaleEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the current user's locale country as the region, so a number without a country code is
     * read as national to that country; invalid input throws from formatPhoneNumber.
     */
    public static String normalizePhoneForUser(String input) throws Exception {
        User user = User.currentUser();
        String regionCode = user.getAugLocale().getLocale().getCountry();
        return formatPhoneNumber(input, regionCode);
    }

    @NonNull
    public static Dialog showPasswordResetDialog(@NonNull final FragmentActivity activity, @NonNull AuthenticationOperation operation, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // Cancelable dialog whose message embeds the failed operation's own string; the positive
        // button opens the system screen for setting a new device password, and the shown dialog
        // is returned so the caller can dismiss it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.password_reset_title))
                .content(activity.getString(R.string.password_reset_failure, activity.getString(operation.getStringResId())))
                .positiveText(R.string.send_password_reset_password)
                .negativeText(R.string.button_cancel)
                .onPositive((dialog, which) -> activity.startActivity(new Intent("android.app.action.SET_NEW_PASSWORD")))
                .onNegative((dialog, which) -> dialog.cancel())
                .cancelable(true)
                .canceledOnTouchOutside(true);
        // The listener also fires for the negative button, since onNegative cancels the dialog
        // rather than dismissing it.
        if (cancelListener != null) {
            builder.cancelListener(cancelListener);
        }
        return builder.show();
    }

    /**
     * Formats a phone number.
     *
     * @return the E.164 string: "+", the country code and the national number (keeping any leading zero)
     */
    public static String formatPhoneNumber(String phone, String regionName) throws Exception {
        // The region applies only to numbers without a leading "+"; parse throws
        // NumberParseException on text it cannot read, and a parsed but invalid number throws a
        // plain Exception below.
        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();

        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = phoneUtil.parse(phone, regionName);

        if (isValidPhoneNumber(number)) {
            // E.164 is "+", the country code and the national number, with no spaces or
            // punctuation.
            return phoneUtil.format(number, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
        } else {
            throw new Exception("Phone number is invalid");
        }
    }

    /**
     * Non-cancelable dialog with three actions: yes hands the dialog to yesListener as
     * BUTTON_POSITIVE without dismissing it, so that listener must dismiss it; the article link
     * dismisses and opens the regional support article; close only dismisses.
     */
    public static void showSupportDialog(final Activity activity, final BrandUrlBuilder componentDependency, final DialogInterface.OnClickListener yesListener) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_demo_only_support, null);
        final TextView yes = (TextView) dialogView.findViewById(R.id.dialog_tv_yes);
        final TextView artical = (TextView) dialogView.findViewById(R.id.dialog_tv_artical);
        TextView close = (TextView) dialogView.findViewById(R.id.dialog_button_close);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        // setCancelable(false) means back presses and outside touches don't close it, so the close
        // action is the only generic exit.
        final AlertDialog dialog = builder.setCancelable(false).create();
        dialog.show();
        yes.setOnClickListener(view -> yesListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        artical.setOnClickListener(view -> {
            dialog.dismiss();
            activity.startActivity(componentDependency.createViewIntent(SupportArticle.REGIONAL_SUPPORT));
        });
        close.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Example: -85 is OKAY, giving the okay string followed by " (-85)". The switch covers all
     * three levels, and POOR is also the starting value.
     */
    public static String describeSignalStrength(@IntRange(from = -100, to = -20) int rssi, Resources resources) {
        int signalRes = R.string.lock_signal_poor;
        SignalStrength level = getSignalLevel(rssi);
        switch (level) {
            case GOOD:
                signalRes = R.string.lock_signal_good;
                break;

            case OKAY:
                signalRes = R.string.lock_signal_okay;
                break;

            case POOR:
                signalRes = R.string.lock_signal_poor;
                break;
        }

        // String.format uses the default locale.
        return String.format("%s (%s)", resources.getString(signalRes), rssi);
    }

    /**
     * Same non-cancelable pattern as showSupportDialog with two actions: the read link dismisses
     * and opens the regional support article, close only dismisses.
     */
    public static void showRegionalSupportDialog(final Activity activity, final BrandUrlBuilder componentDependency) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_yearly_regional_support, null);
        TextView support = (TextView) dialogView.findViewById(R.id.text_read_out);
        TextView close = (TextView) dialogView.findViewById(R.id.close);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.setCancelable(false).create();
        dialog.show();
        support.setOnClickListener(view -> {
            dialog.dismiss();
            activity.startActivity(componentDependency.createViewIntent(SupportArticle.REGIONAL_SUPPORT));
        });

        close.setOnClickListener(view -> dialog.dismiss());
    }

    public static boolean isLegacyFlowEnabled() {
        return false;
    }

    /**
     * Starts two independent background requests, both observed on the main thread: a refresh of
     * the current user's info and the app features fetch. The subscriptions are not kept, so
     * callers cannot cancel them.
     */
    public static void syncAccountAndAppFeatures() {
        User.currentUser().fetchInfo()
                .subscribeOn(AppSchedulers.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(AugustAPIClient.getSingleObserver());

        // On success AppFeaturesModel.create receives the result; on failure errorLogger gets the
        // error and create is not called.
        AugustAPIClient.getAppFeatures("26.12.0")
                .subscribeOn(AppSchedulers.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(AppFeaturesModel::create, AugustAPIClient.errorLogger);
    }

    /**
     * The client description the server gets with an e-mail validation (EmailValidationRequest):
     * the app's User-Agent (app name and version, Android level, device model).
     */
    public static String getClientInfo() {
        return UserAgentProvider.getUserAgent();
    }

    /**
     * Resolves the API root: the global config's label unless the config is missing or disabled
     * for debugging, otherwise the stored root with the production root as its default.
     */
    @NonNull
    public static String getApiBaseUrl() {
        GlobalConfig globalConfig = AppPreferences.getGlobalConfig();
        // When the global config is disabled for debugging, the stored API root is used instead.
        boolean isDebugGlobalConfigDisabled = AppPreferences.isDebugGlobalConfigDisabled();

        String apiRoot;
        if (globalConfig != null && !isDebugGlobalConfigDisabled) {
            apiRoot = globalConfig.getLabel();
        } else {
            apiRoot = AppPreferences.getApiRoot("https://api-production.vendor.example/");
        }

        // Null and whitespace-only values both fall back to the production root, so the result is
        // never blank.
        return apiRoot != null ? !apiRoot.isBlank() ?
                apiRoot : "https://api-production.vendor.example/" : "https://api-production.vendor.example/";
    }

    /**
     * Clears the value a previous barcode scan left in the shared cache (cachedValue, guarded by
     * SYNC_LOCK: the first commit's fields that nothing else reads or writes), so the scan that
     * starts next (LockSettingsActivityJ.startBarcodeScan) is not answered with a stale value.
     */
    public static void prepareBarcodeScan() {
        synchronized (SYNC_LOCK) {
            cachedValue = null;
        }
    }

    public static boolean isSupportedDevice() {
        return true;
    }

    /**
     * A build switch like isSupportedDevice: this app offers August Access (the partner screen the
     * drawer's digital-key item starts; that item is its only entry).
     */
    public static boolean isAugustAccessEnabled() {
        return true;
    }

    /**
     * Opens the system details page for this app's package, where the user can grant permissions;
     * the package in the URI is fixed, and the page is kept out of recents.
     */
    public static Intent createAppSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.bradalia.bennu"));
        intent.addCategory(Intent.CATEGORY_DEFAULT).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * Replaces a user's access to one lock, and optionally its doorbell, and emits true once every
     * request and refresh succeeds; a null lockData emits false with no requests. Any failing step
     * fails the whole Single. getAsLock treats the device as a lock.
     */
    public static Single<Boolean> updateUserPermissions(AugDevice lockData, @NonNull User updateUser, @Nullable Rule accessSchedule, @Nullable Lock.Role role, @Nullable Doorbell doorbellDevice) {
        if (lockData == null) {
            return Single.just(false);
        }

        Lock lock = lockData.getAsLock();

        List<Rule> lockRules = lock.getRulesForUser(updateUser);
        Set<User> owners = lock.getOwners();
        Set<User> guests = lock.getGuests();

        /*
            A user without a user id and without an invite to the lock is simply granted access.
            Otherwise the old lock permissions are removed (or the access level is changed), doorbell
            permissions are removed when an owner becomes a guest, the new permissions are applied
            and the lock and doorbell are refreshed.
         */

        if (updateUser.getUserID() == null && !updateUser.isInvitedToLock(lock)) {
            // A user with no id and no invite to this lock has nothing to remove, so the new role
            // or rule is applied directly and the result mapped to true.
            LOG.d("{} has no access or invite to {}", asIdentity(updateUser.getUserID()), asIdentity(lock.getID()));
            return grantOrRestrictAccess(updateUser, lock, role, accessSchedule).map(o -> true);
        } else {
            LOG.b("User has a Vendor Account, revoking and re-adding permissions");

            Single removalSingle;

            // Membership in the lock's owner and guest sets decides both the removal path and
            // whether doorbell access is dropped below.
            boolean isLockOfSharedOwner = owners.contains(updateUser);
            boolean isLockOfSharedGuest = guests.contains(updateUser);

            boolean didUpdatePermissions = false;
            // Either the old access is deleted through removeUserRules, or, when only the level
            // changes, updateLockUser sets OWNER or GUEST in place.
            if (shouldReplaceLockPermissions(isLockOfSharedOwner, isLockOfSharedGuest, lock, updateUser, lockRules, role, accessSchedule)) {
                // Remove the old rules or lock access
                removalSingle = removeUserRules(updateUser, lock, isLockOfSharedOwner, lockRules);
                LOG.d("deleting lock permissions on {} for {}", asIdentity(lock.getID()), asIdentity(updateUser.getUserID()));
            } else {
                // Only the access level changes
                AccessLevel2 newLevel = role == Lock.Role.OWNER ? AccessLevel2.OWNER : AccessLevel2.GUEST;
                // Any role other than OWNER is sent as GUEST; role is non-null here because
                // shouldReplaceLockPermissions returns true for a null role.
                removalSingle = AugustAPIClient.updateLockUser(lock, updateUser, newLevel.getLevel());
                LOG.d("upgrading/downgrading permissions for {} on {}", asIdentity(updateUser.getUserID()), asIdentity(lock.getID()));
                // Set to true so we don't try to re-add the user with the same permission
                didUpdatePermissions = true;
            }

            // An owner demoted to guest also loses doorbell access; ALWAYS_TRUE makes the removal
            // stage wait for both calls.
            if (doorbellDevice != null && isLockOfSharedOwner && role == Lock.Role.GUEST) {
                removalSingle = removalSingle.zipWith(AugustAPIClient.removeUserFromDoorbell(doorbellDevice, updateUser), ALWAYS_TRUE);
                LOG.y("removing doorbell permissions on {}", asIdentity(doorbellDevice.getID()));
            }

            Single permissionSingle;
            if (didUpdatePermissions) {
                // After an in-place level update the user already has the new level, so nothing is
                // re-added.
                permissionSingle = Single.just(false);
            } else {
                // No role and no schedule means the user is only being removed.
                if (role == null && accessSchedule == null) {
                    LOG.d("{} is not being added to {}", asIdentity(updateUser.getUserID()), asIdentity(lock.getID()));
                    permissionSingle = Single.just(false);
                } else {
                    permissionSingle = grantOrRestrictAccess(updateUser, lock, role, accessSchedule);
                }
            }

            // flatMap starts each stage only after the previous emits, so the new role or rule is
            // never created before the old access is gone, and the refresh sees both changes.
            return removalSingle
                    // Old access levels are removed first.
                    .flatMap(o -> {
                        LOG.b("Old permissions for user erased");
                        // Then the new permissions are assigned.
                        return permissionSingle;
                    })
                    // Refresh the lock and doorbell.
                    .flatMap(lockFetchSingle -> {
                        LOG.b("New permissions set");
                        // Reports this update to ScreenViewTracker under a fixed label.
                        ScreenViewTracker.trackSpike("AugustUtils.updateUserLockPermissions");
                        // The lock is fetched again after the change; when there is a doorbell its
                        // refresh runs alongside, and both must succeed.
                        Single s = AppComponent.get().lockRepository().refreshLock(lock);
                        if (doorbellDevice != null)
                            s = s.zipWith(AppComponent.get().doorbellRepository().refreshDoorbell(doorbellDevice), ALWAYS_TRUE);
                        return s;
                    })
                    .map(o -> {
                        // The emitted value is always true; failures arrive as errors instead.
                        LOG.b("All permissions successfully updated.");
                        return true;
                    });
        }
    }

    public static AppSettingsRepositoryCompat getAppSettings() {
        return Luna.getInstance().getSettings();
    }

    /**
     * Shifts each ASCII letter 13 places and keeps its case; other characters pass through
     * unchanged and null gives null. Example: "Abc-9" gives "Nop-9", and applying it twice returns
     * the input.
     */
    public static String rot13(String code) {
        if (code != null) {
            StringBuilder builder = new StringBuilder(code.length());
            for (int i = 0; i < code.length(); i++) {
                char c = code.charAt(i);
                // First-half letters move forward 13 and second-half letters back 13, so every
                // letter stays within a–z or A–Z.
                if ((c >= 'a' && c <= 'm') || (c >= 'A' && c <= 'M')) {
                    c += 13;
                } else if ((c >= 'n' && c <= 'z') || (c >= 'N' && c <= 'Z')) {
                    c -= 13;
                }
                builder.append(c);
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Builds a new API service on each call, using the app key and the base URL current at that
     * moment.
     */
    public static LunaApiService getAugustAPI() {
        return createApiClient(getAppApiKey());
    }

    public static LunaApiService createApiClient(String apiKey) {
        // The base URL is read per call, so a changed global config or stored root affects only
        // clients built afterwards.
        String baseUrl = getApiBaseUrl();
        ApiConfig.Builder config = new ApiConfig.Builder()
                .setBaseUrl(baseUrl);

        config.setApiKey(apiKey);

        return ApiConfig.createService(config);
    }

    public static ClipboardManager getClipboardManager(@NonNull Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static Single<File> copyUriToCache(Context context, @NonNull Uri uri) {
        // Copies the content at uri into the app cache's "compressed" folder under a time-based
        // name and emits the file; fromCallable does no scheduling, so it runs on whatever
        // scheduler the caller subscribes on.
        return Single.fromCallable(() -> {
            ContentResolver contentResolver = context.getContentResolver();
            Sink outResidentSink = null;
            File outResidentsFile;
            try {
                // The source is closed by try-with-resources; the sink is closed by hand, on
                // failure in the catch and on success after this block.
                try (Source inResidentsSource = Okio.source(contentResolver.openInputStream(uri))) {
                    File file1 = new File(context.getCacheDir(), File.separator + "compressed");
                    if (!file1.exists()) {
                        file1.mkdir();
                    }

                    outResidentsFile = new File(file1,
                            AppComponent.get().dateFormatter().fileNameFor(new DateTime()));
                    outResidentSink = Okio.sink(outResidentsFile);
                    // readAll streams everything from the source into the file sink through a
                    // buffer.
                    Okio.buffer(inResidentsSource).readAll(outResidentSink);
                    outResidentSink.flush();
                }
            } catch (Throwable t) {
                // On any failure the sink, if opened, is closed before the error is rethrown to
                // the subscriber; a partly written file stays in the cache.
                if (outResidentSink != null) {
                    outResidentSink.close();
                }
                throw t;
            }
            // By this point try-with-resources has already closed the source.
            outResidentSink.close();
            return outResidentsFile;
        });
    }

    /**
     * Fixed key that getAugustAPI passes to createApiClient.
     */
    public static String getAppApiKey() {
        return "API_KEY_PLACEHOLDER";
    }

    /**
     * Returns a phone country code, formatted like **+1**
     *
     * @param phone Phone number in any form
     * @return String with prepended `+` character
     */
    public static String getPhoneCountryCode(String phone) {
        // A null phone gives "+0" without any lookup, and "+0" also comes back when
        // getExampleNumber finds nothing.
        com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = null;
        if (phone != null) {
            number = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getExampleNumber(phone);
        }
        // Example: a number whose country code is 1 gives "+1".
        return number != null ? "+" + number.getCountryCode() : "+0";
    }

    /**
     * Builds the start text, an en dash and the end text in long form, then the zone's short name
     * when DateTimeUtils2.shouldShowZone allows it; a null tz falls back to the zone of the
     * schedule's start.
     */
    public static String formatScheduleRangeLong(DateTimeZone tz, DateFormatter formatter, EntryCodeSchedule schedule) {
        if (tz == null) {
            tz = schedule.getStartDateTime().getZone();
        }

        String scheduleSummary = formatter.formatLong(schedule.getStartTime(), tz,
                DateTimeUtils2.shouldShowZone(tz)) +
                " \u2013 " +
                formatter.formatLong(schedule.getEndTime(), tz,
                        DateTimeUtils2.shouldShowZone(tz));
        // The short name is taken at the start instant, so a range crossing a daylight-saving
        // change shows the start's abbreviation.
        if (DateTimeUtils2.shouldShowZone(tz)) {
            // Append the short timezone name
            scheduleSummary = scheduleSummary + " " + tz.getShortName(schedule.getStartTime().getMillis());
        }
        return scheduleSummary;
    }

    public static UiText pickScheduleAccessString(List<EntryCodeSchedule> entrySchedules, String timezoneName) {
        // Picks one schedule to describe: null or empty gives empty text and a single schedule is
        // used as is. With several, if any two neighbours are equal the first is used; otherwise
        // the list is sorted in place, which reorders the caller's list, and its last element is
        // used. Example: [A, A, B] uses A.
        if (entrySchedules != null && !entrySchedules.isEmpty()) {

            // If there's only one, use it
            if (entrySchedules.size() == 1) {
                return buildScheduleAccessText(entrySchedules.get(0), timezoneName);
            } else {
                // Find out if any neighbouring schedules are equal
                boolean isTimeEquivalent = false;
                for (int i = 1; i < entrySchedules.size(); i++) {
                    // |= keeps scanning after a match, so one equal neighbouring pair anywhere is
                    // enough.
                    isTimeEquivalent |= entrySchedules.get(i - 1).equals(entrySchedules.get(i));
                }

                if (isTimeEquivalent) {
                    // Use the first one.
                    return buildScheduleAccessText(entrySchedules.get(0), timezoneName);
                } else {
                    // Use the last one after sorting.
                    Collections.sort(entrySchedules);
                    // After sorting, the last element is the greatest by EntryCodeSchedule's
                    // compareTo.
                    return buildScheduleAccessText(entrySchedules.get(entrySchedules.size() - 1), timezoneName);
                }
            }
        }

        return new UiText("");
    }

    /**
     * Treats a Wi-Fi scan result as secured when its capabilities string contains WEP, PSK or EAP;
     * an open network such as "[ESS]" gives false. The loop checks EAP first, then PSK, then WEP,
     * which gives the same answer as containsSecurityType.
     */
    public static boolean isSecureNetwork(ScanResult scanResult) {
        String key = scanResult.capabilities;
        String[] securityTypes = {"WEP", "PSK", "EAP"};

        for (int i = 2; i >= 0; i--) {
            if (key.contains(securityTypes[i])) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsSecurityType(String key) {
        // Same check as isSecureNetwork on a raw capabilities string; a null key throws
        // NullPointerException.
        for (String item : Collections.unmodifiableList(Arrays.asList("WEP", "PSK", "EAP"))) {
            if (key.contains(item)) {
                return true;
            }
        }

        return false;
    }

    public static UiText buildScheduleAccessText(EntryCodeSchedule schedule, String longStartStr) {
        final Character delimiter = '/';
        DateTimeZone timeZone = schedule.getHomeBaseTimezone();
        DateFormatter dateFormatter = AppComponent.get().dateFormatter();
        // ALWAYS uses a fixed string, RECURRING the long range from formatScheduleRangeLong, and
        // every other type the short range from formatScheduleRangeShort; ranges use the
        // schedule's home base zone, and '/' is passed as the delimiter.
        switch (schedule.getType()) {
            case ALWAYS: {
                return new UiText(R.string.user_permissions_description_always);
            }

            case RECURRING: {
                // The final flag is true in this branch.
                String scheduleCopy = schedule.getAccessString(DateTimeUtils2.localeFormat(new DateTimeUtils2.AppLocale(Locale.getDefault())), longStartStr, delimiter, formatScheduleRangeLong(timeZone, dateFormatter, schedule), schedule.getType() == EntryCodeSchedule.ScheduleType.RECURRING);
                return new UiText(scheduleCopy);
            }

            default: {
                // Here the final flag is always false, since this branch only runs for types other
                // than RECURRING.
                String oneTimeAccess = schedule.getAccessString(DateTimeUtils2.localeFormat(new DateTimeUtils2.AppLocale(Locale.getDefault())), longStartStr, delimiter, formatScheduleRangeShort(timeZone, dateFormatter, schedule), schedule.getType() == EntryCodeSchedule.ScheduleType.RECURRING);
                return new UiText(oneTimeAccess);
            }
        }
    }

    public static String getBodyOrThrow(retrofit2.Response<ResponseBody> response) throws Exception {
        // Returns the body text only for a successful response that has a body; anything else
        // throws an HttpException built from the response.
        if (response != null && response.isSuccessful() && response.body() != null) {
            return readResponseString(response.body());
        } else {
            throw new HttpException(response);
        }
    }

    public static String readResponseString(ResponseBody body) throws Exception {
        // ResponseBody.string reads the whole body and closes it, so each body can be read once; a
        // failure is logged and rethrown.
        try {
            return body.string();
        } catch (Exception e) {
            LOG.a("Error getting string from response", e);
            throw e;
        }
    }

    public static String getErrorBodyString(HttpException e) throws Exception {
        // Returns null when there is no exception or it carries no response. A null error body
        // makes body.string() throw NullPointerException inside readResponseString, which logs and
        // rethrows it.
        if (e == null) {
            return null;
        }
        retrofit2.Response<?> response = e.response();
        if (response == null) {
            return null;
        }
        ResponseBody responseBody = response.errorBody();
        return readResponseString(responseBody);
    }

    public static String formatScheduleRangeShort(DateTimeZone tz,
                                                  DateFormatter formatter, EntryCodeSchedule schedule) {
        // Same layout as formatScheduleRangeLong, using formatShort; a null tz falls back to the
        // start's zone.
        if (tz == null) {
            tz = schedule.getStartDateTime().getZone();
        }
        String scheduleSummary = formatter.formatShort(
                schedule.getStartTime(), tz, DateTimeUtils2.shouldShowZone(tz)) + " \u2013 " +
                formatter.formatShort(schedule.getEndTime(), tz, DateTimeUtils2.shouldShowZone(tz));
        if (DateTimeUtils2.shouldShowZone(tz)) {
            // Append the short timezone name
            scheduleSummary = scheduleSummary + " " + tz.getShortName(schedule.getStartTime().getMillis());
        }
        return scheduleSummary;
    }

    public static String asIdentity(String arg) {
        // Returns its argument unchanged; log calls wrap user, lock and device ids in it.
        return arg;
    }

    @Nullable
    public static String normalizePhoneNumber(@Nullable String phoneNumber) {
        // Returns an E.164 number or null. Input starting with "+" is parsed as international;
        // otherwise the digits are tried in the current user's region first, and if that throws,
        // "+" plus the original text is tried.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return null;
        }
        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        try {
            if (phoneNumber.startsWith("+")) {
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, null);
                return phoneUtil.format(parsedNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
            } else {
                try {
                    // The regex removes every non-digit, e.g. "(415) 555-0100" becomes
                    // "4155550100", before the region-based attempt.
                    String tryFormattingWithCountryCode = AugustUtils.normalizePhoneForUser(phoneNumber.replaceAll("[^\\d]", ""));
                    return tryFormattingWithCountryCode;
                } catch (Exception ignored) {
                }
                // This fallback uses the original, unstripped text.
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse("+" + phoneNumber, null);
                return phoneUtil.format(parsedNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
            }

        } catch (Exception e) {
            // Any parse failure, including one from the fallback, is logged and gives null rather
            // than an exception.
            LOG.a("Could not parse phone number. Invalid phone", e);
            return null;
        }
    }

    public static <T> int indexOfMatching(@Nullable List<T> list, @NonNull ItemFilter<T> filter) {
        // Returns the index of the first item the filter accepts, or -1 for a null list or no
        // match.
        if (list == null) {
            return -1;
        }

        // use basic for-loop when iterating lists to avoid creating iterator garbage
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, s = list.size(); i < s; i++) {
            if (filter.accept(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Constants run from weakest to strongest, and isAtLeast compares ordinals, so reordering them
     * changes every comparison.
     */
    public enum SignalStrength {
        POOR,
        OKAY,
        GOOD;

        public boolean isAtLeast(SignalStrength strength) {
            // Example: GOOD.isAtLeast(OKAY) is true and POOR.isAtLeast(OKAY) is false.
            return this.ordinal() >= strength.ordinal();
        }
    }

    public interface ItemFilter<T> {
        boolean accept(T item);
    }

    public static SignalStrength getSignalLevel(int rssi) {
        // RSSI thresholds in dBm: -80 and above is GOOD, -90 to -81 is OKAY, below -90 is POOR.
        // Example: -85 is OKAY.
        if (rssi >= -80) {
            return SignalStrength.GOOD;
        } else if (rssi >= -90) {
            return SignalStrength.OKAY;
        }
        return SignalStrength.POOR;
    }

    public static boolean isSignalAtLeastOkay(@IntRange(from = -100, to = -20) int rssi) {
        // True exactly when rssi is -90 or higher.
        return getSignalLevel(rssi).isAtLeast(SignalStrength.OKAY);
    }

    public static boolean isActivityGone(FragmentActivity activity) {
        // Null, finishing and destroyed activities all count as gone.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Deprecated
    public static boolean isFragmentGone(Fragment fragment) {
        // A null fragment gives false, unlike a null activity in isActivityGone; otherwise the
        // fragment is gone when its activity is gone or it is being removed or is detached.
        return fragment != null && (isActivityGone(fragment.getActivity()) || fragment.isRemoving() || fragment.isDetached());
    }

    public static boolean isValidPhoneNumber(com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number) {
        return com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().isValidNumber(number);
    }

    public static boolean isScreenInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the screen is assumed interactive.
        return powerManager == null || powerManager.isInteractive();
    }

    public static boolean isValidEmail(String input) {
        // Null or empty input is rejected before Android's EMAIL_ADDRESS pattern is matched
        // against the whole string.
        return !TextUtils.isEmpty(input) && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }

    public static boolean isAttributeValue(@NonNull JsonObject json, @NonNull String key, @Nullable String value) {
        // With the key present, a null value accepts any child, JSON null included; otherwise the
        // child must be non-null and its string form equal value. Example: {"state":"locked"} with
        // key "state" and value "locked" gives true; a missing key always gives false.
        if (json.has(key)) {
            JsonElement child = json.get(key);
            return value == null || child != null && !child.isJsonNull() && value.equals(child.getAsString());
        }
        return false;
    }

    public static boolean hasAnyAttributeValue(@NonNull JsonObject json, @NonNull String key, @Nullable String... values) {
        // True when the key exists and either no values are given or the child's string form
        // equals one of them; a JSON null child gives false. Example: {"mode":"auto"} with values
        // "manual", "auto" gives true.
        if (!json.has(key)) {
            return false;
        } else if (values == null || values.length == 0) {
            // if the value list is empty, this is a nop, so accepting the existence of the key is enough.
            return true;
        }
        JsonElement actual = json.get(key);
        if (actual.isJsonNull()) {
            return false;
        }
        // getAsString throws for an object, or for an array not holding exactly one element, so
        // such values end in an exception rather than false.
        String actualValue = actual.getAsString();
        for (String value : values) {
            // A null entry in values throws NullPointerException here.
            if (value.equals(actualValue)) {
                return true;
            }
        }
        return false;
    }

    public static JsonObject getNestedOrDefault(@NonNull JsonObject json, @NonNull String key, JsonObject defaultValue) {
        // Returns the child only when it is a JSON object; a missing key or a value of any other
        // type gives defaultValue.
        if (json != null && json.has(key)) {
            JsonElement actual = json.get(key);
            if (actual.isJsonObject()) {
                return actual.getAsJsonObject();
            }
        }
        return defaultValue;
    }

    public static Logger4 getLogger() {
        return LOG;
    }

    public static String getStringAttrOrDefault(@NonNull JsonObject json, @NonNull String key, String defaultValue) {
        if (json != null && json.has(key)) {
            JsonElement value = json.get(key);
            // Only primitives are returned, as text, so {"n": 5} gives "5"; objects, arrays, JSON
            // null and missing keys give defaultValue.
            if (value.isJsonPrimitive()) {
                return value.getAsString();
            }
        }
        return defaultValue;
    }

    public static Single<?> grantOrRestrictAccess(User updateUser, Lock lock, Lock.Role role, Rule accessSchedule) {
        // This doesn't return false even if the permission wasn't updated, that's fine.
        Single<?> permissionSingle;
        // If a user has a rule and a role, the rule takes precedence.
        if (accessSchedule != null) {
            // A schedule wins over a role: createRule restricts the user to that rule, and any
            // role passed alongside it is ignored.
            LOG.m("{} is being restricted by rule {} for {}", asIdentity(updateUser.getUserID()), asIdentity(lock.getID()), accessSchedule);
            permissionSingle = AugustAPIClient.createRule(updateUser, lock, accessSchedule);
        } else if (role != null) {
            // OWNER maps to OWNER and any other non-null role to GUEST, then addUserToLock grants
            // that level.
            AccessLevel2 newLevel = role == Lock.Role.OWNER ? AccessLevel2.OWNER : AccessLevel2.GUEST;
            LOG.m("{} is being added to {} as a: {}", asIdentity(updateUser.getUserID()), asIdentity(lock.getID()), newLevel.getLevel());
            permissionSingle = AugustAPIClient.addUserToLock(updateUser, lock, newLevel.getLevel());
        } else {
            LOG.d("{} is not being added to {}", asIdentity(updateUser.getUserID()), asIdentity(lock.getID()));
            // With neither a schedule nor a role no request is made; a bare Object is emitted so
            // the caller's chain continues.
            permissionSingle = Single.just(new Object());
        }
        return permissionSingle;
    }

    public static boolean restartApp(Context context) {
        // Restarts the app by scheduling its launch intent one second ahead through AlarmManager
        // and then killing its own process; without AlarmManager it returns false and the process
        // keeps running.
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int mPendingIntentId = 1023;
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with id 1023 so the newest launch
        // intent is used; newer Android releases require either FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int FAKE_EXIT_TIME_AHEAD_IN_MS = 1000;
        AlarmManager mgr = context.getSystemService(AlarmManager.class);

        if (mgr != null) {
            // RTC does not wake the device, so a sleeping device launches the app only once it
            // wakes.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + FAKE_EXIT_TIME_AHEAD_IN_MS, mPendingIntent);
            // Kill so the alarm gets hit and the app recreates
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } else {
            LOG.f("AlarmManager is null :/. Could not restart app.");
            return false;
        }
    }

    /**
     * Fades in a view
     *
     * @param view view to fade in
     */
    public static void fadeIn(@NonNull View view) {
        // Fades in over 300 ms with no listener.
        fadeInAnimated(view, 300, null);
    }

    // Logs long messages in chunks of 4000 characters
    public static void logLongMessage(Logger4 logger4, String loggedString) {
        // Splits long text into 4000-character chunks, each logged on its own. Example: 9000
        // characters gives 9000 / 4000 = 2 and three passes: 0–4000, 4000–8000, then 8000 to the
        // end.
        if (loggedString.length() <= 4000) {
            logger4.b(loggedString);
        } else {
            int numLogComponents = loggedString.length() / 4000;
            for (int i = 0; i <= numLogComponents; i++) {
                int start = i * 4000;
                // The final chunk takes the rest of the string from start.
                if (start + 4000 >= loggedString.length()) {
                    logger4.b(loggedString.substring(start));
                } else {
                    logger4.b(loggedString.substring(start, start + 4000));
                }
            }
        }
    }

    public static void fadeInWithDuration(@NonNull View view, int duration) {
        // Passing null also clears any listener an earlier fade left on the view's animator.
        fadeInAnimated(view, duration, null);
    }

    public static void applyCapabilities(AnalyticsEvent2 event, CapabilitiesInput input) {
        AnalyticsTracker.INSTANCE.applyCapabilities(event, input);
    }

    /**
     * Alpha is set to 0 and the view made VISIBLE before animating, so the fade always starts
     * fully transparent even if the view was hidden or half-faded. setListener replaces the
     * listener on the view's shared animator, so the hiding listener fadeOutAndHide attached is
     * removed.
     */
    public static void fadeInAnimated(@NonNull View view, int duration, @Nullable Animator.AnimatorListener listener) {
        view.clearAnimation();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);

        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(listener)
                .start();
    }

    /**
     * Decodes the payload JSON from a JWT string.
     *
     * @param token JWT String
     * @return JSON string representing the JWT payload
     */
    public static String decodeJwtPayload(String token) {
        // Takes the text between the first and last dots, the payload part of
        // header.payload.signature, and decodes it as URL-safe Base64. A token with fewer than two
        // dots makes substring throw, and invalid Base64 makes decode throw
        // IllegalArgumentException.
        byte[] decodedPayload = Base64.decode(token.substring(token.indexOf(".") + 1, token.lastIndexOf(".")), Base64.URL_SAFE);
        try {
            // UTF-8 is a charset every Java runtime provides, so the catch only satisfies the
            // checked exception.
            return new String(decodedPayload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.a(e.getMessage(), e);
            return null;
        }
    }

    public static void fadeOutDefault(@NonNull View view) {
        // Fades out over 300 ms and then hides the view, with no end action.
        fadeOutWithDuration(view, 300);
    }

    /**
     * Removes the user from each listed device and re-syncs the active house's data after every
     * successful removal; the Completable finishes once all removals and syncs are done. Locks use
     * removeUserFromLock, doorbells removeUserFromDoorbell, and any other type fails with
     * IllegalArgumentException.
     */
    public static Completable removeUserFromDevices(Lifecycle lifecycle, Context context, User updateUser, House activeHouse, List<AugDevice> removalDevices) {

        return Single.just(removalDevices)
                .flattenAsFlowable(listFlowable -> listFlowable)
                .doOnNext(device -> LOG.y("Removing user from {}", device.getID()))
                .flatMapSingle(device -> {
                    switch (device.getDeviceType()) {
                        case LOCK:
                            return device.getAsLock().removeUserFromLock(updateUser);
                        case DOORBELL:
                            return AugustAPIClient.removeUserFromDoorbell(device.getAsDoorbell(), updateUser);
                        default:
                            return Single.error(new IllegalArgumentException("you can't remove the user from a " + device.getDeviceType()));
                    }
                }, true, 3)
                .flatMapCompletable(aBoolean -> DatabaseSyncService.syncHouseData(context, activeHouse.getHouseID()).ignoreElement());
    }

    /**
     * Decides whether the active network is one the app allows, by connection type and cellular
     * subtype.
     */
    public static class ConnectivityHelper {
        /**
         * Wi-Fi is always allowed; cellular is allowed only for the 3G and 4G subtypes listed
         * below; 2G subtypes, unlisted subtypes and every other connection type are refused.
         * Example: TYPE_MOBILE with NETWORK_TYPE_EDGE gives false, with NETWORK_TYPE_LTE true.
         */
        public static boolean isAllowedNetwork(int connectionType, int subtype) {
            switch (connectionType) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (subtype) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            LOG.u("User on network type: {}", subtype);
                            return false;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            LOG.u("User on network type: {}", subtype);
                            return true;
                        // Any subtype not listed, newer ones included, falls here and is refused.
                        default:
                            LOG.u("User on network type: {}", subtype);
                            return false;
                    }

                case ConnectivityManager.TYPE_WIFI:
                    // always allow wifi
                    return true;

                // Connection types other than mobile and Wi-Fi, such as Ethernet or VPN, are
                // refused.
                default:
                    return false;
            }
        }

        public static boolean isConnectedToAllowedNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, gives false before the type
            // check runs.
            return info != null && info.isConnected() && isAllowedNetwork(info.getType(), info.getSubtype());
        }
    }
}
