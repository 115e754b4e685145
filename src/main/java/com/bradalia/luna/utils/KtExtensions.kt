/*
 * Collects small extension helpers: RectF resizing, comparison infixes, Android intent and
 * permission shortcuts, Compose lifecycle effects, navigation shortcuts, byte-range checks, and
 * converters from app model types to other types. Most helpers stand alone, but a few build on
 * each other: requireValidRange calls isValidRange, which calls computeRangeEnd; canResolveUrl
 * calls resolveUrlActivity; hasShareAccess calls filterManagedBy; launchApp falls back to
 * openPlayStoreListing. The only shared state is the top-level logger and the no-op lambdas, each
 * created once and handed out as the same instance on every call.
 */
package com.bradalia.luna.utils

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.view.Window
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.Rule
import com.tallevo.ble.supporting.OfflineKey
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.hypot
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.AccessoryType
import unnamed.ApiEmpty
import unnamed.ApiResponse
import unnamed.ArrayRangeException
import unnamed.BridgeInfo2
import unnamed.BridgeStatusInfo
import okio.ByteString.Companion.toByteString
import unnamed.ContentExpectation
import unnamed.DateTimeUtils
import unnamed.KeypadInformation
import unnamed.LockData
import unnamed.Logger4
import unnamed.LoggerProvider
import okhttp3.MediaType.Companion.toMediaType
import unnamed.OfflineKeys
import unnamed.PermissionLauncher
import okhttp3.Protocol as Protocol2
import okhttp3.Response
import unnamed.ResponseBody
import unnamed.Result3
import unnamed.ScheduleRule
import unnamed.SmartLock
import unnamed.ApiSuccess
import unnamed.encodeEnum
import unnamed.encodeParcelable
import unnamed.urlEncode

val logger: Logger4 = LoggerProvider.getLogger("KtExtensions")
/**
 * Returns the same top-level logger instance each time, so callers share one logger tag.
 */
fun extensionsLogger(): Logger4 = logger

val emptyAction: () -> Unit = {}
/**
 * Returns the shared emptyAction rather than a new lambda, so repeated calls give identical
 * instances.
 */
fun getNoOpAction(): () -> Unit = emptyAction

val emptyComposable: @Composable () -> Unit = {}

fun RectF.getLeft(): Float {
    return left
}

fun RectF.getTop(): Float {
    return top
}

fun RectF.getRight(): Float {
    return right
}

fun RectF.getBottom(): Float {
    return bottom
}

/**
 * The total growth is split evenly across both sides, so the center stays put. For example, valueX
 * 10 moves left by -5 and right by +5, widening the rect by 10.
 */
fun RectF.expandBy(valueX: Float, valueY: Float) {
    val halfX = valueX / 2
    val halfY = valueY / 2

    left -= halfX
    right += halfX
    top -= halfY
    bottom += halfY
}

/**
 * Grows the rect into a square whose side equals its diagonal, centered on the same point, so the
 * original rectangle fits inside it under any rotation about that center. For example, (0,0,3,4)
 * has diagonal 5, giving dx 1 and dy 0.5, which yields (-1,-0.5,4,4.5). With roundUp it becomes
 * (-1,-1,4,5).
 */
fun RectF.roundOutRect(roundUp: Boolean = false) {
    val width = width()
    val height = height()
    val internalSquareSize = hypot(width.toDouble(), height.toDouble()).toFloat()
    val dx = (internalSquareSize - width) / 2f
    val dy = (internalSquareSize - height) / 2f

    left -= dx
    right += dx
    top -= dy
    bottom += dy

    // Rounds outward (floor on left/top, ceil on right/bottom), so rounding never shrinks the
    // rect.
    if(roundUp) {
        left = floor(left.toDouble()).toFloat()
        right = ceil(right.toDouble()).toFloat()
        top = floor(top.toDouble()).toFloat()
        bottom = ceil(bottom.toDouble()).toFloat()
    }
}

/**
 * Returns whether this value is less than or equal to the specified [other] value.
 */
infix fun <T : Comparable<T>> T.isAtMost(other: T): Boolean {
    return compareTo(other) <= 0
}

/**
 * Returns whether this value is greater than or equal to the specified [other] value.
 */
