/*
 * Turns raw JSON activity records into display-ready log entries for one house, picking a lock,
 * doorbell, camera or date-break subtype from the record's keys. Each subtype wraps its JsonObject
 * and works out on demand the text, icon, row height, timestamp, acting user and optional
 * deep-link Intent a list row shows. It reads strings through the application Context and formats
 * times through an injected formatter. Records come in through create, either directly or from
 * stored EventData rows, and go back to storage through save, which needs a houseID. followsEvent
 * decides whether an older event is close enough in time and kind to count as a follow-up of this
 * one, and lock events classify themselves lazily, reclassifying while their kind stays unknown.
 */
package com.bradalia.luna.model.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.annotation.StringRes;

import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.EventData;
import com.bradalia.luna.model.utility.Event.LockEvent.LockEventType;
import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackActivity;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.AppComponent;
import unnamed.AppLogger;
import unnamed.AppLoggerFactory;
import unnamed.DateFormatter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Base type for every log row; create picks the subclass, and each subclass supplies all the
 * abstract display accessors. The no-argument constructor runs before any subclass constructor
 * body, so context and the date formatter are already set when a subclass constructor uses them.
 */
public abstract class Event {
    /**
     * JSON key that marks a date separator record; create checks it only when deviceType is
     * absent, and DateBreakEvent reads its value as epoch milliseconds.
     */
    public static final String DATE_BREAK = "dateBreak";
    /**
     * Fixed height returned by PaginationEvent.getHeight; like the other heights here it is a
     * plain int with no unit conversion in this class.
     */
    public static final int PAGINATION_EVENT_HEIGHT = 47;
    /**
     * Height a CameraEvent reports when it has an image URL, instead of ITEM_HEIGHT_STANDARD.
     */
    public static final int ITEM_HEIGHT_URL_BIG = 110;
    /**
     * Fixed big-icon width reported by CameraEvent; ITEM_HEIGHT_BIG below is its matching height.
     */
    public static final int ITEM_WIDTH_BIG = 125;
    public static final int ITEM_HEIGHT_BIG = 70;

    /**
     * Key whose value selects the subtype in create; the three values below are the only ones it
     * maps.
     */
    private static final String DEVICE_TYPE = "deviceType";
    private static final String DEVICE_TYPE_LOCK = "lock";
    private static final String DEVICE_TYPE_DOORBELL = "doorbell";
    private static final String DEVICE_TYPE_CAMERA = "camera";
    /**
     * Base row height: LockEvent adds 22 when a user is known, DoorbellEvent adds its scaled image
     * height and 28 more for a user, and CameraEvent uses it when there is no image.
     */
    private static final int ITEM_HEIGHT_STANDARD = 30;
    private static final AppLogger LOG = AppLoggerFactory.getLogger(Event.class);
    /**
     * Filled by AppComponent injection in the constructor; every subtype formats times and dates
     * through it, so it must be set before any timestamp getter runs.
     */
    @Inject
    DateFormatter augustDateFormat;
    /**
     * Set by create(raw, houseID) or DateBreakEvent.setHouseID and left null by create(raw) alone.
     * save skips work while it is null, and getEventID passes it to createEventID, which calls
     * concat on it, so it must be set before an ID is requested.
     */
    protected String houseID;
    /**
     * Application instance from Luna.getInstance(), used by every subtype for its getString
     * lookups.
     */
    Context context;

    /**
     * Injects the formatter and captures the application context; each subtype depends on this
     * running first, and PaginationEvent reads context in its own constructor.
     */
    public Event() {
        AppComponent.get().inject(this);
        context = Luna.getInstance();
    }

    /**
     * A deviceType of lock, doorbell or camera builds the matching class, and only when deviceType
     * is absent does a dateBreak key yield a DateBreakEvent. An unrecognised deviceType is logged
     * and falls out of the switch to return null, as does a record with neither key. The cast to T
     * is unchecked, so a caller that binds T to the wrong subtype gets a ClassCastException at its
     * own assignment, not here. For example, {"deviceType":"camera"} returns a CameraEvent.
     */
    @Nullable
    public static <T extends Event> T create(JsonObject raw) {
        if (raw.has(DEVICE_TYPE)) {
            // getAsString expects deviceType to be a JSON primitive; the has check above has
            // already ruled out a missing key.
            String deviceType = raw.get(DEVICE_TYPE).getAsString();
            switch (deviceType) {
                case DEVICE_TYPE_LOCK:
                    return (T) new LockEvent(raw);
                case DEVICE_TYPE_DOORBELL:
                    return (T) new DoorbellEvent(raw);
                case DEVICE_TYPE_CAMERA:
                    return (T) new CameraEvent(raw);
                default:
                    LOG.warn("Unknown device type! No way to parse Event. DeviceType = {}", deviceType);
            }
        } else if (raw.has(DATE_BREAK)) {
            return (T) new DateBreakEvent(raw);
        }
        return null;
    }

    /**
     * Joins houseID and the epoch milliseconds with an underscore, so "h1" and 1500 give
     * "h1_1500". houseID must be non-null because concat is called on it, and two events of one
     * house at the same millisecond get the same ID.
     */
    public static String createEventID(String houseID, long dateTimeMillis) {
        return houseID.concat("_").concat(String.valueOf(dateTimeMillis));
    }

    /**
     * Parses the same way as create(raw), then stamps the house so that save and getEventID can
     * work on the result.
     */
    @Nullable
    public static <T extends Event> T create(JsonObject raw, String houseID) {
        T event = create(raw);
        // If not a known event
        if (event == null) {
            return null;
        }

        event.houseID = houseID;
        return event;
    }

    /**
     * Loads up to limit stored rows for the house and parses each raw record again. The result
     * keeps the stored order and size, with a null entry wherever create cannot parse a record.
     */
    public static List<Event> eventsForHouse(String houseID, int limit) {
        List<EventData> eventDataList = EventData.eventsForHouse(houseID, limit);
        List<Event> eventList = new ArrayList<>(eventDataList.size());
        for (EventData eventData : eventDataList) {
            eventList.add(Event.create(eventData.getRawData(), houseID));
        }

        return eventList;
    }

    /**
     * Looks up one stored row by ID and rebuilds its event with the row's houseID. Returns null
     * when no row exists or when the stored record is not a known kind.
     */
    @Nullable
    public static <T extends Event> T getFromDB(String eventID) {
        EventData eventData = EventData.get(eventID);
        if (eventData != null) {
            return create(eventData.getRawData(), eventData.getHouseID());
        }

        return null;
    }

    /**
     * The abstract accessors below form the display contract each subtype fills: clickability,
     * icon resource, row height, one-line text, optional detail text, optional image with its
     * size, formatted time, device, raw record, event time, deep link and acting user.
     */
    public abstract boolean isClickable();

    @DrawableRes
    public abstract int getIconId();

