package com.bradalia.luna.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.alarms.model.AlarmDevice;
import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.utility.Door;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.network.http.AugustAPIClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AccessLevel2;
import unnamed.AlarmRepositoryImpl;
import unnamed.Injector;
import unnamed.AugustUtils;
import unnamed.DoorbellRepository;
import unnamed.HouseRepository;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.HtmlUtil;
import io.reactivex.Single;

public class House {
	public static final Logger4 LOG = LoggerProvider.getLogger(House.class);

	public static final String EXTRAS_KEY = "com.bradalia.house_extras_key";

	public static final String NONE_ID = "none";

	/**
	 * Names compare case-insensitively, and houses without a name sort after all named ones.
	 */
	public static final Comparator<House> STANDARD_HOUSE_COMPARATOR = (house, house1) -> {
		String name = house.getName();
		String name1 = house1.getName();

		if (name == null && name1 == null) {
			return 0;
		} else if (name == null) {
			return 1;
		} else if (name1 == null) {
			return -1;
		} else {
			return name.compareToIgnoreCase(name1);
		}
	};

	/*
	 * Retrieved Information
	 */
	DoorbellRepository doorbellRepository;

	HouseRepository houseRepository;

	LockRepository lockRepository;

	AlarmRepositoryImpl alarmRepository;

	LockCapabilitiesRepository lockCapabilitiesRepository;

	private String HouseID;
	private String HouseName;
	String imageUrl;
	private HashMap<String, Lock> locks = new HashMap<>();
	private HashMap<String, Doorbell> doorbells = new HashMap<>();
	private HashMap<String, AlarmHub> alarms = new HashMap<>();
	private HashMap<String, User.UserInfo> users;
	private HashMap<String, User.UserInfo> superusers;
	private NestStruct nestEnabled;
	private NestTemperature[] nestTemp;
	private String favoriteLockID;

	/*
	 * Constructors
	 */
	public House() {
		// Injection runs first so the repository fields are set before the HouseData constructor
		// reads them.
		Injector.get().inject(this);
	}

	public House(String houseId) {
		this();
		this.HouseID = houseId;
	}

	public House(AugustAPIClient.CreateHouseResponse houseInfo) {
		this();
		this.HouseID = houseInfo.HouseID;
		this.HouseName = houseInfo.HouseName;
	}

	public House(AugustAPIClient.HouseInfoResponse houseInfo) {
		this();
		this.HouseID = houseInfo.HouseID;
		this.HouseName = houseInfo.HouseName;
		this.imageUrl = houseInfo.getImageUrl();
		// The response's maps are kept as given, not copied.
		this.doorbells = houseInfo.getDoorbells();
		this.locks = houseInfo.getLocks();

		// With the feature off, alarms stays the empty map from the field initializer.
		if (AppFeaturesModel.isPhoenixEnabled()) {
			this.alarms = houseInfo.getAlarm();
		}

		this.nestEnabled = houseInfo.nestEnabled;

		this.users = new HashMap<>(houseInfo.users.size());
		this.superusers = new HashMap<>(houseInfo.users.size());
		// Each entry's UserType must be non-null. Only guests and owners are kept; any other type
		// is dropped.
		for (Map.Entry<String, User.UserInfo> pair : houseInfo.users.entrySet()) {
			User.UserInfo userInfo = pair.getValue();
			// Writes the map key into the response's own UserInfo object.
			userInfo.UserID = pair.getKey();

			if (userInfo.UserType.equals(AccessLevel2.GUEST.getLevel())) {
				this.users.put(pair.getKey(), userInfo);
			} else if (userInfo.UserType.equals(AccessLevel2.OWNER.getLevel())) {
				this.superusers.put(pair.getKey(), userInfo);
			}
		}
	}