infix fun <T : Comparable<T>> T.isAtLeast(other: T): Boolean {
    return compareTo(other) >= 0
}

/**
 * Returns whether this value is greater than the specified [other] value.
 */
infix fun <T : Comparable<T>> T.isGreaterThan(other: T): Boolean {
    return compareTo(other) > 0
}

/**
 * Returns whether this value is less than the specified [other] value.
 */
infix fun <T : Comparable<T>> T.isLessThan(other: T): Boolean {
    return compareTo(other) < 0
}

fun Context.hasPermission(permission: String): Boolean {
    // Grants are checked through ContextCompat, so only PERMISSION_GRANTED counts as true. Denied
    // and any other result give false.
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun ApiResponse<*>.isSuccessful(
    successStrategy: ContentExpectation = ContentExpectation.ACCEPT_NO_CONTENT,
): Boolean {
    // ACCEPT_NO_CONTENT treats both a body-carrying success and an empty success as successful.
    // The other two strategies accept only one of them.
    return when (successStrategy) {
        ContentExpectation.ACCEPT_NO_CONTENT -> this is ApiSuccess || this is ApiEmpty
        ContentExpectation.EXPECT_CONTENT -> this is ApiSuccess
        ContentExpectation.EXPECT_NO_CONTENT -> this is ApiEmpty
    }
}

fun Result<*>.isSuccess(): Boolean {
    return this is Result.Success
}

/**
 * Maps each Result3 case to the matching Result case, keeping the value or error unchanged.
 */
fun <V> Result3<out V>.toResult(): Result<V> {
    return when (this) {
        is Result3.Success -> Result.Success(value)
        is Result3.Failure<*> -> Result.Failure(error)
    }
}

fun Context.openPlayStoreListing(packageName: String) {
    Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        // NEW_TASK is needed because this context may not be an Activity, and starting an activity
        // from a non-Activity context requires it.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }.also(::startActivity)
}

fun Context.openUri(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = uri
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Throws ActivityNotFoundException if no installed app handles the URI.
    startActivity(intent)
}

fun Logger4.logFragmentExists(tag: String) {
    debug("Fragment for tag '$tag' already exists")
}

/**
 * A null error still logs, giving msg=null in the text and passing a null throwable to the logger.
 */
inline fun <T> Logger4.logWarning(errorCode: T, error: Throwable?) {
    warn("warning-code=$errorCode; msg=${error?.message}", error)
}
inline fun <T> Logger4.logError(errorCode: T, error: Throwable?) {
    this.error("error-code=$errorCode; msg=${error?.message}", error)
}

@Keep
@Composable
fun Lifecycle.observeAsState(event: Lifecycle.Event = Lifecycle.Event.ON_ANY): MutableState<Lifecycle.Event> {
    // Holds the latest lifecycle event. It starts as the event argument (ON_ANY by default) until
    // the observer first reports.
    val state = remember { mutableStateOf(event) }

    // Keyed on this Lifecycle, so a different lifecycle disposes the old observer and registers a
    // new one, while the remembered state object is kept.
    DisposableEffect(this) {
        val observer = LifecycleEventObserver { _, event ->
            state.value = event
        }

        this@observeAsState.addObserver(observer)

        // Removing the observer on dispose keeps a lifecycle that outlives the composition from
        // holding and updating stale state.
        onDispose {
            this@observeAsState.removeObserver(observer)
        }
    }

    return state
}

fun Context.launchApp(packageName: String): Boolean {
    // Ignoring the inspection simply because we've got an appropriate catch block
    @Suppress("QueryPermissionsNeeded")
    return try {
        val packageIntent = packageManager.getLaunchIntentForPackage(packageName)

        // A null launch intent returns false without opening the store. Only
        // ActivityNotFoundException from startActivity leads to the store listing.
        if (packageIntent != null) {
            packageIntent.addCategory(Intent.CATEGORY_LAUNCHER)

            startActivity(packageIntent)

            true
        } else {
            false
        }
    } catch (e: ActivityNotFoundException) {
        // Go to play store; the app isn't installed
        openPlayStoreListing(packageName)

        false
    }
}

fun Context.openAppSettings() {
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        // The URI names this app's own package, so the settings screen opens for this app.
        data = Uri.fromParts("package", packageName, null)
    }.also(::startActivity)
}

