/*
 * Models an account holder and keeps one process-wide current user, which is restored lazily from
 * stored settings and the local database. Instances are built from a login response, server JSON,
 * a database row, a server info wrapper, an entry-code user or a parcel. The constructors that
 * chain to the no-arg constructor get their repositories injected first. Locks, houses and
 * doorbells are cached in maps filled lazily from those repositories, and invalidate() drops those
 * caches. Identity setters push the user to a throttled update stream, and network calls merge
 * server data into this object before writing it to the database.
 */
package com.bradalia.luna.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.RuleData;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.model.workswith.NestCam;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.tallevo.foundation.model.UserId;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AccessScope;
import org.greenrobot.eventbus.EventBus;
import unnamed.AppComponent;
import unnamed.AppPreferences;
import unnamed.AppSchedulers;
import unnamed.AppSettingsRepositoryCompat;
import unnamed.AugustUtils;
import unnamed.DeviceLocation;
import io.reactivex.Completable;
import unnamed.DeviceNetworkModel;
import unnamed.DoorbellRepository;
import unnamed.FavoriteHouseStore;
import unnamed.HouseRepository;
import unnamed.Injector;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import unnamed.DateTimeUtils2;
import unnamed.LocationAlert;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import io.reactivex.Observable;
import unnamed.PreferenceKeys;
import unnamed.SessionStatusHolder;
import io.reactivex.Single;
import unnamed.HtmlUtil;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import com.raizlabs.android.dbflow.sql.language.Delete;

public class User implements Parcelable {

    public static final String EXTRAS_KEY = "com.bradalia.user_extras_key";
    

	private static final Logger4 LOG = LoggerProvider.getLogger(User.class);

	/**
	 * The process-wide current user, written by setCurrentUser() and by the lazy load in
	 * currentUser(); tests can set it directly.
	 */
	@VisibleForTesting
	public static User _currentUser;

	/**
	 * Java locales may report Hebrew with the older code, so the language sent by updateLocale()
	 * goes through fixJavaIsoCode().
	 */
	private static final String HEBREW_OBSOLETE_ISO_CODE = "iw";
	private static final String HEBREW_CURRENT_ISO_CODE = "he";

	/**
	 * The current user, loaded from the local cache if it has not been set yet;
	 * null if no user could be found.
	 */
	public static User currentUser() {
		// Only a call made while the field is null touches storage. Later calls return the cached
		// instance even if the database row changes.
		if (_currentUser == null) {
			String savedUserID = AugustUtils.getAppSettings().get(PreferenceKeys.getCurrentUserId());

			// With no stored ID, the database lookup is skipped. A missing ID or a missing row
			// leaves the field null, so the next call tries again.
			User currentUser = savedUserID != null ? User.getFromDB(savedUserID) : null;
			if (currentUser != null) {
				_currentUser = currentUser;

				// Fire-and-forget: the keypad check fills pendingUpdates in the background, and
				// this method returns before it completes.
				currentUser.fetchAvailableKeypadFirmwareUpdates()
						.subscribe(AugustAPIClient.getCompletableObserver());
			} else {
				LOG.warn("Failed to retrieve user from the cache. userId is null = " + (savedUserID == null));
			}
		}
		return _currentUser;
	}

	/**
	 * @return null, if not logged in or the user has not yet been retrieved
	 */
	@Nullable
	public static User currentUserOrNull() {
		return _currentUser;
	}

	/**
	 * Compares against the raw userID of currentUser(), so the caller needs a loaded current user.
	 */
	public static boolean isCurrent(UserId id) {
		return id.getId().equals(currentUser().userID);
	}

	/**
	 * Maps the obsolete hebrew iso code "iw" to "he".
	 *
	 * @param isoCode
	 * @return "he" or the given code otherwise
	 */
	private String fixJavaIsoCode(String isoCode) {
		// Example: "iw" returns "he"; "en" and "he" come back unchanged.
		if (isoCode.equals(HEBREW_OBSOLETE_ISO_CODE)) return HEBREW_CURRENT_ISO_CODE;
		return isoCode;
	}

	/**
	 * Injected in the no-arg constructor. Used to load doorbells, houses and locks, and to clear
	 * user-scoped settings on logout.
	 */
	DoorbellRepository doorbellRepository;
	HouseRepository houseRepository;
	LockRepository lockRepository;
	AppSettingsRepositoryCompat appSettingsCompat;

    public String firstName;
    public String lastName;
    private String pictureUrl;
    private String thumbnailUrl;
    private String email;
    private String phoneNumber;
    private String userID;
    /**
     * Lazy caches keyed by lock ID, house ID and doorbell ID. Null means not yet loaded, and the
     * next access loads from the repository.
     */
    private HashMap<String, Lock> locks;
    private HashMap<String, House> houses;
    private HashMap<String, Doorbell> doorbells;
    /**
     * Maps a rule ID to its rule. Filled from stored rule IDs, skipping any ID whose rule isn't in
     * the database.
     */
    private Map<String, Rule> rules;
    /**
     * Maps a token type to its token value, as parsed from the server list or a UserInfo.
     * hasToken() lowercases its key before looking up.
     */
    private Map<String, String> tokens = new HashMap<>(0); // Map of tokens
    /**
     * Set from the database row and by setUsedAutoUnlock(); no server parsing path here sets it.
     */
    private boolean usedAutoUnlock;


    /**
     * Result of the last structure fetch. It stays null until a fetch succeeds, and whether it is
     * null decides which branch the getter takes.
     */
    private List<NestStructure> nestStructures;

    // pending keypad firmware versions, keyed by keypad ID
    private Map<String, String> pendingUpdates = new HashMap<>();

    /**
     * Starts from the device locale. The JSON constructor may overwrite language and country from
     * the server's locale object, and updateLocale() changes it after the server accepts an
     * update.
     */
    final DateTimeUtils2.AppLocale augLocale = new DateTimeUtils2.AppLocale(DateTimeUtils2.getCurrentLocale());

    /**
     * @param id The ID of the User.
     */
    public User(String id) {
      this();   // init other members with DI
        userID = id;
    }