	public House(HouseData houseData) {
		this();

		this.HouseID = houseData.getHouseID();
		this.HouseName = houseData.getHouseName();
		this.imageUrl = houseData.getPictureUrl();

		// IDs the repositories cannot resolve are skipped, so the maps can hold fewer entries than
		// the ID lists.
		for (String doorbellId : houseData.getDoorbellIDs()) {
			Doorbell doorbell = doorbellRepository.getDoorbell(doorbellId);
			if (doorbell != null) {
				this.doorbells.put(doorbellId, doorbell);
			}
		}

		for (String lockId : houseData.getLockIDs()) {
			Lock lock = lockRepository.loadLockById(lockId);
			if (lock != null) {
				locks.put(lockId, lock);
			}
		}

		for (String alarmId : houseData.getAlarmIDs()) {
			AlarmHub alarmHub = alarmRepository.getAlarmFromDb(alarmId);
			if (alarmHub != null) {
				alarms.put(alarmId, alarmHub);
			}
		}

		// A structure is built only when an ID exists; a name without an ID is ignored.
		if (houseData.getNestStructureID() != null) {
			NestStruct nestStruct = new NestStruct();
			nestStruct.StructureID = houseData.getNestStructureID();
			nestStruct.StructureName = houseData.getNestStructureName();
			this.nestEnabled = nestStruct;
		}

		this.users = new HashMap<>(houseData.getUserIDs().size());
		// Users missing from the database are left out here, unlike superusers below.
		for (User user : new ArrayList<>(User.getFromDB(houseData.getUserIDs()))) {
			users.put(user.getUserID(), user.toUserInfo());
		}

		this.superusers = new HashMap<>(houseData.getSuperUserIDs().size());
		for (String superId : houseData.getSuperUserIDs()) {
			User user = User.getFromDB(superId);
			// A placeholder user keeps the superuser ID in the key set even when it is not in the
			// database.
			if (user == null) {
				user = new User(superId);
			}

			superusers.put(superId, user.toUserInfo());
		}
	}

	/*
	 * Getters
	 */

	public static House noneHouse() {
		// Placeholder house whose ID is NONE_ID, with a fixed display name.
		House noneHouse = new House(NONE_ID);
		noneHouse.setName("None");
		return noneHouse;
	}

	/**
	 * Compares ID, name, lock and doorbell sets, and the ID sets of users and superusers. Alarms,
	 * image URL, Nest data and user details are not compared.
	 */
	public boolean deepEquals(@Nullable House otherHouse) {

		if (otherHouse == null) {  LOG.debug("Deep Equals: Other house is null"); return false; }

		if (!this.HouseID.equals(otherHouse.HouseID)) {
			LOG.warn("Deep Equals: House id's are not equal"); return false;
		}

		// Both names must be non-null here.
		if (!this.getName().equals(otherHouse.getName())) {
			LOG.debug("Deep Equals: name does not equal"); return false;
		}

		boolean hasLocks = this.hasLocks();
		boolean otherHasLocks = otherHouse.hasLocks();

		// Passes only when both houses have locks or both have none.
		if ((hasLocks && otherHasLocks) || (hasLocks == otherHasLocks)) {
			if (hasLocks) {
				if (this.locks.size() != otherHouse.locks.size()) {
					LOG.debugFormat("Deep Equals: Lock set sizes do not equal ({} vs {})", this.locks.size(), otherHouse.locks.size()); return false;
				}

				// Lock sets are compared by the locks' own equality, not by map key.
				Set<Lock> thisLocksSet = new HashSet<>(this.locks.values());
				Set<Lock> otherLocksSet = new HashSet<>(otherHouse.locks.values());
				if (!thisLocksSet.equals(otherLocksSet)) {
					LOG.debug("Deep Equals: Lock set do no equal"); return false;
				}
			}
		} else {
			LOG.debugFormat("Deep Equals: hasLocks don't equal ({} vs {})", hasLocks, otherHasLocks); return false;
		}



		boolean hasDoorbells = this.hasDoorbells();
		boolean otherHasDoorbells = otherHouse.hasDoorbells();
		if ((hasDoorbells && otherHasDoorbells) || (hasDoorbells == otherHasDoorbells)) {
			if (hasDoorbells) {
				if (this.doorbells.size() != otherHouse.doorbells.size()) {
					LOG.debugFormat("Deep Equals: Doorbell set sizes do not equal ({} vs {})", this.doorbells.size(), otherHouse.doorbells.size()); return false;
				}

				Set<Doorbell> thisDBSet = new HashSet<>(this.doorbells.values());
				Set<Doorbell> otherDBSet = new HashSet<>(otherHouse.doorbells.values());
				if (!thisDBSet.equals(otherDBSet)) { return false; }
			}

		} else {
			LOG.debugFormat("Deep Equals: hasDoorbells {} vs {}", hasDoorbells, otherHasDoorbells); return false;
		}


		// Make sure both have superusers
		boolean hasSuperusers = this.hasSuperusers();
		boolean otherHasSuperusers = otherHouse.hasSuperusers();
		if (hasSuperusers != otherHasSuperusers) {
			LOG.debug("Deep Equals: superuser was added or removed from the house"); return false;
		}

		if (hasSuperusers) {
			if (this.superusers.size() != otherHouse.superusers.size()) {
				LOG.debug("Deep Equals: some user was added or deleted from superuser list"); return false;
			}

			// Only superuser IDs are compared; changed details of the same user do not count as a
			// difference.
			if (!this.superusers.keySet().equals(otherHouse.superusers.keySet())) {
				LOG.debug("Deep Equals: superuser was added or removed from the house"); return false;
			}
		}

		// Make sure both who have users
		boolean hasUsers = this.hasUsers();
		boolean otherHasUsers = otherHouse.hasUsers();

		if (hasUsers != otherHasUsers) {
			LOG.debug("Deep Equals: user was added or removed from the house"); return false;
		}

		if (hasUsers) {
			if (this.users.size() != otherHouse.users.size()) {
				LOG.debug("Deep Equals: some user was added or deleted from superuser list"); return false;
			}

			if (!this.users.keySet().equals(otherHouse.users.keySet())) {
				LOG.debug("Deep Equals: superuser was added or removed from the house"); return false;
			}
		}

		return true;
	}

