/*
 * Holds a user record stored in the database through DBFlow, built from one of three source types
 * or loaded by ID. Only the constructor that takes a User fills lockRules and usedAutoUnlock. It
 * also calls the injector first, because it may need the injected repository for the lock list.
 * lockRules maps each lock ID to the rule IDs that apply to that lock, and getRuleIDs flattens
 * those lists.
 */
package com.bradalia.luna.model.intermediary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.entrycode.EntryCodeUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppComponent;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserData extends BaseModel {
	private static final Logger4 LOG = LoggerProvider.getLogger(UserData.class);

	String userID;
	String firstName;
	String lastName;
	String phone;
	String email;
	String pictureUrl;
	/**
	 * Raw map from lock ID to a List of rule ID strings. It stays null until the User constructor
	 * or one of the methods below creates it.
	 */
	Map lockRules;
	Map tokens;
	boolean usedAutoUnlock;
	boolean isEnrolledInOrchestraServices;

	/**
	 * Set only by AppComponent injection in the User constructor; the other constructors leave it
	 * null.
	 */
	LockRepository lockRepository;

	public UserData() {
	}

	@Nullable
	public static UserData fromDB(String userID) {
		// Returns null when no row has this userID.
		return SQLite.select().from(UserData.class).where(UserData_Table.userID.eq(userID)).querySingle();
	}

	public static Collection<UserData> fromDB(Collection<String> userIDs) {
		return SQLite.select().from(UserData.class).where(UserData_Table.userID.in(userIDs)).queryList();
	}

	public static List<UserData> getAll() {
		return SQLite.select().from(UserData.class).queryList();
	}

	public UserData(User.UserInfo user) {
		firstName = user.FirstName;
		lastName = user.LastName;
		phone = user.getPhoneNo();
		email = user.getEmail();

		userID = user.UserID;
		pictureUrl = user.getThumbnailUrl();
		// Prefers the thumbnail URL and falls back to the full picture URL only when no thumbnail
		// exists.
		if (pictureUrl == null) {
			pictureUrl = user.getPictureUrl();
		}
		tokens = user.getUserTokens();
	}

	public UserData(User user) {
		this(user, null);
	}


	public UserData(User user, Collection<Lock> locks) {
		AppComponent.getInstance().inject(this);
		userID = user.getBestIdentifier();
		firstName = user.getFirstName();
		lastName = user.getLastName();
		phone = user.getPhoneNumber();
		email = user.getEmail();
		pictureUrl = user.getThumbnailUrl();
		if (pictureUrl == null) {
			pictureUrl = user.getPictureUrl();
		}
		tokens = user.getAllTokens();
		usedAutoUnlock = user.hasUsedAutoUnlock();

		// A null lock collection means every lock the repository holds. This is why injection must
		// run before this point.
		if (locks == null) {
			locks = lockRepository.getAllLocks();
		}
		lockRules = new HashMap(locks.size());
		Set<String> rules = user.getRules().keySet();
		// Keep, per lock, only the user's rules that apply to that lock
		for (Lock lock : locks) {
			// For example, user rules {r1, r2} and a lock with rule IDs {r2, r3} store [r2] under
			// that lock's ID.
			Set<String> currentRules = new HashSet<>(rules);
			currentRules.retainAll(lock.getRuleIDs());
			lockRules.put(lock.getID(), new ArrayList<>(currentRules));
		}

	}

	/**
	 * Fills only name, ID and phone; email, picture, tokens and lockRules stay null.
	 */
	public UserData(EntryCodeUser user) {
		firstName = user.getFirstName();
		lastName = user.getLastName();
		userID = user.getUserId();
		phone = user.getPhone();
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public List<String> getRuleIDs() {
		// Creates the map as a side effect, so later calls see an empty map instead of null.
		if (lockRules == null) {
			lockRules = new HashMap();
		}
		List<String> ruleIDs = new ArrayList<>();
		// Values that are not Lists are skipped. Duplicates across locks are kept, so {L1: [a],
		// L2: [a, b]} yields a, a and b, in the map's iteration order.
		for (Object entryObj : lockRules.entrySet()) {
			if (entryObj instanceof Map.Entry) {
				Map.Entry entry = (Map.Entry) entryObj;
				if (entry.getValue() instanceof List) {
					List<String> list = (List) entry.getValue();
					ruleIDs.addAll(list);
				}
			}
		}
		return ruleIDs;
	}

	public Map<String, String> getTokens() {
		// Gives an empty map in place of null so callers can iterate without a null check.
		return tokens == null ? Collections.EMPTY_MAP : tokens;
	}

	public String getUserID() {
		return userID;
	}

	public boolean hasUsedAutoUnlock() {
		return usedAutoUnlock;
	}

	@Override
	public boolean save() {
		// The warning does not stop the save; the call below still runs.
		if (userID == null) {
			LOG.warn("Attempted to save a user without an ID! Cannot write to database");
		}
		return async().save();
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLockRules(@Nullable List<String> rules, @NonNull Lock lock) {
		if (rules == null) {
			// A null list is stored as an empty list. The lock's entry is then replaced rather
			// than merged.
			rules = Collections.emptyList();
		}
		if (lockRules == null) {
			lockRules = new HashMap(1);
		}
		lockRules.put(lock.getID(), rules);
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		return "User: " + userID;
	}

}