    /**
     * @param FirstName
     * @param LastName
     */
    public User(String FirstName, String LastName) {
      this();   // init other members with DI
        firstName = FirstName;
        lastName = LastName;
    }

    /**
     * @param loginResp
     */
    public User(AugustAPIClient.LoginResponse loginResp) {
      this();   // init other members with DI
        // Names arrive HTML-escaped and are unescaped here; phone, email and ID are copied as
        // given.
        firstName = HtmlUtil.unescapeHtml(loginResp.FirstName);
        lastName = HtmlUtil.unescapeHtml(loginResp.LastName);
        phoneNumber = loginResp.getPhoneNumber();
        email = loginResp.getEmail();
        userID = loginResp.userId;
    }

    /**
     * Construct a user from a JSON object
     *
     * @param jo The JSON representation of the user
     */
    public User(JsonElement jo) {
      this(); // init other members with DI
        // A non-object element only logs, leaving every field at its default, including a null
        // userID.
        boolean valid = jo.isJsonObject();
        if (valid) {
            try {
                JsonObject json = jo.getAsJsonObject();
                try {
                    // Missing attributes default to empty strings. A JSON user without "UserID"
                    // therefore gets "" rather than null; hasNotCreatedAccount() treats that as no
                    // account, yet writeToDB() still saves it.
                    email = AugustUtils.getStringAttrOrDefault(json, "Email", "");

                    phoneNumber = AugustUtils.getStringAttrOrDefault(json, "PhoneNo", "");
                    userID = AugustUtils.getStringAttrOrDefault(json, "UserID", "");
                    firstName = HtmlUtil.unescapeHtml(AugustUtils.getStringAttrOrDefault(json, "FirstName", ""));
                    lastName = HtmlUtil.unescapeHtml(AugustUtils.getStringAttrOrDefault(json, "LastName", ""));

                    // Picture and thumbnail URLs come from imageInfo.original.secure_url and
                    // imageInfo.thumbnail.secure_url. A non-object entry makes the cast throw, and
                    // the catch below ends parsing with the earlier fields kept.
                    if (json.has("imageInfo")) {
                        JsonElement el = json.get("imageInfo");

                        if (el.isJsonObject()) {
                            JsonObject imageInfo = el.getAsJsonObject();

                            if (imageInfo.has("original")) {
                                JsonObject original = imageInfo.getAsJsonObject("original");
                                if (!original.isJsonNull()) {
                                    pictureUrl = AugustUtils.getStringAttrOrDefault(original, "secure_url", "");
                                }
                            }

                            if (imageInfo.has("thumbnail")) {
                                JsonObject original = imageInfo.getAsJsonObject("thumbnail");
                                if (!original.isJsonNull()) {
                                    thumbnailUrl = AugustUtils.getStringAttrOrDefault(original, "secure_url", "");
                                }
                            }
                        }
                    }

                    // Keeps only entries that are objects with primitive "type" and "token"
                    // members. A later entry with the same type overwrites an earlier one. Keys
                    // are stored as sent, so hasToken() finds them only when the type was sent in
                    // lowercase.
                    if (json.has("tokens")) {
                        JsonElement el = json.get("tokens");

                        if (el.isJsonArray()) {
                            JsonArray array = el.getAsJsonArray();
                            Iterator<JsonElement> iterator = array.iterator();
                            while (iterator.hasNext()) {
                                JsonElement token = iterator.next();

                                if (token.isJsonObject()) {
                                    JsonObject tokenObj = token.getAsJsonObject();

                                    if (tokenObj.has("type") && tokenObj.has("token")) {
                                        JsonElement typeEl = tokenObj.get("type");
                                        JsonElement tokenEl = tokenObj.get("token");

                                        if (typeEl.isJsonPrimitive() && tokenEl.isJsonPrimitive()) {
                                            tokens.put(typeEl.getAsString(), tokenEl.getAsString());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The locale member must be an object. Any other shape throws, and parsing
                    // ends in the catch below after email, names, images and tokens are already
                    // set.
                    if (json.has("locale")) {
                        JsonElement localeElement = json.get("locale");
                        JsonObject localeObj = localeElement.getAsJsonObject();
                        if (localeObj.has("language")) {
                            augLocale.setLanguage(localeObj.get("language").getAsString());
                        }
                        if (localeObj.has("country")) {
                            augLocale.setCountry(localeObj.get("country").getAsString());
                        }
                    }

                } catch (Exception e) {
                    LOG.error("Error parsing JSON into User Object", e);
                }
            } catch (Exception e) {
                LOG.error("Error parsing JSON into User Object", e);
            }
        } else {
            LOG.info("Attempted to create a user from an invalid JSON object");
        }
    }

	public User() {
		super();
		// Fills the injected repository and settings fields from the app component; the chaining
		// constructors rely on these before any field is used.
		AppComponent comp = Injector.appComponent();
		comp.inject(this);
	}

    /**
     * Copies identity fields and tokens into the wire wrapper. Rule IDs come from the rules map's
     * key set in its iteration order, and rules stays null when no map was loaded.
     */
    public UserInfo toUserInfo() {
        UserInfo user = new UserInfo();

        user.FirstName = firstName;
        user.LastName = lastName;
        user.PhoneNo = getPhoneNumber();
        user.Email = email;
        user.UserID = userID;
        user.thumbnailUrl = thumbnailUrl;
        user.pictureUrl = pictureUrl;

        user.tokens = getUserTokens();

        if (rules != null) {
            user.rules = new String[rules.size()];

            int i = 0;
            for (String rule : rules.keySet()) {
                user.rules[i] = rule;
                i++;
            }
        }

        return user;
    }

	/**
	 * Create a User from its data object in the database
	 *
	 * @param ud The data object from the DB
	 */
	public User(UserData ud) {
		this();
		// Set the DB fields
		userID = ud.getUserID();
		firstName = ud.getFirstName();
		lastName = ud.getLastName();
		phoneNumber = ud.getPhone();
		email = ud.getEmail();
		pictureUrl = ud.getPictureUrl();
		thumbnailUrl = ud.getPictureUrl();

		// Setup the rules
		List<String> ruleIds = ud.getRuleIDs();
		// Each stored rule ID is resolved through Rule.getFromDB(). IDs with no stored rule are
		// dropped, so the map can be smaller than the ID list.
		rules = new HashMap<String, Rule>(ruleIds.size());
		for (String ruleID : ruleIds) {
			Rule rule = Rule.getFromDB(ruleID);
			if (rule != null) {
				rules.put(ruleID, rule);
			}
		}

		// Setup the tokens
		tokens = new HashMap<>(ud.getTokens());

		// Load the app/device specific fields
		usedAutoUnlock = ud.hasUsedAutoUnlock();
	}

    /**
     * Phone and email use getters that fall back to "phone:" and "email:" identifiers, and picture
     * URLs fall back to imageInfo. The rules map is always created here, empty when the wrapper
     * lists none.
     */
    public User(UserInfo user) {
      this();
        firstName =  user.FirstName;
        lastName =  user.LastName;
        phoneNumber = user.getPhoneNo();
        email = user.getEmail();
        userID =  user.UserID;
        pictureUrl = user.getPictureUrl();
        thumbnailUrl = user.getThumbnailUrl();
        tokens = user.getUserTokens();

        rules = new HashMap<String, Rule>();
        if (user.rules != null) {
            for (String rId: user.rules) {
                Rule rule = Rule.getFromDB(rId);
                if (rule != null) {
                    rules.put(rId, rule);
                }
            }
        }
    }

    /**
     * Entry-code users carry only names, ID and phone, so email, pictures, tokens and rules stay
     * unset.
     */
    public User(@NonNull EntryCodeUser entryCodeUser) {
        this();
        firstName = entryCodeUser.getFirstName();
        lastName = entryCodeUser.getLastName();
        userID = entryCodeUser.getUserId();
        phoneNumber = entryCodeUser.getPhone();
    }

	/**
	 * A non-null user starts a background keypad firmware check. Passing null stores a null ID, so
	 * currentUser() finds nothing to reload afterwards.
	 */
	public static void setCurrentUser(User user) {
		_currentUser = user;

		if (user != null) {
			user.fetchAvailableKeypadFirmwareUpdates()
					.subscribe(AugustAPIClient.getCompletableObserver());
		}
		AugustUtils.getAppSettings().set(PreferenceKeys.getCurrentUserId(), user == null ? null : user.getUserID());
	}

	public static Collection<User> getFromDB(Collection<String> ids) {
        // A null collection yields null rather than an empty list; otherwise there is one User per
        // row returned by UserData.fromDB().
        if(ids==null) return null;

        Collection<UserData> users = UserData.fromDB(ids);
        ArrayList<User> ret = new ArrayList<User>(users.size());
        for(UserData ud : users) {
            ret.add(new User(ud));
        }
        return ret;

    }

    @Nullable
    public static User getFromDB(String id) {
        // Returns null for a null or unknown ID. A found row goes through the database
        // constructor, which also loads the user's rules.
        if(id==null) return null;

        UserData u = UserData.fromDB(id);
        return u != null ? new User(u) : null;
    }

    public static List<User> getAll() {
        List<UserData> userData = UserData.getAll();

        ArrayList<User> ret = new ArrayList<User>(userData.size());
        for(UserData us : userData) {
            // Each conversion runs the database constructor, so it also does one rule lookup per
            // stored rule ID.
            ret.add(new User(us));
        }

        return ret;
    }

    /**
     * Unlike locks(), this always reloads from the repository and replaces the cache, so the
     * firmware check sees current data.
     */
    private List<Lock> getLatestLocks() {
        populateLocksFromDb();
        return new ArrayList<>(locks.values());
    }

    /**
     * Replaces the whole lock cache, dropping entries put into the map since the last load.
     */
    private void populateLocksFromDb() {
        List<Lock> loadedLocks = lockRepository.getLocksForUser(this);

        locks = new HashMap<>(loadedLocks.size());
        for (Lock lock : loadedLocks) {
            locks.put(lock.getID(), lock);
        }
    }

    public String getFirstName(){
        return firstName;
    }

    public String getLastName(){
        return lastName;
    }

    /**
     * The name, phone and email setters notify update subscribers; the picture, thumbnail and ID
     * setters don't.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
        updateUserSubscribers();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        updateUserSubscribers();
    }

    /**
     * A null part is appended as the text "null"; for example, first "Ana" with last null gives
     * "Ana null".
     */
    public String fullName(){
        StringBuilder builder = new StringBuilder();
        builder.append(firstName);
        builder.append(" ");
        builder.append(lastName);
        return builder.toString();
    }

    @VisibleForTesting
    public void setPictureUrl(String url) {
        pictureUrl = url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public String toString() {
        return getUserID();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * This method returns the best identifier we have for the user.
     */
    @Nullable
    public String getBestIdentifier() {
        return getBestIdentifier(true);
    }

    /**
     * Precedence is user ID, then phone, then email. Example: ID null and phone "5550100" give
     * "phone:5550100", or "5550100" without the prefix. All three null give null.
     */
    public String getBestIdentifier(boolean includePrefix){
        if (getUserID() != null) {
            return userID;
        } else if (getPhoneNumber() != null) {
            return includePrefix ? "phone:" + getPhoneNumber() : getPhoneNumber();
        } else if (getEmail() != null) {
            return includePrefix ? "email:" + getEmail() : getEmail();
        }
        return null;
    }

    public Map<String, Rule> getRules() {
        // Lazily creates an empty map, so callers and addRules() can add to the returned map
        // directly.
        if (rules == null) {
            rules = new HashMap<String, Rule>(0);
        }
        return rules;
    }
    
    public void setRules(Map<String, Rule> rules) {
        // Keeps the caller's map itself, so later edits through getRules() show up in it.
        this.rules = rules;
    }
    
    /**
     * Adds the given rules to this user without persisting them.
     *
     * @param rules
     */
    public void addRules(Map<String, Rule> rules) {
        if (rules == null) {
            return;
        }
        
        // Incoming entries replace existing rules with the same ID.
        getRules().putAll(rules);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        updateUserSubscribers();
    }

    public void setEmail(String email) {
        this.email = email;
        updateUserSubscribers();
    }

    /**
     * Given the phone number, parse into the correct format for the UI.
     */
    public String getFormattedPhoneNumber() {
        // A null number yields "" rather than null.
        if ( phoneNumber == null ) {
            return "";
        }
        // Determine the format
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumberUtil.PhoneNumberFormat fmt = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
            // Numbers without a leading + are read as US numbers; for example, "4155550100"
            // formats as "+1 415-555-0100". Any failure returns the raw stored number.
            String ret = phoneUtil.format(phoneUtil.parse(phoneNumber, "US"), fmt);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return getPhoneNumber();
        }
    }

    public String getInternationalFormattedPhoneNumber() {
        // A null or empty number yields "".
        if (TextUtils.isEmpty(phoneNumber) ) return "";
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            // With an empty default region, only numbers starting with + parse. Others throw
            // NumberParseException, and the raw number is returned.
            return phoneUtil.format(phoneUtil.parse(phoneNumber, ""), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            LOG.error("Error parsing Phone", e);
            return getPhoneNumber();
        }

    }

    /** Get all the updated information about the user * */
    public Single<User> fetchInfo() {
        // Never fails on a server error: the error is logged and this user stands in for the
        // server copy, so the merge and the database write below still run on cached data.
        return AugustAPIClient.getCurrentUser().onErrorReturn(
                e -> {
                    LOG.warn(
                            "Error fetching user information from the server, falling back to cached data.",
                            e);
                    return User.this;
                }).map(
                this::handleServerUserInfo);
    }
    
    /**
     * Merges non-null server fields into this instance, persists it, and returns this instance
     * rather than the server object, so callers keep the same reference.
     */
    private User handleServerUserInfo(User serverUserInfo) {
        // Always update the internal user and the DB with the server data
        updateIdentityInfo(serverUserInfo);
        writeToDB();

        return User.this;
    }

    public Single<House> createNewHouse(String houseName) {
        // The new house is added to this user's house cache before it reaches the subscriber.
        return AugustAPIClient.createHouse(houseName).map(this::syncNewHouseAfterCreation);
    }

    /**
     * Whether the user has no account yet, i.e. no ID or an identifier such as "phone:..." as ID.
     */
    public boolean hasNotCreatedAccount() {
        // For example, null and "" give true, "phone:5550100" gives true, and an ID without a
        // colon gives false.
        return TextUtils.isEmpty(userID) || userID.contains(":");
    }

    public boolean hasToken(@NonNull String tokenKey) {
        if (tokens == null || tokens.isEmpty()) {
            return false;
        }

        // The key is lowercased first, so "Foo" and "foo" both find a token stored under "foo".
        return tokens.containsKey(tokenKey.toLowerCase());

    }

    public void removeToken(AugustAccessPartner augustAccessPartner) {
        if (tokens!= null) {
            // The partner name is lowercased to match token keys. Subscribers are notified even
            // when no token was removed.
            tokens.remove(augustAccessPartner.getName().toLowerCase());
        }

        updateUserSubscribers();
    }

    /**
     * Builds one UserToken per map entry, in the map's iteration order.
     */
    public List<UserInfo.UserToken> getUserTokens() {
        List<UserInfo.UserToken> userTokens = new ArrayList<>(tokens.size());
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            userTokens.add(new UserInfo.UserToken(entry.getKey(), entry.getValue()));
        }
        return userTokens;
    }

    /**
     * Null incoming fields keep the current value; non-null ones overwrite, empty strings
     * included. For example, an incoming email "" replaces the stored one, while null keeps it.
     * Tokens and structures are taken by reference. Subscribers are notified once, at the end.
     */
    public void updateIdentityInfo(User user) {
        // Information Changes
        firstName = user.firstName == null ? firstName : user.firstName;
        lastName = user.lastName == null ? lastName : user.lastName;
        pictureUrl = user.pictureUrl == null ? pictureUrl : user.pictureUrl;
        thumbnailUrl = user.thumbnailUrl == null ? thumbnailUrl : user.thumbnailUrl;
        email = user.email == null ? email : user.email;
        phoneNumber = user.phoneNumber == null ? phoneNumber : user.phoneNumber;
        userID = user.userID == null ? userID : user.userID;
        tokens = user.tokens == null ? tokens : user.tokens;
        nestStructures = user.nestStructures == null? nestStructures : user.nestStructures;
        updateUserSubscribers();
    }

    /**
     * Whether this user is an invitation identified by a phone number.
     */
    public boolean isInvitation() {
        // Matches IDs like "phone:5550100", the form getBestIdentifier() builds for users known
        // only by phone.
        return userID != null && userID.contains("phone:");
    }

    public boolean isCurrentUser() {
        // Equality here is by best identifier. currentUser() may load the current user from
        // storage.
        return this.equals(User.currentUser());
    }

    /**
     * The caches become null, so the next locks(), getHouses() or doorbells() call reloads them
     * from the repositories; rules and tokens are kept.
     */
    public void invalidate() {
        houses = null;
        locks = null;
        doorbells = null;
    }

    /**
     * Logs the user out and clears the data held for the user.
     */
    public void logout(Context appContext) {
        // A non-current user is only logged; the app-wide cleanup below still runs.
        if (!isCurrentUser()) {
            LOG.error("Error - called logout() but not on User.currentUser()");
        }

        // User-scoped settings are cleared first. The logout event then goes out before the local
        // tables are deleted.
        appSettingsCompat.clearAll(AccessScope.User);


        EventBus.getDefault().post(
                new SessionStatusHolder(SessionStatusHolder.SessionState.LOGOUT));
        FavoriteHouseStore.clear(appContext);
        // Deletes all rows of these tables, for every user, not only this one.
        Delete.tables(
                LockCapabilitiesData.class,
                LockData.class,
                DoorbellData.class,
                HouseData.class,
                BridgeData.class,
                LocationAlert.class,
                DeviceLocation.class,
                DeviceNetworkModel.class,
                AppFeaturesModel.class,
                KeypadData.class,
                RuleData.class);

        AppComponent appComponent = Injector.appComponent();
        // The lock-user cache of the signed-in account (the tree's only clearAll: LockUserCacheRepository).
        appComponent.lockUserCacheRepository().clearAllBlocking();
        // Bluetooth stops synchronously. The doorbell network reset is queued on the IO scheduler
        // and may finish after this method returns.
        appComponent.bluetoothService().stop();
        AppSchedulers.io().scheduleDirect(() -> appComponent.doorbellNetworkHandler().reset());

        AppPreferences.reset();

        // Clear BLE peripheral info cache
        PeripheralInfoCache.getInstance3().clear();
    }

    public List<Doorbell> doorbells() {
        // Loaded once; later repository changes stay unseen until invalidate().
        if (doorbells == null) {
            initDoorbells();
        }

        return new ArrayList<>(doorbells.values());
    }

    private void initDoorbells() {
        List<Doorbell> all = doorbellRepository.getAllDoorbells();
        doorbells = new HashMap<>(all.size());
        for (Doorbell doorbell : all) {
            // Keeps only doorbells this user owns or is invited to, matched by user ID.
            if (doorbell.isOwnerOrInvited(getUserID())) {
                doorbells.put(doorbell.getID(), doorbell);
            }
        }
    }

    public List<Lock> locks() {
        // Loads or refreshes the cache, then returns a copy of its values, so callers can't change
        // the cache through the list.
        initLocks();
        return new ArrayList<>(locks.values());
    }

    private void initLocks() {
        // The first load fills the whole cache and skips the capability refresh pass.
        if (locks == null) {
            populateLocksFromDb();
            return;
        }

        // Any cached lock without capabilities is reloaded by its ID. put() on a key that already
        // exists changes no structure, so replacing values inside this loop is allowed.
        for (Map.Entry<String, Lock> lockEntry : locks.entrySet()) {
            String key = lockEntry.getKey();
            Lock lock = lockEntry.getValue();
            if (lock.getCapabilities() == null) {
                Lock populated = lockRepository.loadLockById(key);
                locks.put(key, populated);
            }
        }
    }

    @Deprecated
    @Nullable
    public Lock getLock(String id) {
        // Once the cache exists, this skips the capability refresh. It returns null for an unknown
        // ID.
        if (locks == null) {
            initLocks();
        }
        return locks.get(id);
    }

    @Deprecated
    public Doorbell getDoorbell(String id) {
        if (doorbells == null) {
            initDoorbells();
        }
        return doorbells.get(id);
    }

    public void addDoorbellToUser(Doorbell doorbell) {
        // Loads the full cache first, so the added doorbell joins it instead of becoming its only
        // entry. A doorbell with the same ID is replaced.
        if(doorbells == null) {
            initDoorbells();
        }
        doorbells.put(doorbell.getID(),doorbell);
    }

    public Keypad getKeypad(String keypadId) {
        // Goes through locks(), so it may trigger a load. Returns the keypad of the first lock
        // whose keypad ID matches, or null.
        for (Lock lock : locks()) {
            if (lock.hasKeypad() && lock.getKeypad().getID().equals(keypadId)) {
                return lock.getKeypad();
            }
        }
        return null; // Not found!
    }

    public boolean isCalculatedOwnerOf(House house) {
        return house.isCalculatedOwner(this);
    }

    public boolean isDefinedOwnerOf(House house) {
        return house.hasOwner(this);
    }

    public boolean isAugustEmployee() {
        // Case-insensitive check of the email's domain suffix; a null email gives false.
        return email != null && email.toLowerCase().endsWith("@company.example");
    }

    public List<House> getHouses() {
        if (houses == null) {
            initHouses();
        }

        return new ArrayList<>(houses.values());
    }

    private void initHouses() {
        List<House> all = houseRepository.getAllHouses();
        houses = new HashMap<>(all.size());
        for (House house : all) {
            // Keeps a house when this user is one of its listed users or an owner.
            if (house.hasUser(this) || house.hasOwner(this)) {
                houses.put(house.getHouseID(), house);
            }
        }
    }

    @Nullable
    public House getHouse(String houseID) {
        if (houses == null) {
            initHouses();
        }
        return houses.get(houseID);
    }

    public Observable<List<NestStructure>> getNestStructures(){
        // Cached path: the Observable first emits the cached list, then the fetched one, and each
        // emission is written back to the field. Uncached path: it emits once, with the fetched
        // list. A fetch error ends the cached stream after its first item.
        if(nestStructures!=null){
            // if we already have nestStructures return them and refresh in the background
            return AugustAPIClient.getNestStructures().toObservable()
                    .startWith(nestStructures)
                    .map(result->{
                        nestStructures = result;
                        return nestStructures;
                    });
        }else {
            return AugustAPIClient.getNestStructures()
                    .map((structures) -> {
                        nestStructures = structures;
                        return structures;
                    }).toObservable();
        }
    }

    public Single<Set<NestCam>> fetchNestCameras() {
        // Each fetch retries up to two more times, and zip fails if either still fails. When the
        // first list is empty, the result is an empty set whatever the second holds; otherwise it
        // is the union of both lists, with duplicates collapsed by the set.
        return Single.zip(
                AugustAPIClient.getNestCamsLegacy().retry(2),
                AugustAPIClient.getNestCams().retry(2),
                (legacyNestCams, nestCams) -> {
                    LOG.debug("The user has {} NestCams on their Nest account", legacyNestCams.size());
                    LOG.debug("There are {} associated NestCams with their Acme account", nestCams.size());
                    Set<NestCam> resultingNestCams = new HashSet<>(nestCams.size());
                    if (legacyNestCams.isEmpty()) {
                        return resultingNestCams;
                    } else {
                        resultingNestCams.addAll(nestCams);
                        resultingNestCams.addAll(legacyNestCams);
                        return resultingNestCams;
                    }
                }
        );
    }

    public boolean ownsAnyLocks() {
        // Each owns* check loads its cache if needed, through locks(), getHouses() or doorbells().
        for (Lock lock : locks()) {
            if (lock.getOwners().contains(this)) {
                return true;
            }
        }
        return false;
    }

    public boolean ownsAnyHouses() {
        for (House house : getHouses()) {
            if (this.isDefinedOwnerOf(house)) {
                return true;
            }
        }
        return false;
    }

    public boolean ownsAnyDoorbells() {
        for (Doorbell doorbell : doorbells()) {
            // For doorbells, being invited counts as well as owning.
            if (doorbell.isOwnerOrInvited(this)) {
                return true;
            }
        }
        return false;
    }

    public boolean ownsLock(String lockID) {
        // A lock missing from the cache gives false.
        Lock lock = getLock(lockID);
        return (lock != null) && owns(lock);
    }

    public boolean owns(Lock lock) {
        return lock.hasOwner(this);
    }

    @Nullable
    public Lock.Role userRoleForLock(Lock lock) {
        // Checks run in the order owner, guest, managed, invited, and the first match wins. A user
        // listed as both owner and guest is therefore OWNER. Invited-by-phone users map to
        // MANAGED, and no match gives null.
        if (isOwnerForLock(lock)) {
            return Lock.Role.OWNER;
        } else if (isGuestForLock(lock)) {
            return Lock.Role.GUEST;
        } else if (isManagedForLock(lock) || isInvitedToLock(lock)) {
            return Lock.Role.MANAGED;
        }

        return null;
    }

    public boolean isOwnerForLock(Lock lock) {
        return lock.getOwners().contains(this);
    }

    public boolean isGuestForLock(Lock lock) {
        return lock.getGuests().contains(this);
    }

    public boolean isManagedForLock(Lock lock) {
        return lock.getManagedUsers().contains(this);
    }

    public boolean isInvitedToLock(Lock lock) {
        // Matches invited guests by phone number rather than ID, with exact string equality, so
        // two differently formatted numbers don't match.
        for (User user : lock.getInvitedGuests()) {
            if (user.getPhoneNumber().equals(this.getPhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAccessToLock(Lock lock) {
        // Counts listed users of any role, plus phone invitations.
        return lock.getAllUsers().contains(this) || this.isInvitedToLock(lock);
    }

    public boolean isCredentialOnlyForHouse(House house){
        // True when the house is non-null and none of its locks or doorbells give this user
        // access. A house with no locks or doorbells gives true.
        if(house == null){
            return false;
        }
        for(Lock lock : house.houseLocks()){
            if(hasAccessToLock(lock)){
                return false;
            }
        }
        for(Doorbell doorbell : house.houseDoorbells()){
            if(doorbell.isOwnerOrInvited(this)){
               return false;
            }
        }
        return true;
    }

    public boolean isPinOnlyForLock(Lock lock) {
        // True only when this user's ID matches a PIN-only entry code user and the user isn't also
        // among the lock's app users. For example, an ID "u1" listed as PIN-only but also a guest
        // gives false.
        boolean isPinUser = false;
        String userId = getUserID();
        for (EntryCodeUser entryCodeUser : lock.getPinOnlyEntryCodeUsers()) {
            if (entryCodeUser.getUserId().equals(userId)) {
                isPinUser = true;
                break;
            }
        }
        if (isPinUser) {
            return !lock.getAllUsers().contains(this);
        }
        return isPinUser;
    }

    public boolean isFingerprintOnlyForLock(Lock lock) {
        // Same rule as isPinOnlyForLock(), using the fingerprint-only list.
        boolean isFingerprintUser = false;
        String userId = getUserID();
        for (EntryCodeUser entryCodeUser : lock.getFingerprintOnlyEntryCodeUsers()) {
            if (entryCodeUser.getUserId().equals(userId)) {
                isFingerprintUser = true;
                break;
            }
        }

        if (isFingerprintUser) {
            return !lock.getAllUsers().contains(this);
        }
        return isFingerprintUser;
    }

    /**
     * Returns true if the user only has an RFID entry code for the lock
     */
    public boolean isRFIDOnlyForLock(Lock lock) {
        // Same rule as isPinOnlyForLock(), using the RFID-only list.
        boolean isRFIDUser = false;
        String userId = getUserID();
        for (EntryCodeUser entryCodeUser : lock.getRFIDOnlyEntryCodeUsers()) {
            if (entryCodeUser.getUserId().equals(userId)) {
                isRFIDUser = true;
                break;
            }
        }
        if(isRFIDUser){
            return !lock.getAllUsers().contains(this);
        }
        return isRFIDUser;
    }

    public Map<String, String> getAllTokens() {
        // Returns the live map, so a caller's changes alter this user's tokens.
        return tokens;
    }

    // These 2 are meant to wrap info received from the server (login results, api)
    public static class UserInfo implements Parcelable {
        /**
         * Public fields are filled directly or by the JsonObject constructor. PhoneNo and Email
         * may be left null there and then derived from identifiers by the getters.
         */
        public String UserType;
        public String FirstName;
        public String LastName;
        public String UserID;
        public String Email;
        public String PhoneNo;
        public String password;
        public String thumbnailUrl;
        public String pictureUrl;
        public JsonObject imageInfo;
        public String[] rules;
        /**
         * Starts as an empty list, so the parcel constructor can append tokens into it.
         */
        public List<UserToken> tokens = new ArrayList<UserToken>();
        public List<String> identifiers;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;

            UserInfo usr = (UserInfo) object;

            // Two wrappers are equal when their UserIDs match (both null counts) and their phone
            // numbers match after the identifier fallback. getPhoneNo() stores a derived number in
            // PhoneNo, so equals and hashCode can set that field.
            if (UserID != null ? !UserID.equals(usr.UserID) : usr.UserID != null) return false;
            if (getPhoneNo() != null) return getPhoneNo().equals(usr.getPhoneNo());
            return usr.getPhoneNo() == null;
        }

        @Override
        public int hashCode() {
            int result = UserID != null ? UserID.hashCode() : 0;
            result = 31 * result + (getPhoneNo() != null ? getPhoneNo().hashCode() : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes seven strings in a fixed order, then the tokens, and the parcel constructor
            // reads them in the same order. pictureUrl, password, imageInfo, rules and identifiers
            // are not carried.
            dest.writeStringArray(
                    new String[]{FirstName, LastName, UserID, PhoneNo, Email, UserType, thumbnailUrl});
            dest.writeTypedList(tokens);
        }

        public static final Creator CREATOR = new Creator() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        public UserInfo() {
        }

        private UserInfo(Parcel in) {
            // The array length must equal the seven strings written by writeToParcel.
            String[] data = new String[7];
            in.readStringArray(data);
            FirstName = data[0];
            LastName = data[1];
            UserID = data[2];
            PhoneNo = data[3];
            Email = data[4];
            UserType = data[5];
            thumbnailUrl = data[6];
            in.readTypedList(tokens, com.bradalia.luna.model.User.UserInfo.UserToken.CREATOR);
        }

        public UserInfo(JsonObject user) {
            // Type and names default to "". UserID, Email and PhoneNo stay null here, so phone and
            // email come only from identifiers.
            UserType = AugustUtils.getStringAttrOrDefault(user, "UserType", "");
            FirstName = HtmlUtil.unescapeHtml(AugustUtils.getStringAttrOrDefault(user, "FirstName", ""));
            LastName = HtmlUtil.unescapeHtml(AugustUtils.getStringAttrOrDefault(user, "LastName", ""));

            if(user.has("imageInfo")) {
                JsonObject o = user.getAsJsonObject("imageInfo");
                if(!o.isJsonNull() && o.isJsonObject()){
                    imageInfo = o;
                }
            }

            if (user.has("identifiers")) {
                JsonArray identifiersArray = user.get("identifiers").getAsJsonArray();
                if (!identifiersArray.isJsonNull()) {
                    identifiers = new ArrayList<>(identifiersArray.size());

                    // Identifier entries that aren't primitives are skipped.
                    for (JsonElement ele : identifiersArray) {
                        if (ele.isJsonPrimitive()) {
                            identifiers.add(ele.getAsString());
                        }
                    }
                }
            }

            if (user.has("rules")) {
                JsonArray rulesArray = user.get("rules").getAsJsonArray();
                if (!rulesArray.isJsonNull()) {
                    int len = rulesArray.size();
                    rules = new String[len];
                    // Null entries leave null slots, so the array keeps the server's length and
                    // positions.
                    for (int i = 0; i < len; i++) {
                        JsonElement ele = rulesArray.get(i);
                        if (!ele.isJsonNull()) {
                            rules[i] = ele.getAsString();
                        }
                    }
                }
            }
        }

        public String getPhoneNo() {
            // Takes the number from the first identifier starting with "phone:" and stores it; for
            // example, "phone:+15550100" gives "+15550100".
            if (PhoneNo != null) {
                return PhoneNo;
            } else if (identifiers != null) {
                for (String identifier : identifiers) {
                    if (identifier.startsWith("phone:")) {
                        PhoneNo = identifier.substring(6);
                        return PhoneNo;
                    }
                }
            }

            return null;
        }

        public String getDatabaseIdentifer(){
            // Prefixes the phone number with "phone:", the same form getBestIdentifier() builds.
            return "phone:".concat(getPhoneNo());
        }

        public Map<String, String> getUserTokens() {
            // A later token with the same type overwrites an earlier one; a null or empty list
            // yields an empty map.
            if (tokens != null && !tokens.isEmpty()) {
                Map<String, String> ret = new HashMap<>(tokens.size());
                for (int i = 0, size = tokens.size(); i < size; i++) {
                    UserToken token = tokens.get(i);
                    ret.put(token.type, token.token);
                }

                return ret;
            }
            return new HashMap<>(0);
        }

        public String getEmail() {
            // Works like getPhoneNo() but doesn't store the result. "email:" is six characters,
            // hence substring(6).
            if (Email != null) {
                return Email;
            } else if (identifiers != null) {
                for (String identifier : identifiers) {
                    if (identifier.startsWith("email:")) {
                        return identifier.substring(6);
                    }
                }
            }

            return null;
        }

        public String getPictureUrl() {
            // do we have a calculated picture url?
            if (pictureUrl != null) {
                return pictureUrl;
            }

            // Falls back to imageInfo.original.url. A missing imageInfo or entry ends in null
            // through the defaults passed in.
            JsonObject originalImage = AugustUtils.getNestedOrDefault(imageInfo, "original", new JsonObject());

            // do we have the original image url?
            return AugustUtils.getStringAttrOrDefault(originalImage, "url", null);
        }

        public String getThumbnailUrl() {
            // do we have a calculated thumbnail url?
            if (thumbnailUrl != null) {
                return thumbnailUrl;
            }
            // Falls back to imageInfo.thumbnail.url in the same way as getPictureUrl().
            JsonObject originalImage = AugustUtils.getNestedOrDefault(imageInfo, "thumbnail", new JsonObject());

            // do we have the original image url?
            return AugustUtils.getStringAttrOrDefault(originalImage, "url", null);
        }

        public static class UserToken implements Parcelable {
            public String type;
            public String token;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes type, then token; the parcel constructor reads two strings in this order.
                dest.writeStringArray(new String[]{type, token});
            }

            public static final Parcelable.Creator<com.bradalia.luna.model.User.UserInfo.UserToken> CREATOR = new Creator<UserInfo.UserToken>() {
                @Override
                public UserInfo.UserToken createFromParcel(Parcel source) {
                    return new UserToken(source);
                }

                @Override
                public UserInfo.UserToken[] newArray(int size) {
                    return new UserToken[size];
                }
            };

            private UserToken(Parcel parcel) {
                // must match the length written in writeToParcel
                String[] data = new String[2];
                parcel.readStringArray(data);
                type = data[0];
                token = data[1];
            }

            /**
             * Used by User.getUserTokens() to turn map entries into wire tokens.
             */
            private UserToken(String type, String token) {
                this.type = type;
                this.token = token;
            }
        }
    }

	/**
	 * filter locks with keypad and then check for firmware updates
	 *
	 * @return a {@link Completable}
	 */
	public Completable fetchAvailableKeypadFirmwareUpdates() {
		// Checks every lock with a keypad from a fresh repository load, with at most three keypad
		// checks at once. Errors are delayed, so one failed check doesn't stop the others, and the
		// Completable reports the error after all finish. Each success records or removes that
		// keypad's pending version.
		return Flowable
				.fromIterable(getLatestLocks())
				.filter(Lock::hasKeypad)
				.flatMapSingle(lock -> {
					final Keypad keypad = lock.getKeypad();
					LOG.debug("Checking updates for keypad {}", keypad.getID());
					return keypad.checkForFirmwareUpdates().doOnSuccess((hasUpdate) -> {
						if (hasUpdate) {
							// A keypad stays in the map only while its latest successful check
							// finds an update; a failed check leaves its entry as it was.
							pendingUpdates.put(keypad.getID(), keypad.getPendingFirmwareVersion());
						} else {
							pendingUpdates.remove(keypad.getID());
						}

						LOG.debug("{} " + (hasUpdate ? "has an update available" : "has no update available"), AugustUtils.asIdentity(keypad.getID()));
					});
				}, true, 3).ignoreElements();
	}

	public Map<String, String> getPendingUpdates() {
		// Live map from keypad ID to pending firmware version; it changes as background checks
		// complete.
		return pendingUpdates;
	}

    public boolean hasUsedAutoUnlock() {
        return usedAutoUnlock;
    }

    public void setUsedAutoUnlock(boolean usedAutoUnlock) {
        this.usedAutoUnlock = usedAutoUnlock;
    }

    @Override
    public boolean equals(Object object) {
        if(object==null) return false;
        // Equality is by getBestIdentifier(). For example, two users with ID "u1" are equal even
        // with different names or phones, and users without an ID compare by prefixed phone, then
        // email.
        if (object instanceof User) {
            User u = (User) object;
            if(u.getBestIdentifier()!=null &&
                    getBestIdentifier()!=null ) {
                return u.getBestIdentifier().equals(getBestIdentifier());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same identifier as equals(), so equal users get the same hash.
        String bestId = getBestIdentifier();
        if(bestId != null) {
            return bestId.hashCode();
        } else {
            return super.hashCode();
        }
    }

    public House syncNewHouseAfterCreation(AugustAPIClient.CreateHouseResponse response) {
        // Loads the house cache before inserting, so the new house joins the full set rather than
        // becoming its only member.
        House house = new House(response);

        if (houses == null) {
            initHouses();
        }

        houses.put(house.getHouseID(), house);

        return house;
    }

    /**
     * Sorts by full name, then by best identifier, with a user who has no identifier placed after
     * one who has. For example, two "Ana Diaz" users with IDs "a1" and "b2" sort as a1, b2.
     */
    public static final Comparator<User> NAME_COMPARATOR = (lhs, rhs) -> {
        int result = lhs.fullName().compareTo(rhs.fullName());

        if (result == 0) {
            String lhsId = lhs.getBestIdentifier();
            String rhsId = rhs.getBestIdentifier();

            if (lhsId == null) {
                return 1;
            } else if (rhsId == null) {
                return -1;
            } else {
                return lhsId.compareTo(rhsId);
            }
        } else {
            return result;
        }
    };


    //------------------------------------
    // User Updates
    //------------------------------------
    private transient PublishProcessor<User> userUpdateSubject;

    /**
     * Does nothing until userUpdates() has created the processor; the setters still change their
     * fields either way.
     */
    private void updateUserSubscribers() {
        if (userUpdateSubject != null) {
            userUpdateSubject.onNext(this);
        }
    }

    public Flowable<User> userUpdates() {
        if (userUpdateSubject == null) {
            userUpdateSubject = PublishProcessor.create();
            userUpdateSubject.onNext(this);
        }

        // throttleLast emits at most the latest user in each one-second window, so rapid setter
        // calls arrive as one update. Every call returns a new throttled view over the same
        // processor.
        return userUpdateSubject.throttleLast(1, TimeUnit.SECONDS);
    }

    //-----------------------------------------
    // Persistence
    //-----------------------------------------

    /**
     * Write this data to the database
     */
    public void writeToDB() {
        LOG.debug("Writing user {} to the database",userID);
        // A null ID skips the write; an empty ID is still saved.
        if(userID==null) {
            LOG.warn("Cannot save user without a userID");
            return;
        }
        new UserData(this).save();
    }

    public Single<Boolean> updatePicture(Context context, Uri pictureUri) {

        // Uploads, then refetches user info so that pictureUrl and thumbnailUrl come from the
        // server, and emits true. Upload errors propagate, while fetchInfo() itself doesn't fail
        // on a server error.
        return AugustAPIClient.uploadImageFile(context, userID, pictureUri)
                .flatMap(response -> fetchInfo()).map(user -> true);
    }

    public void updateLocale() {

        Locale selec = DateTimeUtils2.getCurrentLocale();

        // Sends the device locale, with "iw" mapped to "he". Only a successful response updates
        // augLocale, which stores the language as the device reports it. Errors are only logged.
        AugustAPIClient.updateUserLocale(fixJavaIsoCode(selec.getLanguage()), selec.getCountry()).subscribe(
                success -> {
                    if (success) {
                        augLocale.setCountry(selec.getCountry());
                        augLocale.setLanguage(selec.getLanguage());
                    }
                },
                t -> LOG.info("Error in updating augLocale to server :{}", t)
        );
    }

    public DateTimeUtils2.AppLocale getAugLocale() { return augLocale; }

// -----------------------------
    // Parcelable
    // -----------------------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven strings in the order the parcel constructor reads them. Caches, tokens,
        // rules and the auto-unlock flag are not carried.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(pictureUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(userID);
    }

    public static final Parcelable.Creator<com.bradalia.luna.model.User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User(Parcel parcel) {
        // Reads in writeToParcel's order, so a change to either side needs the same change on the
        // other.
        firstName = parcel.readString();
        lastName = parcel.readString();
        pictureUrl = parcel.readString();
        thumbnailUrl = parcel.readString();
        email = parcel.readString();
        phoneNumber = parcel.readString();
        userID = parcel.readString();
    }

}