@Composable
fun KeepScreenOn(window: Window?) {
    // The flag is set while this composable is in composition and cleared on dispose. A null
    // window makes both steps no-ops, and a new window key clears the old window and flags the new
    // one.
    DisposableEffect(window) {
        window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        onDispose {
            window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}

fun Fragment.registerPermissionLauncher(
    permission: String,
    callback: ActivityResultCallback<Boolean>,
): PermissionLauncher {
    // registerForActivityResult must be called while the fragment is being initialized, before it
    // is created; calling it later throws. The returned launcher pairs the registration with the
    // permission to request.
    val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission(), callback)

    return PermissionLauncher(launcher, permission)
}

fun Context.isAppInstalled(packageName: String): Boolean {
    // Returns true only when the package exposes a launch intent, so installed apps with no
    // launcher activity report false.
    @Suppress("QueryPermissionsNeeded")
    return packageManager.getLaunchIntentForPackage(packageName) != null
}

/** Whether some installed app can open the URL (a view intent for it resolves). */
fun canOpenUrl(context: Context, url: String): Boolean =
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.packageManager) != null

inline fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver,
    filter: IntentFilter,
    broadcastPermission: String?,
    scheduler: Handler?,
    @ContextCompat.RegisterReceiverFlags options: Int,
): Intent? {
    // ContextCompat requires options to include an exported or not-exported flag. The return value
    // is the current sticky broadcast matching the filter, or null.
    return ContextCompat.registerReceiver(
        this,
        receiver,
        filter,
        broadcastPermission,
        scheduler,
        options,
    )
}

fun Context.resolveUrlActivity(url: String): ComponentName? {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    // Returns null when no activity resolves the view intent for this URL.
    return intent.resolveActivity(packageManager)
}

fun Context.canResolveUrl(url: String): Boolean {
    return resolveUrlActivity(url) != null
}

fun Response.Builder.withJsonSuccess(): Response.Builder {
    // Only status, message, body and protocol are filled in. The caller must still set the request
    // before build().
    return code(200)
        .message("OK")
        .body(
            ResponseBody.create("application/json".toMediaType(), "{\"success\":\"true\"}")
        )
        .protocol(Protocol2.HTTP_1_1)
}

/**
 * Returns the end index of the range, or a negative value when the range runs past the array's end.
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.computeRangeEnd(startIndex: Int, length: Int): Int {
    // A negative start throws IndexOutOfBoundsException, while a negative length fails require
    // with IllegalArgumentException.
    if (startIndex < 0) {
        throw IndexOutOfBoundsException("start-index($startIndex) cannot be negative")
    }
    require(length >= 0) { "length($length) cannot be negative" }

    // The returned end is exclusive. For a 10-byte array, start 2 and length 3 give 5, and length
    // 8 reaches exactly 10 and gives 10, so a range may include the last byte.
    val end = startIndex + length

    // When the range overshoots, the result is always at most -2. For a 10-byte array, start 8 and
    // length 5 give end 13, and 10-13-1 returns -4.
    return when {
        end <= size -> end
        else -> size - end - 1
    }
}

@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.isValidRange(startIndex: Int, length: Int): Boolean {
    // Any non-negative end is valid, including 0 for an empty range at index 0. Overshooting
    // ranges give -2 or less, so the -1 boundary separates the two cases.
    return computeRangeEnd(startIndex, length) > -1
}

fun AppCompatActivity.shouldShowAnyRationale(permissions: List<String>, log: Logger4): Boolean {
    // any stops at the first permission needing a rationale, so later permissions in the list are
    // neither checked nor logged.
    return permissions.any {
        val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, it)

        log.info("$it: ${if (shouldShowRationale) "show rationale" else "don't show rationale"}")

        shouldShowRationale
    }
}

/**
 * Hex comes from okio in lowercase, two digits per byte. For example, bytes 0x0A and 0xFF give
 * "0aff", or "0AFF" when uppercase is set.
 */
inline fun ByteArray.toHexString(uppercase: Boolean = false): String = when {
    uppercase -> toByteString().hex().uppercase()
    else -> toByteString().hex()
}

