/*
 * Models an Airbnb listing from the server and turns it into display rows. toAirBnbListing parses
 * a reply into a new listing, resolving lock IDs through the injected lock repository and
 * splitting access entries into sets of lock IDs with app access and with keypad access.
 * getEligibleDevicesForListing walks the current user's houses and marks each lock and keypad row
 * as granted when its lock ID is in those sets. getAllListingWithEnabledDevices lists only the
 * granted devices under a header with the listing name. All lookups need the repository that the
 * constructor injects.
 */
package com.bradalia.luna.model.workswith;

import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.utility.Door;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppComponent;
import unnamed.DeviceType2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import unnamed.LockRepository;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * A Listing with AirBnB
 */
public class AirBnbListing {

    private static final Logger4 LOG = LoggerProvider.getLogger(AirBnbListing.class);

    /**
     * Row kinds shared by both item lists: HEADER rows group the rows after them, LOCK rows stand
     * for app access and KEYPAD rows for entry-code access on the same lock.
     */
    public enum AirbnbItemType {
        HEADER,
        LOCK,
        KEYPAD;
    }

    /**
     * One selectable row in the per-house device list; access holds whether the listing grants
     * that device and can be changed with setAccess, and HEADER rows carry no lock.
     */
    public static class AirbnbDeviceItem {
        AirbnbItemType type;
        String title;
        Lock lock;
        boolean access;
        boolean isPandora;

        public boolean getAccess() {
            return access;
        }

        public Lock getLock() {
            return lock;
        }

        public String getTitle() {
            return title;
        }

        public AirbnbItemType getType() {
            return type;
        }

        public boolean isPandoraKeypad() {
            return isPandora;
        }

        public void setAccess(boolean access) {
            this.access = access;
        }

        /**
         * Private, so only AirBnbListing creates these rows.
         */
        private AirbnbDeviceItem(AirbnbItemType type, String title, Lock lock, boolean access, boolean isPandora) {
            this.type = type;
            this.title = title;
            this.lock = lock;
            this.access = access;
            this.isPandora = isPandora;
        }
    }

    /**
     * One read-only row of the summary from getAllListingWithEnabledDevices; subTitle carries the
     * lock's house name and is null on the header row.
     */
    public static class AirbnbListingItem {
        AirbnbItemType type;
        AirBnbListing listing;
        String title;
        String subTitle;

        public AirbnbListingItem(AirbnbItemType type, String title, AirBnbListing listing, String subTitle) {
            this.type = type;
            this.listing = listing;
            this.title = title;
            this.subTitle = subTitle;
        }

        public AirBnbListing getListing() {
            return listing;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public AirbnbItemType getType() {
            return type;
        }

    }

    /**
     * Airbnb access for a specific listing
     */
    public static class Access {

        /**
         * Lock ID this entry refers to; the two flags say whether the listing grants app access
         * and keypad access for that lock.
         */
        String lockID;
        boolean appAccess;
        boolean keypadAccess;

        public Access(String lockID, boolean appAccess, boolean keypadAccess) {
            this.lockID = lockID;
            this.appAccess = appAccess;
            this.keypadAccess = keypadAccess;
        }

        /**
         * Static accessors expose the private flag getters; toAirBnbListing uses them to fill the
         * app and keypad ID sets.
         */
        public static boolean isAppAccessGranted(Access access) {
            return access.hasAppAccess();
        }

        public static boolean isKeypadAccessGranted(Access access) {

            return access.isKeypadAccess();
        }

        private boolean hasAppAccess() {
            return appAccess;
        }

        private boolean isKeypadAccess() {
            return keypadAccess;
        }

        public String getLockID() {
            return lockID;
        }

        public void setAppAccess(boolean appAccess) {
            this.appAccess = appAccess;
        }

        public void setKeypadAccess(boolean keypadAccess) {
            this.keypadAccess = keypadAccess;
        }

        /**
         * Writes only the two access flags, without lockID.
         */
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("appAccess", appAccess);
            json.addProperty("keypadAccess", keypadAccess);
            return json;
        }

        @Override
        public String toString() {
            return " Access[ lockID : " + lockID + " appAccess : " + appAccess + " keypadAccess : " + keypadAccess + "]";
        }

        /**
         * Reads one reply entry; with Gson a missing key makes get return null, so the following
         * getAs call throws.
         */
        public Access(JsonObject json) {
            this.lockID = json.get("lockID").getAsString();
            this.appAccess = json.get("appAccess").getAsBoolean();
            this.keypadAccess = json.get("keypadAccess").getAsBoolean();
        }
    }

    /**
     * Injects the lock repository
     */
    public AirBnbListing() {
        // Each new instance is injected here, including the ones toAirBnbListing creates.
        AppComponent.get().inject(this);
    }