    public abstract int getHeight();

    @NonNull
    public abstract String getAction();

    @Nullable
    public abstract String getDetailAction();

    public abstract int getBigIconWidth();

    public abstract int getBigIconHeight();

    @Nullable
    public abstract String getBigIconUrl();

    @NonNull
    public abstract String getTimestamp();

    public abstract String getDeviceID();

    public abstract JsonObject getRawData();

    @NonNull
    public abstract DateTime getDateTime();

    @Nullable
    public abstract Intent getDeepLink(Context context);

    @Nullable
    public abstract User getUser();

    /**
     * Only CameraEvent and DoorbellEvent override this; every other subtype has no detail title.
     */
    @Nullable
    public String getDetailTitle() {
        return null;
    }

    @Nullable
    public String getDetailedTimestamp() {
        // Use the normal timestamp in default case
        return getTimestamp();
    }

    public abstract String getEventID();

    public String getHouseID() {
        return houseID;
    }

    /**
     * Persists the raw record under the houseID through EventData; without a houseID nothing is
     * written and no error is raised.
     */
    public void save() {
        if (houseID == null) {
            return;
        }

        EventData eventData = new EventData(this, houseID);
        eventData.save();
    }

    /**
     * Returns true when other happened no later than this event and no more than 7 minutes before
     * it, is not a lock event of an excluded kind, and, if both are lock events, comes from the
     * same device. For example, with this event at 10:07, an event at 10:00 passes the time
     * window, one at 9:59 fails it, and one at 10:08 fails because it is later. Subtypes call this
     * first and then narrow it further.
     */
    public boolean followsEvent(@Nullable Event other) {
        if (other == null) {
            return false;
        }
        // An event at the same instant as this one is not after it, so equal times pass.
        if (other.getDateTime().isAfter(getDateTime())) {
            return false;
        }
        // The cutoff is exactly 7 minutes back; with this at 10:07 the cutoff is 10:00, and an
        // event at exactly 10:00 is not before it, so it stays in.
        if (other.getDateTime().isBefore(getDateTime().minusMinutes(7))) {
            return false;
        }

        // Reruns classification on the other lock event while its kind is still unknown, so the
        // kind test below sees the newest result; as a side effect this can set that event's
        // cached user.
        if (other instanceof LockEvent && LockEvent.getType((LockEvent) other) == LockEventType.UNKNOWN) {
            LockEvent.refreshType((LockEvent) other);
        }

        // Lock kinds that stay unknown, every locking kind and user add, remove or permission
        // changes never count as follow-ups; unlock, keypad code, invalid code, door and Z-Wave
        // unlock kinds fall through.
        if (other instanceof LockEvent) {
            final LockEvent otherLockEvent = (LockEvent) other;
            final int lockEventType = LockEvent.getType(otherLockEvent);
            if (lockEventType == LockEventType.UNKNOWN) {
                return false;
            }
            if (lockEventType == LockEventType.BLUETOOTH_LOCK) {
                return false;
            } else if (lockEventType == LockEventType.KEYPAD_LOCK) {
                return false;
            } else if (lockEventType == LockEventType.REMOTE_LOCK) {
                return false;
            } else if (lockEventType == LockEventType.KEYPAD_ONE_TOUCH_LOCK) {
                return false;
            } else if (lockEventType == LockEventType.ZWAVE_LOCK) {
                return false;
            } else if (lockEventType == LockEventType.MANUAL_LOCK) {
                return false;
            } else if (lockEventType == LockEventType.AUTOMATIC_RELOCK) {
                return false;
            } else if (lockEventType == LockEventType.USER_ADDED
                    || lockEventType == LockEventType.USER_REMOVED
                    || lockEventType == LockEventType.USER_PERMISSION_UPDATE) {
                return false;
            }
        }

        // If both are lock events, they must come from the same device
        if (this instanceof LockEvent && other instanceof LockEvent && !getDeviceID().equals(other.getDeviceID())) {
            return false;
        }

        return true;
    }

    /**
     * Lock activity record. processType works out its kind from the raw JSON at construction, and
     * again whenever a getter finds it still UNKNOWN; equality and hashing use only the dateTime
     * value.
     */
    public static class LockEvent extends Event {
        private JsonObject raw;
        /**
         * Acting user, either found in the user store by processType or built from callingUser
         * names by getUser; once set, getUser returns it unchanged.
         */
        private User eventUser;
        /**
         * Holds one of the LockEventType constants; it starts UNKNOWN and only processType assigns
         * it.
         */
        @LockEventType
        private int type = LockEventType.UNKNOWN;

        /**
         * Classifies at once so getType is meaningful right after create; processType may look up
         * a user in the store during construction.
         */
        public LockEvent(JsonObject raw) {
            this.raw = raw;
            processType();
        }