	/**
	 * Weak equality function.  Only checks to see if HouseIDs are equal
	 *
	 * @param o other object to compare this to
	 * @return true if the other object is a House and has the same HouseID
	 */
	@Override
	public boolean equals(Object o) {
		// Equality and hashCode both use only HouseID, so two houses with the same ID but
		// different devices are equal.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		House lock = (House) o;

		return (HouseID != null) ? HouseID.equals(lock.HouseID) : lock.HouseID == null;
	}

	/*
	 * ===================================================================
	 * =                     Complex Getters and Setters                 =
	 * ===================================================================
	 */

	public Map<String, User> getAllUsers() {
		// Superusers are added last, so when an ID is in both maps the superuser entry wins.
		Map<String, User> allUsers = new HashMap<>();
		allUsers.putAll(getHouseUsers());
		allUsers.putAll(getSuperUsers());
		return allUsers;
	}

	/**
	 * Gets a doorbell, if this house has one with the id.
	 */
	public Doorbell getDoorbell(@NonNull String doorbellId) {
		if (this.hasDoorbells()) {
			return this.doorbells.get(doorbellId);
		} else {
			return null;
		}
	}

	/**
	 * Converts each Device a HouseHold may have (ie: Lock, Doorbell) into a wrapper device.
	 * In this case, it's a door.  All devices will have a door object, Lock's will have Locks,
	 * Doorbell will have Doorbells, etc.
	 *
	 * @return Set of Doors representing usable devices in a house.
	 */
	public Set<Door> getDoors() {
		// Sized for one door per device, although alarms never produce a door here.
		Set<Door> doors = new HashSet<>(this.locks.size() + this.doorbells.size() + this.alarms.size());

		if (hasDoorbells()) {
			for (Doorbell doorbell : doorbells.values()) {
				Door door;
				if (doorbell.hasLock()) {
					// Yields a null lock when the doorbell's lock is not in this house.
					Lock associatedLock = locks.get(doorbell.getLockId());
					door = new Door(associatedLock, doorbell);
				} else {
					door = new Door(doorbell);
				}
				doors.add(door);
			}
		}

		if (hasLocks()) {
			for (Lock lock : locks.values()) {
				// Locks are shown only when the current user owns them; doorbells are shown for
				// everyone.
				if (lock.hasOwner(User.currentUser())) {
					doors.add(new Door(lock));
				}
			}
		}

		return doors;
	}