    /*
        Set when a lock supports entry codes but cannot offer a keypad item
     */
    private boolean keypadRequired;

    // Fields set from the server response for the listing
    public String name;
    /**
     * name and id_str are filled by toAirBnbListing; the header row shows name.
     */
    public String id_str;

    /**
     * These sets start empty, so a listing built without access data grants nothing;
     * associateLockIDs holds lock IDs with app access, associatedKeypads those with keypad access,
     * associatedAccess the kept entries, and associatedLocks stays null until toAirBnbListing sets
     * it.
     */
    private Set<String> associateLockIDs = Collections.emptySet();
    private Set<String> associatedKeypads = Collections.emptySet();
    private Set<Lock> associatedLocks;
    private Set<Access> associatedAccess = Collections.emptySet();

    /**
     * Set by the member injector and used to turn lock IDs into Lock objects.
     */
    LockRepository lockRepository;

    /**
     * Builds the rows for one house: one LOCK row per door with a lock, followed by a KEYPAD row
     * when isFirstAugustLock is false, the lock supports entry codes and it has a bridge.
     * Entry-code locks that fail that test set keypadRequired, and nothing resets it. Doors
     * without locks give no rows, so the list can be empty.
     */
    private List<AirbnbDeviceItem> getAccessListByHouse(House house) {

        List<AirbnbDeviceItem> deviceList = new ArrayList<>();

        for( Door door : house.getDoors()) {

            if(!door.hasLock()) {
                continue ;
            }

            final Lock lock = door.getLock();

            final AirbnbDeviceItem lockDeviceItem = new AirbnbDeviceItem(AirbnbItemType.LOCK, lock.getName(), lock, false, false);

            if( associateLockIDs.contains(lock.getID()) ) {
                lockDeviceItem.setAccess(true);
            }

            deviceList.add(lockDeviceItem);

            // Locks with entry code support and a bridge get a keypad item
            if(!lock.getCapabilities().isFirstAugustLock() && lock.supportsEntryCodes() && lock.hasBridge()) {

                // A keypad row is marked Pandora only when a keypad is attached and its serial
                // starts with one of the two prefixes.
                boolean isPandora = (lock.hasKeypad() && isPandoraKeypad(lock.getKeypad().getSerial()));


                final AirbnbDeviceItem deviceItem  = new AirbnbDeviceItem(AirbnbItemType.KEYPAD,
                        lock.getName() + " Keypad",
                        lock, false, isPandora);

                if( associatedKeypads.contains(lock.getID()) ) {
                    deviceItem.setAccess(true);
                }

                deviceList.add(deviceItem);
            } else if(lock.supportsEntryCodes()) {
                // Set that this listing requires a keypad for entry codes
                keypadRequired = true;
            }
        }

        return deviceList;
    }

    /**
     * Only some pandora keypads are eligible, only pandora and biometric pandora
     */
    private Boolean isPandoraKeypad(String keypadSerial) {
        // Prefix match on the serial: true when either DeviceType2 value begins it.
        return (keypadSerial.startsWith(DeviceType2.PANDORA.getValue())
                || keypadSerial.startsWith(DeviceType2.PANDORA_BIO.getValue()));
    }

    /**
     * Build the list of this listing's header and the devices it has access to
     *
     * @return List of the header and the enabled devices
     */
    public List<AirbnbListingItem> getAllListingWithEnabledDevices() {

        List<AirbnbListingItem> listingItems = new ArrayList<>();

        // The header row always comes first, so the result is never empty even with no access
        // entries.
        AirbnbListingItem headerItem = new AirbnbListingItem(AirbnbItemType.HEADER, this.name, this, null);

        listingItems.add(headerItem);

        // Each entry adds up to two rows: LOCK when app access is set, KEYPAD when keypad access
        // is set and the lock supports entry codes. Order follows set iteration, not the server
        // order.
        for( Access access : associatedAccess ) {

            // Entries were kept in toAirBnbListing only if this same lookup found a lock then.
            Lock lock = lockRepository.loadLockById(access.getLockID());
            final String lockName = lock.getName();

            if( access.appAccess ) {
                listingItems.add(new AirbnbListingItem(AirbnbItemType.LOCK, lockName, this, lock.getHouseName()));
            }

            if( lock.supportsEntryCodes() && access.keypadAccess ) {
                listingItems.add(new AirbnbListingItem(AirbnbItemType.KEYPAD, lockName + " Keypad", this, lock.getHouseName()));
            }
        }

        return listingItems;
    }