        /**
         * Works in stages. Each later stage acts only while the kind is still UNKNOWN, except the
         * door stage, which overrides any earlier result. Nothing happens unless callingUser is
         * present, and then "action" is read without a check, so such records must carry an action
         * string. Example: UserID "abc", action "unlock" and info containing "remote" give no
         * special ID, a store lookup of "abc", no door match, then REMOTE_UNLOCK.
         */
        private void processType() {
            if (raw.has("callingUser")) {
                String action = raw.get("action").getAsString();
                JsonObject callingUser = raw.get("callingUser").getAsJsonObject();
                // Special UserID values name the mechanism rather than a person, and any other
                // value is treated as a user ID to look up. "deleted" gives a kind only when the
                // action is invalidcode; otherwise it stays UNKNOWN and is looked up like a real
                // ID.
                if (callingUser.has("UserID")) {
                    String userID = callingUser.get("UserID").getAsString();

                    switch (userID) {
                        case "manuallock":
                            type = LockEventType.MANUAL_LOCK;
                            break;
                        case "manualunlock":
                            type = LockEventType.MANUAL_UNLOCK;
                            break;
                        case "onetouchlock":
                            type = LockEventType.KEYPAD_ONE_TOUCH_LOCK;
                            break;
                        case "deleted":
                            if ("invalidcode".equals(action)) {
                                type = LockEventType.KEYPAD_INVALID_CODE;
                            }
                            break;
                        case "automaticrelock":
                            type = LockEventType.AUTOMATIC_RELOCK;
                            break;
                        default:
                            type = LockEventType.UNKNOWN;
                            break;
                    }
                    // The store result, which may be null, replaces eventUser; each
                    // reclassification runs this lookup again.
                    if (type == LockEventType.UNKNOWN) {
                        eventUser = User.getFromDB(userID);
                    }
                }

                // Door state wins over everything above, even a special UserID kind, because it
                // assigns without checking for UNKNOWN.
                switch (action) {
                    case "dooropen":
                        type = LockEventType.DOOR_OPEN;
                        break;
                    case "doorclosed":
                        type = LockEventType.DOOR_CLOSED;
                        break;
                }

                // isLock compares the action with "lock" ignoring case, so any other action, such
                // as "unlock", picks the unlock variant. The zwave agent is tried first, but a
                // remote, mechanical or keypad key in info then overwrites it, so a zwave kind
                // survives only when none of those keys are present.
                if (type == LockEventType.UNKNOWN && raw.has("info")) {
                    JsonObject info = raw.get("info").getAsJsonObject();
                    boolean isLock = action.equalsIgnoreCase("lock");
                    if (info.has("agent") && info.get("agent").getAsString().equals("zwave")) {
                        type = (isLock) ? LockEventType.ZWAVE_LOCK : LockEventType.ZWAVE_UNLOCK;
                    }
                    if (info.has("remote")) {
                        type = (isLock) ? LockEventType.REMOTE_LOCK : LockEventType.REMOTE_UNLOCK;
                    } else if (info.has("mechanical")) {
                        type = (isLock) ? LockEventType.BLUETOOTH_LOCK : LockEventType.BLUETOOTH_UNLOCK;
                    } else if (info.has("keypad")) {
                        // Keypad records may manage codes instead of moving the bolt; actions not
                        // listed here fall back to keypad lock or unlock according to isLock.
                        switch (action) {
                            case "addedpin":
                            case "enabledpin":
                                type = LockEventType.KEYPAD_CODE_ADDED;
                                break;
                            case "invalidcode":
                                type = LockEventType.KEYPAD_INVALID_CODE;
                                break;
                            case "removedpin":
                            case "disabledpin":
                                type = LockEventType.KEYPAD_CODE_REMOVED;
                                break;
                            default:
                                type = (isLock) ? LockEventType.KEYPAD_LOCK : LockEventType.KEYPAD_UNLOCK;
                                break;
                        }
                    }
                }

                // raw.has("action") is always true when this line is reached, because action was
                // already read above; this stage maps user-management actions and leaves anything
                // else UNKNOWN.
                if (type == LockEventType.UNKNOWN && raw.has("action")) {
                    switch (action) {
                        case "add":
                        case "addtorule":
                            type = LockEventType.USER_ADDED;
                            break;
                        case "remove":
                        case "removefromrule":
                            type = LockEventType.USER_REMOVED;
                            break;
                        case "privilegechange":
                            type = LockEventType.USER_PERMISSION_UPDATE;
                            break;
                    }
                }
            }
        }

        /**
         * Two lock events are equal when their hashCodes match, that is when the low 32 bits of
         * their dateTime values match, whatever the device or action; this keeps equals consistent
         * with hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof LockEvent && obj.hashCode() == hashCode();
        }

        /**
         * Adds lock rules on top of the base check. For a lock other, the kind is checked again,
         * the raw deviceID values must match and the two action strings must differ, so an unlock
         * after an unlock on the same lock is rejected. A doorbell other is accepted at once, and
         * anything else goes on to the user comparison at the end.
         */
        @Override
        public boolean followsEvent(@Nullable Event other) {
            if (!super.followsEvent(other)) {
                return false;
            }

            if (other instanceof LockEvent) {
                final LockEvent otherLockEvent = (LockEvent) other;

                if (otherLockEvent.type == LockEventType.UNKNOWN) {
                    otherLockEvent.processType();
                }
                final int lockEventType = otherLockEvent.type;
                if (lockEventType == LockEventType.UNKNOWN) {
                    return false;
                }
                if (lockEventType == LockEventType.BLUETOOTH_LOCK) {
                    return false;
                } else if (lockEventType == LockEventType.KEYPAD_LOCK) {
                    return false;
                } else if (lockEventType == LockEventType.REMOTE_LOCK) {
                    return false;
                } else if (lockEventType == LockEventType.KEYPAD_ONE_TOUCH_LOCK) {
                    return false;
                } else if (lockEventType == LockEventType.ZWAVE_LOCK) {
                    return false;
                } else if (lockEventType == LockEventType.MANUAL_LOCK) {
                    return false;
                } else if (lockEventType == LockEventType.AUTOMATIC_RELOCK) {
                    return false;
                } else if (lockEventType == LockEventType.USER_ADDED
                        || lockEventType == LockEventType.USER_REMOVED
                        || lockEventType == LockEventType.USER_PERMISSION_UPDATE) {
                    return false;
                } else {
                    // Both records must carry deviceID here, because it is read from raw directly
                    // rather than through getDeviceID.
                    String thisID = raw.get("deviceID").getAsString();
                    String otherID = otherLockEvent.raw.get("deviceID").getAsString();

                    if (!otherID.equals(thisID)) {
                        return false;
                    }

                    // The same action string on both sides, for example "unlock" twice, is a
                    // repeat rather than a follow-up.
                    if (raw.get("action").getAsString().equals(otherLockEvent.raw.get("action").getAsString())) {
                        return false;
                    }
                }
            } else if (other instanceof DoorbellEvent) {
                // Doorbell others skip the user comparison below.
                return true;
            }

            // Accepts when either side has no user or when the other user has no thumbnail;
            // otherwise the thumbnail URLs must be equal. Example: thumbnails "a.png" and "b.png"
            // give false, while a null thumbnail on the other user gives true.
            return other.getUser() == null || getUser() == null || other.getUser().getThumbnailUrl() == null ||
                    other.getUser().getThumbnailUrl().equals(getUser().getThumbnailUrl());
        }

        @Override
        public boolean isClickable() {
            return false;
        }

        /**
         * Checks the kind again first, so asking for an icon can trigger a store lookup.
         * AUTOMATIC_RELOCK shares the manual lock icon, and the Z-Wave kinds share the remote
         * icons.
         */
        @Override
        public int getIconId() {
            if (type == LockEventType.UNKNOWN) {
                processType();
            }
            switch (type) {
                case LockEventType.UNKNOWN:
                    return R.drawable.icon_events_lock;
                case LockEventType.KEYPAD_LOCK:
                    return R.drawable.activity_icon_manual_key_lock;
                case LockEventType.KEYPAD_UNLOCK:
                    return R.drawable.activity_icon_manual_key_unlock;
                case LockEventType.KEYPAD_INVALID_CODE:
                    return R.drawable.activity_icon_alert;
                case LockEventType.KEYPAD_ONE_TOUCH_LOCK:
                    return R.drawable.activity_icon_manual_key_lock;
                case LockEventType.BLUETOOTH_LOCK:
                    return R.drawable.activity_icon_bluetooth_lock;
                case LockEventType.BLUETOOTH_UNLOCK:
                    return R.drawable.activity_icon_bluetooth_unlock;
                case LockEventType.AUTOMATIC_RELOCK:
                case LockEventType.MANUAL_LOCK:
                    return R.drawable.activity_icon_manual_lock;
                case LockEventType.MANUAL_UNLOCK:
                    return R.drawable.activity_icon_manual_unlock;
                case LockEventType.USER_ADDED:
                case LockEventType.KEYPAD_CODE_ADDED:
                case LockEventType.USER_PERMISSION_UPDATE:
                    return R.drawable.activity_icon_user_added;
                case LockEventType.USER_REMOVED:
                case LockEventType.KEYPAD_CODE_REMOVED:
                    return R.drawable.activity_icon_user_removed;
                case LockEventType.REMOTE_LOCK:
                    return R.drawable.activity_icon_remote_lock;
                case LockEventType.REMOTE_UNLOCK:
                    return R.drawable.activity_icon_remote_unlock;
                case LockEventType.ZWAVE_LOCK:
                    return R.drawable.activity_icon_remote_lock;
                case LockEventType.DOOR_OPEN:
                    return R.drawable.door_left;
                case LockEventType.DOOR_CLOSED:
                    return R.drawable.door_lock_closed;
                case LockEventType.ZWAVE_UNLOCK:
                    return R.drawable.activity_icon_remote_unlock;
                default:
                    return R.drawable.icon_events_lock;
            }
        }