inline fun androidx.navigation.NavController.navigateAndPopUpTo(
    toRoute: String,
    fromRoute: String,
) = navigate(toRoute) { popUpTo(fromRoute) { inclusive = true } }


fun androidx.navigation.NavController.popAndNavigate(route: String) {
    // Pops first, so the new route replaces the current top. The pop result is ignored, so
    // navigation happens even when nothing was popped.
    popBackStack()
    navigate(route)
}

fun FragmentActivity.findNavHostController(@IdRes viewId: Int): NavController {
    val fragment = supportFragmentManager.findFragmentById(viewId)
        ?: throw IllegalStateException("Could not find nav controller")

    // Throws ClassCastException if the fragment at viewId is not a NavHostFragment.
    return (fragment as NavHostFragment).navController
}

fun View.show() {
    visibility = View.VISIBLE
}

@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.requireValidRange(startIndex: Int, length: Int): Boolean {
    // Negative arguments still throw the exceptions from computeRangeEnd. Only overshooting ranges
    // reach ArrayRangeException, and a normal return is always true.
    if (!isValidRange(startIndex, length)) {
        throw ArrayRangeException(size, startIndex, length)
    }
    return true
}

fun AccessoryType.toAugDeviceType(): AugDeviceType {
    // The when is exhaustive over the enum, so adding an AccessoryType entry will not compile
    // until it is mapped here. ALARM is the one entry whose target name differs.
    return when (this) {
        AccessoryType.LOCK -> AugDeviceType.LOCK
        AccessoryType.DOORBELL -> AugDeviceType.DOORBELL
        AccessoryType.KEYPAD -> AugDeviceType.KEYPAD
        AccessoryType.BRIDGE -> AugDeviceType.BRIDGE
        AccessoryType.CHIME -> AugDeviceType.CHIME
        AccessoryType.ALARM -> AugDeviceType.ALARM_HUB
    }
}

fun Lock.toSmartLock(): SmartLock {
    // Copies the Lock's getters field by field into LockData. calibrated is the inverse of
    // requiresCalibration, battery is widened to Double, and the time zone is stored as its string
    // form.
    return SmartLock.fromData(
        LockData(
            id = getID(),
            name = getName(),
            serial = getSerial(),
            houseId = getHouseID(),
            houseName = getHouseName(),
            isHomeKitEnabled = getIsHomekitEnabled(),
            isGalileo = isGalileoBundle(),
            isZWaveEnabled = getZwaveEnabled(),
            battery = getBattery().toDouble(),
            hostHardwareId = getHostHardwareID(),
            calibrated = !requiresCalibration(),
            supportsEntryCodes = supportsEntryCodes(),
            sku = getSku(),
            timezone = getLockTimezone().toString(),
            moduleEnrollmentStatus = getModuleEnrollmentStatusString(),
            moduleSerialNumber = getModuleSerialNumber(),
            doorAjarTiming = getDoorAjarTiming(),
            remoteOperateSecret = getRemoteOperateSecret(),
            accessScheduleAllowed = isAccessScheduleAllowed(),
            parametersToSet = getParametersToSet(),
            pubsubURL = protocolURL,
            pubsubChannel = channel,
            offlineKeys = OfflineKeys(
                getCreatedKeys().map { key ->
                    OfflineKey(key.UserID, key.slot, key.key, DateTime("2005-03-25"), DateTime("2005-03-25"))
                },
                getLoadedKeys().map { key ->
                    OfflineKey(key.UserID, key.slot, key.key, DateTime("2005-03-25"), DateTime("2005-03-25"))
                },
                getDeletedKeys().map { key ->
                    OfflineKey(key.UserID, key.slot, key.key, DateTime("2005-03-25"), DateTime("2005-03-25"))
                },
                emptyList(),
            ),
            connectedBridge = if (getBridge() != null) {
                // Built only when the lock has a bridge. Status fields are read through safe
                // calls, so a bridge without status gives a BridgeStatusInfo of nulls.
                BridgeInfo2(
                    getBridge().getID(),
                    getBridge().getMfgBridgeId(),
                    getBridge().deviceModel,
                    getBridge().isOnline(),
                    getBridge().getFirmwareVersion(),
                    getBridge().isHyperbridgeEnabled(),
                    emptyList(),
                    BridgeStatusInfo(
                        getBridge().getBridgeStatus()?.currentStatus,
                        getBridge().getBridgeStatus()?.updated,
                        getBridge().getBridgeStatus()?.lastOnline,
                        getBridge().getBridgeStatus()?.lastOffline,
                    ),
                    null,
                    null,
                    null,
                    getBridge().getCreatedAtDateTime(),
                    null,
                )
            } else {
                null
            },
            connectedKeypad = if (getKeypad() != null) {
                // Built only when the lock has a keypad. Its battery is passed as a string.
                KeypadInformation(
                    getKeypad().getID(),
                    getKeypad().getSerial(),
                    getKeypad().lockID,
                    getKeypad().getFirmwareVersion(),
                    getKeypad().getBattery().toString(),
                    -1,
                )
            } else {
                null
            },
        )
    )
}