    public List<AirbnbDeviceItem> getEligibleDevicesForListing() {

        // Each house contributes a header followed by its device rows, and houses without lock
        // rows are skipped; a house with one lock that gets a keypad row yields header, LOCK,
        // KEYPAD.
        List<House> houses = User.currentUser().getHouses();

        List<AirbnbDeviceItem> deviceItemList = new ArrayList<>(houses.size());

        for( House house : houses) {

            // Filter out houses with no supported devices
            List<AirbnbDeviceItem> items = getAccessListByHouse(house);

            if( items == null || items.isEmpty() ) {
                continue;
            }

            // Create header
            AirbnbDeviceItem headerDevice = new AirbnbDeviceItem(AirbnbItemType.HEADER, house.getName(),
                    null, true, false);

            // Add the house header and the list
            deviceItemList.add(headerDevice);
            // Adds a freshly built list for the same house; its access flags match items because
            // the sets have not changed.
            deviceItemList.addAll(getAccessListByHouse(house));
        }

        return deviceItemList;
    }

    public String getId_str() {
        return id_str;
    }

    public String getName() {
        return name;
    }

    /**
     * Becomes true only after getAccessListByHouse has seen an entry-code lock that gets no keypad
     * row, so read it after building the device list.
     */
    public boolean isKeypadRequired() {
        return keypadRequired;
    }

    /*
        Convert the JSON reply into an AirbnbListing
     */
    public AirBnbListing toAirBnbListing(JsonObject json) {

        // Builds a separate listing from the reply; this instance only supplies the repository for
        // lookups and its own fields stay untouched.
        AirBnbListing listing = new AirBnbListing();
        listing.name = json.get("name").getAsString();
        listing.id_str = json.get("id_str").getAsString();

        // The locks array holds lock ID strings; IDs the repository can't resolve are dropped from
        // associatedLocks.
        JsonArray locks = json.getAsJsonArray("locks");

        // Collect the lock IDs of the listing
        List<String> listingLockIDs = new ArrayList<>();

        for( JsonElement element : locks) {
            listingLockIDs.add(element.getAsString());
        }

        if( listingLockIDs.isEmpty() ) {
            listing.associatedLocks = Collections.EMPTY_SET;
        } else {
            // Resolve the lock IDs to the user's locks

            // User not logged in!
            if( User.currentUser() == null ) {
                // With no user, the listing keeps only name and id_str, the lock set stays unset
                // and the access sets stay empty.
                return listing;
            }

            // Sized to the number of IDs in the reply.
            Set<Lock> lockIDs = new HashSet<>(locks.size());

            for( String lockID : listingLockIDs ) {
                Lock lock = lockRepository.loadLockById(lockID);
                if(lock != null) {
                    lockIDs.add(lock);
                }
            }

            listing.associatedLocks = lockIDs;
        }

        // Access entries follow the same pattern: parse every entry, then keep only those whose
        // lock is found.
        JsonArray devices = json.getAsJsonArray("access");

        // Parse the device access entries
        List<Access> accessList = new ArrayList<>();

        for(JsonElement deviceElement : devices) {
            accessList.add(new Access(deviceElement.getAsJsonObject()));
        }

        // There is no device access
        if( accessList.isEmpty() ) {
            listing.associatedAccess = Collections.EMPTY_SET;
            listing.associateLockIDs = Collections.EMPTY_SET;
            listing.associatedKeypads = Collections.EMPTY_SET;
        } else {
            // User not logged in!
            if( User.currentUser() == null ) {
                // With no user, the access sets stay empty.
                return listing;
            }

            // Example: entries for A with app access only, B with both and C with an unknown lock
            // give accessSet {A, B}, associateLockIDs {A, B} and associatedKeypads {B}.
            Set<Access> accessSet = new HashSet<>(devices.size());
            Set<String> deviceAccessSet = new HashSet<>(devices.size());
            Set<String> keypadAccess = new HashSet<>(devices.size());

            // Keep only access for locks the user still has
            for( Access deviceInfo : accessList) {

                final Lock lock = lockRepository.loadLockById(deviceInfo.getLockID());

                if( lock == null ) {
                    continue;
                }

                // Add the access
                accessSet.add(deviceInfo);

                if( Access.isAppAccessGranted(deviceInfo)) {
                    deviceAccessSet.add(deviceInfo.getLockID());
                }

                if( Access.isKeypadAccessGranted(deviceInfo) ) {
                    keypadAccess.add(deviceInfo.getLockID());
                }
            }

            // The three sets are assigned together only here, so a listing returned early keeps
            // the empty defaults for all of them.
            listing.associatedAccess = accessSet;
            listing.associateLockIDs = deviceAccessSet;
            listing.associatedKeypads = keypadAccess;
        }

        return listing;
    }


    @Override
    public String toString() {
        // associatedLocks prints as null when an early return left it unset, and each Access
        // prints through its own toString.
        return "AirbnbListing[" +
                " name : " + name +
                " associatedLocks : " + associatedLocks +
                " associatedAccess : " + associatedAccess +
                "]";
    }
}