        /**
         * Adds 22 to the base of 30 when getUser finds a user, giving 52, and returns 30
         * otherwise; calling getUser here can build and cache a user from callingUser.
         */
        @Override
        public int getHeight() {
            if (getUser() != null) {
                return ITEM_HEIGHT_STANDARD + 22;
            }
            return ITEM_HEIGHT_STANDARD;
        }

        /**
         * Builds the one-line text from the kind and the lock name, using the default lock name
         * when deviceName is absent. USER_ADDED, USER_REMOVED and USER_PERMISSION_UPDATE without
         * otherUser break out of the switch and return the unknown text.
         */
        @NonNull
        @Override
        public String getAction() {
            if (type == LockEventType.UNKNOWN) {
                processType();
            }

            if (type == LockEventType.UNKNOWN) {
                return context.getString(R.string.action_lock_event_unknown);
            }

            String lockName = context.getString(R.string.default_lock_name);
            String thisName = context.getString(R.string.activity_default_user);
            if (raw.has("deviceName")) {
                lockName = raw.get("deviceName").getAsString();
            }

            switch (type) {
                case LockEventType.KEYPAD_LOCK:
                    return context.getString(R.string.action_manual_key_lock_event, lockName);
                case LockEventType.KEYPAD_UNLOCK:
                    return context.getString(R.string.action_manual_key_unlock_event, lockName);
                case LockEventType.KEYPAD_INVALID_CODE:
                    return context.getString(R.string.action_invalid_code, lockName);
                case LockEventType.KEYPAD_ONE_TOUCH_LOCK:
                    return context.getString(R.string.action_onetouch_lock, lockName);
                case LockEventType.BLUETOOTH_LOCK:
                    return context.getString(R.string.action_bluetooth_lock_event, lockName);
                case LockEventType.BLUETOOTH_UNLOCK:
                    return context.getString(R.string.action_bluetooth_unlock_event, lockName);
                case LockEventType.AUTOMATIC_RELOCK:
                    return context.getString(R.string.action_automatic_relock, lockName);
                case LockEventType.MANUAL_LOCK:
                    return context.getString(R.string.action_manual_lock_event, lockName);
                case LockEventType.MANUAL_UNLOCK:
                    return context.getString(R.string.action_manual_unlock_event, lockName);
                case LockEventType.REMOTE_LOCK:
                    return context.getString(R.string.action_remote_lock, lockName);
                case LockEventType.REMOTE_UNLOCK:
                    return context.getString(R.string.action_remote_unlock, lockName);
                case LockEventType.ZWAVE_LOCK:
                    return context.getString(R.string.action_zwave_lock, lockName);
                case LockEventType.KEYPAD_CODE_ADDED:
                    // Code changes name the acting user's first name, or the default user string
                    // when no user is found.
                    if (getUser() != null) {
                        thisName = getUser().getFirstName();
                    }
                    return context.getString(R.string.action_user_code_added, thisName, lockName);
                case LockEventType.KEYPAD_CODE_REMOVED:
                    if (getUser() != null) {
                        thisName = getUser().getFirstName();
                    }
                    return context.getString(R.string.action_user_code_removed, thisName, lockName);

                case LockEventType.USER_ADDED:
                    // otherUser must carry FirstName when present; it names the person added or
                    // removed.
                    if (raw.has("otherUser")) {
                        String name = raw.get("otherUser").getAsJsonObject().get("FirstName").getAsString();
                        return context.getString(R.string.action_user_added_format, name, lockName);
                    }
                    break;

                case LockEventType.USER_REMOVED:
                    if (raw.has("otherUser")) {
                        String name = raw.get("otherUser").getAsJsonObject().get("FirstName").getAsString();
                        return context.getString(R.string.action_user_removed_format, name, lockName);
                    }
                    break;

                case LockEventType.USER_PERMISSION_UPDATE:
                    // Names the acting user and the other user from the store, and puts in
                    // placeholder Users when either is missing, so the text always has two first
                    // names.
                    if (raw.has("otherUser")) {
                        User tempUser = User.getFromDB(raw.get("otherUser").getAsJsonObject().get("UserID").getAsString());
                        User thisUser = getUser();
                        if (thisUser == null) {
                            thisUser = new User("Unknown", "User");
                        }
                        if (tempUser == null) {
                            tempUser = new User("Other", "User");
                        }
                        return context.getString(R.string.action_user_permission_updated, thisUser.getFirstName(), tempUser.getFirstName());
                    }
                    break;

                case LockEventType.DOOR_OPEN:
                    return context.getString(R.string.action_door_left_open_format, lockName);
                case LockEventType.DOOR_CLOSED:
                    return context.getString(R.string.doorClosed);

                case LockEventType.ZWAVE_UNLOCK:
                    return context.getString(R.string.action_zwave_unlock, lockName);
            }
            return context.getString(R.string.action_lock_event_unknown);
        }

        @Nullable
        @Override
        public String getDetailAction() {
            return null;
        }

        @Override
        public int getBigIconWidth() {
            return 0;
        }

        @Override
        public int getBigIconHeight() {
            return 0;
        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            return null;
        }

        /**
         * Formats the raw dateTime as a time of day in the device's default zone. A record without
         * dateTime shows the default time string here, while getDateTime falls back to the current
         * instant.
         */
        @NonNull
        @Override
        public String getTimestamp() {
            if (raw.has("dateTime")) {
                DateTime time = new DateTime(raw.get("dateTime").getAsLong());
                return augustDateFormat.formatTime(time, DateTimeZone.getDefault(), false);
            }
            return context.getString(R.string.default_action_time);
        }