fun ScheduleRule.toRule(defaultTimeZoneIfOriginalNotPresent: DateTimeZone): Rule {
    // Chooses the Rule.create overload by whether recurrence days are present. In both branches a
    // missing start or end becomes the current time and a missing zone becomes the given default.
    return if (recurrenceDays != null) {
        Rule.create(
            startDateTime ?: DateTime.now(),
            endDateTime ?: DateTime.now(),
            recurrenceDays ?: DateTimeUtils.getAllDays(),
            timeZone ?: defaultTimeZoneIfOriginalNotPresent,
        )
    } else {
        Rule.create(
            startDateTime ?: DateTime.now(),
            endDateTime ?: DateTime.now(),
            timeZone ?: defaultTimeZoneIfOriginalNotPresent,
        )
    }.also { rule -> id?.let { rule.setIdentifier(it) } }
}

fun String.replacePlaceholder(placeholder: String, value: Parcelable?): String {
    // Replaces every occurrence of the braced placeholder, not just the first. With no match, the
    // string is returned unchanged.
    return replace("{$placeholder}", value.encodeParcelable())
}

fun String.replacePlaceholder(placeholder: String, value: Enum<*>?): String {
    return replace("{$placeholder}", value.encodeEnum())
}

fun String.replacePlaceholder(placeholder: String, value: String): String {
    // String values are URL-encoded before insertion, whereas Boolean values in the next overload
    // go in as plain true or false.
    return replace("{$placeholder}", value.urlEncode())
}

fun String.replacePlaceholder(placeholder: String, value: Boolean): String {
    return replace("{$placeholder}", value.toString())
}

fun List<Lock>.hasOwnedFingerprintOnlyLock(user: User): Boolean {
    // Equivalent to any: an empty list gives false, and the first lock that the user owns and that
    // supports fingerprint-only access gives true.
    return firstOrNull { it.hasOwner(user) && it.supportsFingerprintOnlyAccess() } != null
}

fun List<Lock>.hasOwnedPandoraFingerprintOnlyLock(user: User): Boolean {
    return firstOrNull { it.hasOwner(user) && it.supportsPandoraFingerprintOnlyAccess() } != null
}

fun List<Lock>.hasOwnedRfidOnlyLock(user: User): Boolean {
    return firstOrNull { it.hasOwner(user) && it.supportsRFIDOnlyAccess() } != null
}

fun List<Lock>.ownedLocksWithEntryCodes(user: User): List<Lock> {
    // Keeps the original list order and returns only locks the user owns that support entry codes.
    return filter { it.hasOwner(user) && it.supportsEntryCodes() }
}

// Owners are the lock's "superuser" users; managed users are its other non-guest types.
fun List<Lock>.filterManagedBy(user: User): List<Lock> {
    // A lock where the user is both owner and managed user appears once, in its original position.
    return filter { it.hasOwner(user) || it.managedUsers.contains(user) }
}

fun List<Lock>.isOwnerOfAny(user: User): Boolean {
    return any { it.hasOwner(user) }
}

fun List<Lock>.isAdminOfAny(user: User): Boolean {
    // Checks only managedUsers, so a user who is only an owner gives false here even though
    // isOwnerOfAny gives true.
    return any { it.managedUsers.contains(user) }
}

fun List<Lock>.hasShareAccess(user: User): Boolean {
    // True when the user owns or manages at least one lock in the list.
    return filterManagedBy(user).isNotEmpty()
}