	@Nullable
	public Lock getFavoriteLock() {
		if (this.locks == null) {
			return null;
		}

		// A stored favorite ID that no longer matches a lock gives null.
		if (this.favoriteLockID != null) {
			return this.locks.get(this.favoriteLockID);
		} else {
			// A single lock becomes the favorite and its ID is cached; with several locks and no
			// choice, null is returned.
			if (this.locks.size() == 1) {
				this.favoriteLockID = (String) locks.keySet().toArray()[0];
				return this.locks.get(this.favoriteLockID);
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns null without temperatures. The array needs at least two slots, since slot 1 is read
	 * whenever slot 0 is set. For example, 21.0 °C alone gives "21°", and 68 and 72 °F give
	 * "68‒72°".
	 */
	public String getFormattedTemperature() {
		if (nestTemp != null && nestTemp[0] != null) {
			if (nestTemp[1] == null) {
				// Integer.MIN_VALUE in either scale marks an unknown reading and gives an empty
				// string; the range branch does not check it.
				if (nestTemp[0].farenheit == Integer.MIN_VALUE || nestTemp[0].celsius == Integer.MIN_VALUE) {
					return "";
				}
				//Show only one temperature because there is no range
				return getTemp(nestTemp[0], nestTemp[0].scale == NestTemperature.TempScale.C) + "\u00B0";

			} else {
				//Show temperature range joined by a dash
				boolean inCelsius = nestTemp[0].scale == NestTemperature.TempScale.C;
				return String.format("%s\u2012%s\u00B0", getTemp(nestTemp[0], inCelsius), getTemp(nestTemp[1], inCelsius));
			}
		}

		return null;
	}

	// Whole numbers are shown without a decimal part
	private static String getTemp(NestTemperature temperature, boolean inCelsius) {
		if (inCelsius) {
			double celsius = temperature.celsius;
			if (celsius == (long) celsius) {
				return Integer.toString((int) celsius);
			}
			return Double.toString(celsius);
		}

		double farenheit = temperature.farenheit;
		if (farenheit == (long) farenheit) {
			return Integer.toString((int) farenheit);
		}
		return Double.toString(farenheit);
	}

	/**
	 * Returns the HouseID of this house.
	 *
	 * @return HouseID of the house.
	 */
	public String getHouseID() {
		return this.HouseID;
	}

	/**
	 * Get the subusers that are not owners
	 *
	 * @return subusers that are not owners
	 */
	public Map<String, User> getHouseUsers() {
		// Replaces a null map with an empty one so later calls and checks see no users.
		if (this.users == null) {
			this.users = new HashMap<>(0);
		}

		// Builds new User objects each call, so changes to them do not reach the stored map.
		Map<String, User> houseUsers = new HashMap<>(this.users.size());
		for (Map.Entry<String, User.UserInfo> pair : this.users.entrySet()) {
			houseUsers.put(pair.getKey(), new User(pair.getValue()));
		}

		return houseUsers;
	}

	@Nullable
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Returns the human readable name of the house, as defined by the user.  Is the name that will be displayed to the end-user.  This field may change.
	 *
	 * @return The common name of the house.
	 */
	public String getName() {
		// Returns the sanitized name without storing it back. If sanitizing
		// throws, the current name is returned unchanged.
		try {
			return HtmlUtil.unescapeHtml(HouseName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return HouseName;
	}

	/**
	 * Gets the Nest Structure that is enabled
	 *
	 * @return Structure with ID and Name subclasses
	 */
	@Nullable
	public NestStruct getNestStructure() {
		return this.nestEnabled;
	}

	/**
	 * Get the super users, the users that can add and delete
	 *
	 * @return superUsers of the house
	 */
	public Map<String, User> getSuperUsers() {
		if (this.superusers == null) {
			this.superusers = new HashMap<>(0);
		}

		Map<String, User> superUserMap = new HashMap<>(this.superusers.size());
		for (Map.Entry<String, User.UserInfo> pair : this.superusers.entrySet()) {
			superUserMap.put(pair.getKey(), new User(pair.getValue()));
		}

		return superUserMap;
	}

	/*
	 * ===================================================================
	 * =                           Helpers                               =
	 * ===================================================================
	 */

	/**
	 * Checks if the house has Alarms
	 *
	 * @return boolean
	 */
	public boolean hasAlarms() {
		return (alarms != null) && (alarms.size() > 0);
	}

	/**
	 * Checks if the house has Doorbells
	 *
	 * @return boolean
	 */
	public boolean hasDoorbells() {
		return (doorbells != null) && (doorbells.size() > 0);
	}

	/**
	 * checks if this house has any locks
	 *
	 * @return true if there is at least one lock, false otherwise
	 */
	public boolean hasLocks() {
		return (locks != null) && (locks.size() > 0);
	}

	/*
	 * ===================================================================
	 * =                           Getters                               =
	 * ===================================================================
	 */

	/**
	 * Returns true if the house has a nest structure associated with it
	 *
	 * @return true if the house has a structure associated
	 */
	public boolean hasNestEnabled() {
		return nestEnabled != null;
	}

	/**
	 * Checks if the given user is in the list of superusers.
	 *
	 * @param given the user to check
	 * @return true if the given user is a member of superusers.
	 */
	public boolean hasOwner(User given) {
		// Matches by user ID only. The given user must be non-null.
		return this.superusers != null && this.superusers.containsKey(given.getUserID());
	}

	/**
	 * checks to see if there are superusers attached to this house
	 *
	 * @return true if there are superusers, false otherwise
	 */
	public boolean hasSuperusers() {
		return (this.superusers != null) && (this.superusers.size() > 0);
	}

	/**
	 * Checks if the user is in the list of users.
	 *
	 * @param given the user to check
	 * @return true if the user is in the list of users.
	 */
	public boolean hasUser(User given) {
		return this.users != null && this.users.containsKey(given.getUserID());
	}

	/**
	 * checks to see if there are users attached to this house.
	 *
	 * @return true if there are any users attached and false if not
	 */
	public boolean hasUsers() {
		return (this.users != null) && (this.users.size() > 0);
	}

	@Override
	public int hashCode() {
		// Must stay consistent with equals, which uses only HouseID.
		return HouseID != null ? HouseID.hashCode() : 0;
	}

	/**
	 * returns all alarms, if any, associated with this house
	 * if there are no alarms a new ArrayList of size 0 is created, which isn't ideal, but it's not horribly
	 * bad
	 *
	 * @return list of the alarms
	 */
	public ArrayList<AlarmHub> houseAlarms() {
		return this.hasAlarms() ? new ArrayList<>(alarms.values()) : new ArrayList<>();
	}

	/**
	 * returns all doorbells, if any, associated with this house
	 * if there are no doorbells a new ArrayList of size 0 is created, which isn't ideal, but it's not horribly
	 * bad
	 *
	 * @return list of the doorbells
	 */
	public ArrayList<Doorbell> houseDoorbells() {
		return this.hasDoorbells() ? new ArrayList<>(doorbells.values()) : new ArrayList<>();
	}

	public ArrayList<String> houseLockIds() {
		ArrayList<String> ids = new ArrayList<>();
		for (Lock lock : houseLocks()) {
			ids.add(lock.getID());
		}
		return ids;
	}

	/**
	 * returns all locks associated with this house
	 * if there are no locks a new ArrayList of size 0 is created, which isn't ideal, but it's not horribly
	 * bad
	 *
	 * @return list of the locks
	 */
	public ArrayList<Lock> houseLocks() {
		// Updates capabilities on every call, so houseLockIds and toString trigger it as well.
		if (this.hasLocks()) {
			ArrayList<Lock> locksList = new ArrayList<>(locks.values());
			lockCapabilitiesRepository.updateCapabilities(locksList);
			return locksList;
		} else {
			return new ArrayList<>();
		}
	}

	public boolean isAlarmHubOnlyOwner(String currentUserId) {
		// getAllUsers is called but its result is not used; lockOwners is always empty here, so
		// this returns false.
		if (!houseAlarms().isEmpty()) {
			getAllUsers();
			List<User> lockOwners = new ArrayList<>();

			if (lockOwners.size() == 1) {
				for (User owner : lockOwners) {
					String userID = owner.getUserID();
					if (userID.equals(currentUserId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks to see if the current user is in some ownership capacity in this house.
	 * The criteria is that they either:
	 * <ul>
	 * <li>Has a doorbell</li>
	 * <li>Has a smart lock and they belong to the owners listing.</li>
	 * </ul>
	 *
	 * @param user the user to check.
	 * @return true if yes.
	 */
	public boolean isCalculatedOwner(User user) {
		if (hasDoorbells()) {
			return true;
		}

		if (hasLocks()) {
			for (Lock lock : locks.values()) {
				if (lock.hasOwner(user)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * checks to see if the given user is the only owner of any lock in this house.
	 *
	 * @return true if the given user is the only owner, false otherwise
	 */
	public boolean isLockOwnerOnly(String currentUserId) {
		// True as soon as any lock has exactly one owner and that owner has the given ID.
		for (Lock lock : houseLocks()) {
			Set<User> owners = lock.getOwners();
			if (owners.size() == 1) {
				for (User owner : owners) {
					String userID = owner.getUserID();
					if (userID.equals(currentUserId)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean isSoleOwnerForAnyDevice(String currentUserId) {
		// Alarm hubs are checked only when no lock matched.
		boolean result = isLockOwnerOnly(currentUserId);
		result = result || isAlarmHubOnlyOwner(currentUserId);
		return result;
	}

	public List<AlarmHub> ownedAlarmHubs() {
		return new ArrayList<>();
	}

	public List<Lock> ownedLocks() {
		if (this.hasLocks()) {
			List<Lock> ownedLocks = new ArrayList<>();
			for (Lock lock : locks.values()) {
				if (lock.hasOwner(User.currentUser())) {
					ownedLocks.add(lock);
				}
			}
			return ownedLocks;
		} else {
			return Collections.emptyList();
		}
	}

	public Single<List<Lock>> refreshLockInfo() {
		// Replaces the whole lock map with the refreshed result, so locks missing from that result
		// are no longer tracked.
		return houseRepository.observeDevices(houseLocks(), lock -> lockRepository.refreshLock(lock).retry(2L))
				.map(map -> {
					// A HashMap result is kept as is; any other map is copied because the field's
					// type is HashMap.
					if (map instanceof HashMap) {
						locks = (HashMap) map;
					} else {
						locks = new HashMap<>(map);
					}

					return new ArrayList<>(map.values());
				});
	}

	/**
	 * removes a doorbell (stops tracking) from this house. does not affect the server, this is just for
	 * clients to say something has been removed
	 *
	 * @param doorbell the doorbell to remove from association with this house
	 */
	public void removeDoorbell(Doorbell doorbell) {
		// Map keys are assumed to equal the device IDs. Only the local map changes.
		this.doorbells.remove(doorbell.getID());
	}

	/**
	 * removes a lock (stops tracking) from this house. does not affect the server, this is just for
	 * clients to say something has been removed
	 *
	 * @param lock the lock to remove from association with this house
	 */
	public void removeLock(Lock lock) {
		this.locks.remove(lock.getID());
	}

	public List<AlarmHub> setAlarmHubMap(Map<String, AlarmHub> alarms) {
		// A HashMap argument is shared, so the caller's later changes show up here. Other maps are
		// copied.
		if (alarms instanceof HashMap) {
			this.alarms = (HashMap) alarms;
		} else {
			this.alarms = new HashMap<>(alarms);
		}

		return new ArrayList<>(alarms.values());
	}

	public List<Doorbell> setDoorbellsMap(Map<String, Doorbell> doorbells) {

		if (doorbells instanceof HashMap) {
			this.doorbells = (HashMap) doorbells;
		} else {
			this.doorbells = new HashMap<>(doorbells);
		}

		return new ArrayList<>(doorbells.values());
	}

	public void setFavoriteLock(Lock lock) {
		LOG.infoFormat("Setting favorite lock to {}", AugustUtils.asIdentity(lock.getID()));
		this.favoriteLockID = lock.getID();
	}

	public Single<Boolean> setHouseImage(String pictureUri, Context context) {
		// Parses the string into a Uri and otherwise behaves like setHouseImageRx.
		return AugustAPIClient.uploadHouseImage(Uri.parse(pictureUri), HouseID, context);
	}

	public Single<Boolean> setHouseImageRx(Uri pictureUri, Context context) {
		return AugustAPIClient.uploadHouseImage(pictureUri, getHouseID(), context);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.HouseName = name;
	}

	/**
	 * Sets the nest structure that is enabled
	 *
	 * @param nestEnabled Structure that is enabled
	 */
	public void setNestStructure(NestStruct nestEnabled) {
		this.nestEnabled = nestEnabled;
		// Clearing the structure also drops its temperatures, so no reading is shown without a
		// structure.
		if (this.nestEnabled == null) {
			nestTemp = null;
		}
	}

	/**
	 * Sets the temperature associated with the enabled structure
	 *
	 * @param nestTemp array of nest temperatures, trying to support the case between someone wants
	 * one or two temperatures
	 */
	public void setNestTemperature(NestTemperature[] nestTemp) {
		this.nestTemp = nestTemp;
	}

	/**
	 * Returns zero if there are no superusers.
	 */
	public int superuserCount() {
		if (this.hasSuperusers()) {
			return this.superusers.size();
		} else {
			return 0;
		}
	}

	@Override
	public String toString() {
		// Calls getName for the sanitized name.
		StringBuilder builder = new StringBuilder(getName());
		builder.append("::");
		builder.append(getHouseID());
		builder.append(":: Locks: [");
		for (Lock lock : houseLocks()) {
			builder.append(lock.getName());
			builder.append("(");
			builder.append(lock.getID());
			builder.append(") | ");
		}
		builder.append("]");

		builder.append(" Doorbells: [");
		for (Doorbell doorbell : houseDoorbells()) {
			builder.append(doorbell.getName());
			builder.append("(");
			builder.append(doorbell.getID());
			builder.append(") | ");
		}
		builder.append("]");

		builder.append(" Alarms: [");
		for (AlarmDevice alarm : houseAlarms()) {
			builder.append(alarm.getName());
			builder.append("(");
			builder.append(alarm.getID());
			builder.append(") | ");
		}
		return builder.append("]").toString();
	}

	/**
	 * Copies the non-null values of the given house into this one.  The users are reset to an empty
	 * map when the given house has none.
	 *
	 * @param house the house to copy from
	 */
	public void updateHouse(House house) {
		// Null fields on the given house keep the current values. Maps are taken by reference and
		// shared with the given house.
		this.HouseID = house.HouseID == null ? this.HouseID : house.HouseID;
		this.HouseName = house.HouseName == null ? this.HouseName : house.HouseName;
		this.imageUrl = house.imageUrl == null ? this.imageUrl : house.imageUrl;
		this.locks = house.locks == null ? this.locks : house.locks;
		this.doorbells = house.doorbells == null ? this.doorbells : house.doorbells;
		this.alarms = house.alarms == null ? this.alarms : house.alarms;
		this.nestTemp = house.nestTemp == null ? this.nestTemp : house.nestTemp;
		this.favoriteLockID = house.favoriteLockID == null ? this.favoriteLockID : house.favoriteLockID;
		this.superusers = house.superusers == null ? this.superusers : house.superusers;
		// Users are the exception: a null map resets them to empty. The Nest
		// structure is never copied.
		this.users = house.users == null ? new HashMap<>(0) : house.users;
	}

	/**
	 * Uploads the picture, then fetches the house again and copies it into this one.
	 */
	public Single<Boolean> updatePicture(Uri pictureUri, Context context) {
		// Uploads first, then fetches the house again, and copies it in only after the fetch; it
		// emits TRUE only when both steps succeed.
		return AugustAPIClient.uploadHouseImage(pictureUri, HouseID, context)
				.flatMap(uploaded -> AugustAPIClient.getHouse2(HouseID))
				.map(house -> {
					updateHouse(house);
					return Boolean.TRUE;
				});
	}

	/**
	 * Class representing the Nest Structure
	 */
	public static class NestStruct {
		public String StructureID;
		public String StructureName;

		public NestStruct() {
		}

		public NestStruct(NestStructure structure) {
			this.StructureID = structure.structure_id;
			this.StructureName = structure.name;
		}
	}

	/**
	 * Class to represent a thermostat's basic temperature info
	 */
	public static class NestTemperature {
		/**
		 * Either field may hold Integer.MIN_VALUE to mark an unknown reading.
		 */
		public double celsius;
		public double farenheit;
		public TempScale scale;

		public enum TempScale {
			F,
			C
		}
	}
}