        @Override
        public String getDeviceID() {
            if (raw.has("deviceID")) {
                return raw.get("deviceID").getAsString();
            }
            return null;
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {
            // Without dateTime, each call returns the current instant, so repeated calls give
            // different values.
            if (raw.has("dateTime")) {
                return new DateTime(raw.get("dateTime").getAsLong());
            }
            return DateTime.now();
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            return null;
        }

        /**
         * Returns the cached user first. If there is none, a callingUser with a UserID gives null
         * here, leaving ID-based users to the lookup in processType. A callingUser with first and
         * last names gives a User built from them, with a thumbnail URL from
         * imageInfo.thumbnail.url when present, and that User is cached.
         */
        @Override
        @Nullable
        public User getUser() {
            if (eventUser != null) {
                return eventUser;
            }
            if (raw.has("callingUser")) {
                JsonObject callingUser = raw.get("callingUser").getAsJsonObject();
                if (callingUser.has("UserID")) {
                    return null;
                }
                if (callingUser.has("FirstName") && callingUser.has("LastName")) {
                    User fauxUser = new User(callingUser.get("FirstName").getAsString(), callingUser.get("LastName").getAsString());
                    if (callingUser.has("imageInfo")) {
                        JsonObject imageInfo = callingUser.get("imageInfo").getAsJsonObject();
                        if (imageInfo.has("thumbnail")) {
                            JsonObject thumbnail = imageInfo.get("thumbnail").getAsJsonObject();
                            if (thumbnail.has("url")) {
                                fauxUser.setThumbnailUrl(thumbnail.get("url").getAsString());
                            }
                        }
                    }
                    eventUser = fauxUser;
                    return fauxUser;
                }
            }
            return null;
        }

        /**
         * Casts the millisecond dateTime to int and keeps only its low 32 bits, so 4294967297
         * becomes 1. Records without dateTime hash to 0 and so are all equal to one another.
         */
        @Override
        public int hashCode() {
            if (raw.has("dateTime")) {
                return (int) raw.get("dateTime").getAsLong();
            }
            return 0;
        }

        /**
         * The ID is houseID, an underscore and the event millis; a record without dateTime uses
         * the current millis, so its ID changes between calls.
         */
        @Override
        public String getEventID() {
            return createEventID(houseID, getDateTime().getMillis());
        }

        /**
         * Static accessors the base followsEvent uses to read, and rerun, another event's private
         * classification.
         */
        public static int getType(LockEvent event) {
            return event.type;
        }

        public static void refreshType(LockEvent event) {
            event.processType();
        }

        /**
         * Restricts int fields and parameters annotated with it to these kind constants at lint
         * time; this code only compares the values for equality and switches on them.
         */
        @IntDef({
                LockEventType.ZWAVE_LOCK,
                LockEventType.KEYPAD_LOCK,
                LockEventType.KEYPAD_UNLOCK,
                LockEventType.KEYPAD_CODE_ADDED,
                LockEventType.KEYPAD_CODE_REMOVED,
                LockEventType.KEYPAD_INVALID_CODE,
                LockEventType.KEYPAD_ONE_TOUCH_LOCK,
                LockEventType.BLUETOOTH_LOCK,
                LockEventType.BLUETOOTH_UNLOCK,
                LockEventType.MANUAL_LOCK,
                LockEventType.MANUAL_UNLOCK,
                LockEventType.REMOTE_LOCK,
                LockEventType.REMOTE_UNLOCK,
                LockEventType.AUTOMATIC_RELOCK,
                LockEventType.USER_ADDED,
                LockEventType.USER_REMOVED,
                LockEventType.USER_PERMISSION_UPDATE,
                LockEventType.DOOR_OPEN,
                LockEventType.DOOR_CLOSED,
                LockEventType.UNKNOWN,
                LockEventType.ZWAVE_UNLOCK
        })
        public @interface LockEventType {
            int ZWAVE_LOCK = 25;
            int KEYPAD_LOCK = 8;
            int KEYPAD_UNLOCK = 9;
            int KEYPAD_INVALID_CODE = 17;
            int KEYPAD_ONE_TOUCH_LOCK = 16;
            int BLUETOOTH_LOCK = 1;
            int BLUETOOTH_UNLOCK = 2;
            int MANUAL_LOCK = 4;
            int MANUAL_UNLOCK = 5;
            int REMOTE_LOCK = 6;
            int REMOTE_UNLOCK = 7;
            int AUTOMATIC_RELOCK = 3;
            int USER_ADDED = 20;
            int USER_REMOVED = 21;
            int USER_PERMISSION_UPDATE = 22;
            int KEYPAD_CODE_ADDED = 18;
            int KEYPAD_CODE_REMOVED = 19;
            int DOOR_OPEN = 23;
            int DOOR_CLOSED = 24;
            // UNKNOWN is the starting kind and the trigger for every reclassification.
            int UNKNOWN = -1;
            int ZWAVE_UNLOCK = 32;
        }
    }

    /**
     * Events whose deviceType is "camera". They are always clickable and deep-link to the camera
     * event's playback (cameras' feature flag on) or detail screen.
     */
    public static class CameraEvent extends Event {
        /**
         * Raw camera record; every getter reads from it on demand, and nothing is derived at
         * construction.
         */
        private JsonObject raw;

        public CameraEvent(JsonObject raw) {
            this.raw = raw;
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            // Both branches wrap this event with CameraEventDetail.fromCameraEvent; only the
            // target screen differs.
            if (AppFeaturesModel.isEagleEnabled()) {
                return CameraVideoPlaybackActivity.Companion.createIntent(CameraEventDetail.fromCameraEvent(this), context);
            }
            return CameraEventDetailActivity.createIntent(context, CameraEventDetail.fromCameraEvent(this));
        }

        @Override
        public int getIconId() {
            return R.drawable.icon_events_doorbell;
        }

        @Override
        public int getHeight() {
            // Reports 110 when info.imageURL exists and 30 otherwise; it never adds room for a
            // user, because getUser here always returns null.
            if (getBigIconUrl() != null) {
                return ITEM_HEIGHT_URL_BIG;
            }
            return ITEM_HEIGHT_STANDARD;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            return augustDateFormat.formatTime(getDateTime(), DateTimeZone.getDefault(), false);
        }

        @Override
        public int getBigIconWidth() {
            return ITEM_WIDTH_BIG;
        }

        @Override
        public int getBigIconHeight() {
            return ITEM_HEIGHT_BIG;
        }

        @Nullable
        @Override
        public User getUser() {
            return null;
        }

        @Override
        public String getDeviceID() {
            if (raw.has("deviceID")) {
                return raw.get("deviceID").getAsString();
            }
            return null;
        }

        @Nullable
        @Override
        public String getDetailTitle() {
            return context.getString(R.string.camera_notification_title);
        }

        /**
         * Shows a time of day for events after the start of yesterday and a date for older ones.
         * If now is the 10th at 15:00, an event on the 9th at 08:00 shows its time and one on the
         * 8th shows its date. The default zone sets both the cutoff and the formatting.
         */
        @Override
        public String getDetailedTimestamp() {
            DateTime time = getDateTime();
            if (time.isAfter(DateTime.now().minusDays(1).withTimeAtStartOfDay())) {
                return augustDateFormat.formatTime(time, DateTimeZone.getDefault(), false);
            }
            return augustDateFormat.formatDate(time, DateTimeZone.getDefault(), false);
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        @NonNull
        @Override
        public String getAction() {
            // Puts deviceName, or the default camera name when that key is absent, into the camera
            // log line.
            String defaultCameraName = context.getString(R.string.default_camera_name);
            String name = defaultCameraName;

            if (raw.has("deviceName")) {
                name = raw.get("deviceName").getAsString();
            }

            return context.getString(R.string.camera_event_log_line, name);
        }

        @Nullable
        @Override
        public String getDetailAction() {
            return null;
        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            // Reads only info.imageURL as a string; getHeight depends on this result.
            if (raw.has("info")) {
                final JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("imageURL")) {
                    String url = info.get("imageURL").getAsString();
                    return url;
                }
            }
            return null;
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {
            // Same fallback as LockEvent: the current instant when dateTime is missing.
            if (raw.has("dateTime")) {
                return new DateTime(raw.get("dateTime").getAsLong());
            }
            return DateTime.now();
        }

        @Override
        public String getEventID() {
            return createEventID(houseID, getDateTime().getMillis());
        }
    }

    /**
     * Doorbell activity record covering ring outcomes, motion and user additions, each identified
     * by an action string matching DoorbellEventAction. The image can come as a plain URL string
     * under info.image, with imageWidth and imageHeight beside it in info, or as an object holding
     * url, width and height.
     */
    public static class DoorbellEvent extends Event {
        /**
         * Display width the image is scaled to, and the fallback source width; with DEFAULT_HEIGHT
         * as the fallback source height, an image with no size data keeps 126 by 166.
         */
        private static final int MAX_WIDTH = 126;
        private static final int DEFAULT_HEIGHT = 166;
        private JsonObject raw;
        // Cached user
        private User eventUser;
        /**
         * Cached event time, filled the first time getDateTime finds a dateTime key.
         */
        private DateTime dateTime;

        public DoorbellEvent(JsonObject raw) {
            this.raw = raw;
        }

        /**
         * A zero height gives an infinite ratio, or NaN when the width is also zero, and either
         * makes getBigIconHeight return 0.
         */
        private static float aspectRatio(int width, int height) {
            return (float) width / (float) height;
        }

        /**
         * Gives the raw action, or null when the key is absent; callers treat null as not
         * clickable and as unknown text.
         */
        @Nullable
        @DoorbellEventAction
        private static String getActionString(JsonObject json) {
            if (json.has("action")) {
                return json.get("action").getAsString();
            }

            return null;
        }

        @Override
        public boolean equals(Object obj) {
            // As with LockEvent, equality means equal hashCodes, which come from the truncated
            // dateTime value.
            return obj instanceof DoorbellEvent && obj.hashCode() == hashCode();
        }

        /**
         * After the base time and lock checks, only another doorbell event with the same display
         * text is rejected. The comparison uses getAction's rendered text, so two unrecognised
         * actions, which both render the unknown string, also count as the same action.
         */
        @Override
        public boolean followsEvent(Event other) {
            if (!super.followsEvent(other)) {
                return false;
            }

            if (other instanceof DoorbellEvent) {
                // The same action twice in a row does not count as a follow-up
                if (getAction().equals(other.getAction())) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public boolean isClickable() {
            // Clickable only for the five call and motion actions, and only when an image URL
            // exists; user additions and records without an action never are. getDeepLink applies
            // the same test, so the two stay in step.
            final String actionString = getActionString(raw);
            if (actionString == null || getBigIconUrl() == null) {
                return false;
            }

            switch (actionString) {
                case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT:
                case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                    return true;
            }
            return false;
        }

        @Override
        public int getIconId() {
            // An "add" action, the value of ACTION_DOORBELL_USER_ADD, gets the user-added icon;
            // every other case gets the doorbell icon.
            if (raw.has("action") && raw.get("action").getAsString().equals("add")) {
                return R.drawable.activity_icon_user_added;
            }
            return R.drawable.icon_events_doorbell;
        }

        @Override
        public int getHeight() {
            // Adds up the base of 30, the scaled image height when an image URL exists, and 28
            // when a user is found. With no size data this gives 30 + 166 = 196, or 224 with a
            // user.
            int height = ITEM_HEIGHT_STANDARD;
            if (getBigIconUrl() != null) {
                height = height + getBigIconHeight();
            }

            if (getUser() != null) {
                return height + 28;
            } else {
                return height;
            }
        }

        @NonNull
        @Override
        public String getAction() {
            if (raw.has("action")) {
                String action = raw.get("action").getAsString();
                // deviceName is read without a check once action is present, so records with an
                // action must carry it.
                String doorbellName = raw.get("deviceName").getAsString();
                switch (action) {
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                        return context.getString(R.string.doorbell_answered_ring, doorbellName);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                        return context.getString(R.string.doorbell_declined_ring, doorbellName);
                    case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                        return context.getString(R.string.doorbell_dialed_elsewhere, doorbellName);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                        return context.getString(R.string.doorbell_missed_ring, doorbellName);
                    case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT:
                        return context.getString(R.string.doorbell_motion, doorbellName);
                    case DoorbellEventAction.ACTION_DOORBELL_USER_ADD:
                        if (raw.has("otherUser")) {
                            JsonObject otherUser = raw.get("otherUser").getAsJsonObject();
                            return context.getString(R.string.doorbell_user_added, otherUser.get("FirstName").getAsString(), doorbellName);
                        }
                        break;
                }
                // Unknown actions, and an add without otherUser, land here.
                return context.getString(R.string.action_doorbell_unknown);
            } else {
                return context.getString(R.string.action_doorbell_unknown);
            }
        }

        /**
         * Builds a detail sentence naming the user, the verb, the device and a time or date.
         * Motion uses its own format without a user. Other actions join a verb with the user's
         * first name, using an unknown-user placeholder when getUser finds nobody. Unrecognised
         * actions get the default call verb rather than the unknown text, which only a missing
         * action returns.
         */
        @NonNull
        @Override
        public String getDetailAction() {
            final String actionString = getActionString(raw);
            if (actionString == null) {
                return context.getString(R.string.action_doorbell_unknown);
            }

            User eventUser = getUser();
            if (eventUser == null) {
                eventUser = new User(context.getString(R.string.activity_unknown_user), "");
            }

            final String deviceName = raw.get("deviceName").getAsString();
            final DateTime eventTime = getDateTime();
            // Same cutoff as CameraEvent.getDetailedTimestamp: events after the start of yesterday
            // show a time, and older ones show a date.
            final DateTime startOfYesterday = DateTime.now().minusDays(1).withTimeAtStartOfDay();
            String timeString;
            if (eventTime.isAfter(startOfYesterday)) {
                timeString = augustDateFormat.formatTime(eventTime, DateTimeZone.getDefault(), false);
            } else {
                timeString = augustDateFormat.formatDate(eventTime, DateTimeZone.getDefault(), false);
            }

            if (actionString.equals(DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT)) {
                return context.getString(R.string.activity_user_action_video_detected, deviceName, timeString);
            }

            String actionVerb;
            switch (actionString) {
                case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                    actionVerb = context.getString(R.string.activity_answered_the);
                    break;
                case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                    actionVerb = context.getString(R.string.activity_declined_the);
                    break;
                case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                    actionVerb = context.getString(R.string.activity_dialed_the);
                    break;
                case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                    actionVerb = context.getString(R.string.activity_missed_the);
                    break;
                default:
                    actionVerb = context.getString(R.string.activity_default_call);
                    break;
            }

            return context.getString(R.string.activity_user_action_uploading_video, eventUser.getFirstName(), actionVerb, deviceName, timeString);
        }

        @Nullable
        @Override
        public String getDetailTitle() {
            // Gives a short title per action; unknown actions, including add, and a missing action
            // give the unknown code text.
            if (raw.has("action")) {
                String action = raw.get("action").getAsString();
                switch (action) {
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                        return context.getString(R.string.activity_answered);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                        return context.getString(R.string.activity_declined);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                        return context.getString(R.string.activity_missed);
                    case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                        return context.getString(R.string.activity_dialed_from_another_device);
                    case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT:
                        return context.getString(R.string.activity_motion);
                }
                return context.getString(R.string.activity_code_unknown);
            }

            return context.getString(R.string.activity_code_unknown);
        }

        @Override
        public int getBigIconWidth() {
            return MAX_WIDTH;
        }

        @Override
        public int getBigIconHeight() {
            // Scales the source height to MAX_WIDTH and keeps the aspect ratio: height = round(126
            // / (width / height)). A 1280 by 720 image gives a ratio of 1.778 and a result of 71.
            // With no size data, both fallbacks give 126 by 166 and the result is 166.
            int originalHeight = DEFAULT_HEIGHT;

            if (raw.has("info")) {
                final JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("image")) {
                    final JsonElement image = info.get("image");
                    // A string image takes its size from imageWidth and imageHeight beside it in
                    // info; an object image takes it from its own width and height fields.
                    if (image.isJsonPrimitive()) {
                        if (info.has("imageHeight")) {
                            originalHeight = info.get("imageHeight").getAsInt();
                        }
                    } else if (image.isJsonObject()) {
                        JsonObject object = image.getAsJsonObject();
                        if (object.has("height") && object.get("height").isJsonPrimitive()) {
                            originalHeight = object.get("height").getAsInt();
                        }
                    }
                }
            }
            final float ratio = aspectRatio(getOriginalBigIconWidth(), originalHeight);
            int adjustedHeight = Math.round(MAX_WIDTH / ratio);
            return adjustedHeight;
        }

        /**
         * Mirrors the height lookup for the width and falls back to MAX_WIDTH. A missing width
         * alone still scales by the known height: a height of 252 gives a ratio of 0.5 and a
         * result of 252.
         */
        private int getOriginalBigIconWidth() {
            if (raw.has("info")) {
                final JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("image")) {
                    final JsonElement image = info.get("image");
                    if (image.isJsonPrimitive()) {
                        if (info.has("imageWidth")) {
                            return info.get("imageWidth").getAsInt();
                        }
                    } else if (image.isJsonObject()) {
                        JsonObject object = image.getAsJsonObject();
                        if (object.has("width") && object.get("width").isJsonPrimitive()) {
                            return object.get("width").getAsInt();
                        }
                    }
                }
            }
            return MAX_WIDTH;
        }

        @Override
        @Nullable
        public String getBigIconUrl() {
            // A string image is returned as it is; an object image needs a primitive url field. A
            // missing info, image or url gives null, which turns off clickability and the deep
            // link and leaves the image out of getHeight.
            if (raw.has("info")) {
                final JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("image")) {
                    final JsonElement image = info.get("image");
                    if (image.isJsonPrimitive()) {
                        return image.getAsString();
                    } else if (image.isJsonObject()) {
                        JsonObject object = image.getAsJsonObject();
                        if (object.has("url") && object.get("url").isJsonPrimitive()) {
                            return object.get("url").getAsString();
                        }
                    }
                }
            }
            return null;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            return augustDateFormat.formatTime(getDateTime(), DateTimeZone.getDefault(), false);
        }

        @Override
        public String getDeviceID() {
            if (raw.has("deviceID")) {
                return raw.get("deviceID").getAsString();
            }
            return null;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {
            // Caches the parsed time once it is found; without dateTime nothing is cached, and
            // each call returns the current instant.
            if (dateTime != null) {
                return dateTime;
            }

            if (raw.has("dateTime")) {
                dateTime = new DateTime(raw.get("dateTime").getAsLong());
                return dateTime;
            }
            return DateTime.now();
        }

        @Override
        @Nullable
        public Intent getDeepLink(Context context) {
            // Same action and image test as isClickable; the intent carries
            // CameraEventDetail.fromDoorbellEvent(this) and always targets the detail activity,
            // with no feature flag check, unlike CameraEvent.
            final String actionString = getActionString(raw);
            if (actionString == null || getBigIconUrl() == null) {
                return null;
            }

            switch (actionString) {
                case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT:
                case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                    return CameraEventDetailActivity.createIntent(context, CameraEventDetail.fromDoorbellEvent(this));
            }
            return null;
        }

        @Nullable
        @Override
        public User getUser() {
            // For an add action with a callingUser, returns the store user for its UserID without
            // caching it, so UserID must be present. Otherwise it reads info.users and prefers
            // answered_user over initiated_user. A null store result leaves the cache empty, so
            // the lookup runs again on the next call.
            if (eventUser != null) {
                return eventUser;
            }

            if (raw.has("callingUser")) {
                JsonObject callingUser = raw.get("callingUser").getAsJsonObject();
                // action must be present whenever callingUser is, because it is read without a has
                // check.
                String action = raw.get("action").getAsString();

                // For an added user, show the calling user who added them
                if (action.equals(DoorbellEventAction.ACTION_DOORBELL_USER_ADD)) {
                    String userId = callingUser.get("UserID").getAsString();
                    User user = User.getFromDB(userId);
                    return user;
                }
            }

            // Cache the user who answered or started the call
            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("users")) {
                    JsonObject users = info.get("users").getAsJsonObject();
                    if (users.has("answered_user")) {
                        String userId = users.get("answered_user").getAsString();
                        eventUser = User.getFromDB(userId);
                    } else if (users.has("initiated_user")) {
                        String userId = users.get("initiated_user").getAsString();
                        eventUser = User.getFromDB(userId);
                    }
                }
            }

            return eventUser;
        }

        @Override
        public int hashCode() {
            // Same truncated dateTime hash as LockEvent, with 0 when dateTime is missing.
            if (raw.has("dateTime")) {
                return (int) raw.get("dateTime").getAsLong();
            }
            return 0;
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @Override
        public String getEventID() {
            return createEventID(houseID, getDateTime().getMillis());
        }

        // 1 for call events, 2 for motion events, -1 otherwise
        public int eventType() {
            // The literal strings match the DoorbellEventAction values, with the hangup value
            // counted as a call; an add action gives -1.
            if (raw.has("action")) {
                String action = raw.get("action").getAsString();
                switch (action) {
                    case "doorbell_motion_detected":
                        return 2;
                    case "doorbell_call_missed":
                    case "doorbell_call_hangup":
                    case "doorbell_call_declined":
                    case "doorbell_call_initiated":
                        return 1;
                }
            }
            return -1;
        }

        /**
         * When videoAvailable is present, video needs both that flag set to true and a DVR ID;
         * without the flag, a DVR ID alone decides. For example, videoAvailable false with dvrID
         * "x" gives false.
         */
        public boolean hasVideo() {
            if (raw.has("info")) {
                JsonObject info = raw.getAsJsonObject("info");
                if (info.has("videoAvailable")) {
                    return info.get("videoAvailable").getAsBoolean() && getDVRID() != null;
                }
            }
            return getDVRID() != null;
        }

        /**
         * Reads info.dvrID as a string, or returns null when info or the key is missing.
         */
        @Nullable
        public String getDVRID() {
            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("dvrID")) {
                    return info.get("dvrID").getAsString();
                }
            }

            return null;
        }

        /**
         * Restricts Strings annotated with it, such as the result of getActionString, to these raw
         * action values.
         */
        @StringDef({
                DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED,
                DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED,
                DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE,
                DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT,
                DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED,
                DoorbellEventAction.ACTION_DOORBELL_USER_ADD
        })
        public @interface DoorbellEventAction {
            // The raw value for the answered action is doorbell_call_hangup, so getAction,
            // getDetailAction and getDetailTitle all treat a hangup record as answered.
            String ACTION_DOORBELL_CALL_ANSWERED = "doorbell_call_hangup";
            String ACTION_DOORBELL_CALL_DECLINED = "doorbell_call_declined";
            String ACTION_CALL_INITIATED_FROM_MOBILE = "doorbell_call_initiated";
            String ACTION_DOORBELL_MOTION_EVENT = "doorbell_motion_detected";
            String ACTION_DOORBELL_CALL_MISSED = "doorbell_call_missed";
            String ACTION_DOORBELL_USER_ADD = "add";
        }

        public @interface VideoUploadProgress {
            int ERROR = -1;
            int UPLOADING = 1;
            int COMPLETED = 2;
            int NO_SUBSCRIPTION = 3;
            int DELETED = 4;
        }
    }

    /**
     * Synthetic "load more" row with no raw record, device, user or ID; only its text, icon and
     * fixed height of 47 carry meaning.
     */
    public static class PaginationEvent extends Event {
        private String action;

        public PaginationEvent() {
            // context is already set here because the base constructor runs first.
            action = context.getString(R.string.load_more);
        }

        @NonNull
        @Override
        public String getAction() {
            return action;
        }

        @Nullable
        @Override
        public String getDetailAction() {
            return null;
        }

        @Override
        public int getBigIconWidth() {
            return 0;
        }

        @Override
        public int getBigIconHeight() {
            return 0;
        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            return null;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            return "";
        }

        @Override
        public String getDeviceID() {
            return null;
        }

        @Override
        public JsonObject getRawData() {
            return null;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {
            return DateTime.now();
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            return null;
        }

        @Nullable
        @Override
        public User getUser() {
            return null;
        }

        @Override
        public String getEventID() {
            return null;
        }

        @Override
        public boolean isClickable() {
            return false;
        }

        @Override
        public int getHeight() {
            return PAGINATION_EVENT_HEIGHT;
        }

        @Override
        public int getIconId() {
            return R.drawable.ic_load_more_24dp;
        }

        /**
         * Replaces the row text with the given string resource, resolved at once through context.
         */
        public void setAction(@StringRes int action) {
            this.action = context.getString(action);
        }
    }

    /**
     * Separator row for one calendar day; it has zero height and icon, is never a follow-up, and
     * its ID is keyed to the start of its day.
     */
    public static class DateBreakEvent extends Event {
        DateTime time;
        JsonObject raw;

        public DateBreakEvent(JsonObject raw) {
            // The dateBreak value must be present as epoch millis; create only builds this class
            // when that key exists.
            this.time = new DateTime(raw.get("dateBreak").getAsLong());
            this.raw = raw;
        }

        @NonNull
        @Override
        public String getAction() {
            return context.getString(R.string.default_action);
        }

        @Nullable
        @Override
        public String getDetailAction() {
            return null;
        }

        @Override
        public int getBigIconWidth() {
            return 0;
        }

        @Override
        public int getBigIconHeight() {
            return 0;
        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            return null;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            // Compares day-of-year numbers in the default zone: the same number as now gives the
            // today text, one less gives yesterday, and anything else gives the formatted day in
            // upper case. With now on day 45, a break on day 44 shows yesterday and one on day 43
            // shows the formatted day.
            DateTime now = DateTime.now();
            if (time.getDayOfYear() == now.getDayOfYear()) {
                return context.getString(R.string.date_today);
            } else if (time.getDayOfYear() == now.getDayOfYear() - 1) {
                return context.getString(R.string.date_yesterday);
            }
            return augustDateFormat.formatDay(time, DateTimeZone.getDefault(), false).toUpperCase();
        }

        @Override
        public String getDeviceID() {
            return null;
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {
            return time;
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            return null;
        }

        @Nullable
        @Override
        public User getUser() {
            return null;
        }

        @Override
        public boolean isClickable() {
            return false;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public int getIconId() {
            return 0;
        }

        @Override
        public boolean followsEvent(Event other) {
            return false;
        }

        @Override
        public String getEventID() {
            // Uses the start of the break's day, so any two breaks for the same house and day
            // share one ID; 15:30 and 09:00 of the same day both map to that day's midnight
            // millis.
            return createEventID(houseID, time.withTimeAtStartOfDay().getMillis());
        }

        /**
         * Lets callers attach a house after construction, which getEventID and save both need.
         */
        public void setHouseID(String houseID) {
            this.houseID = houseID;
        }
    }
}
