/*
 * Holds a house as a flat database row: scalar fields plus lists of IDs for locks, doorbells,
 * alarms, users and super users. The copying constructor fills it from a House, and getters read
 * it back. The fields are package-private so HouseData_Table in the same package can read and
 * assign them directly. List getters never hand back null, and save() passes the write to the
 * async wrapper.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.alarms.model.AlarmHub;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.doorbell.Doorbell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Database model for a house.
 */
public class HouseData extends BaseModel {

	// Keep around columns for all the things we need on a house
	String houseID;
	String name;
	String pictureUrl;
	/**
	 * Lists start empty so the House constructor can add to them; rows loaded from the database
	 * replace them with whatever the list converter returns.
	 */
	List<String> lockIDs = new ArrayList<>();
	List<String> waSystemIds = new ArrayList<>();
	List<String> userIDs = new ArrayList<>();
	List<String> superUserIDs = new ArrayList<>();
	List<String> doorbellIDs = new ArrayList<>();
	List<String> alarmIDs = new ArrayList<>();
	String nestStructureID;
	String nestStructureName;

    public List<String> getAlarmIDs() {
        // A null field yields a fresh empty list that is not stored, so adding to it changes
        // nothing on the model; the same holds for every list getter here.
        return alarmIDs == null ? new ArrayList<String>() : alarmIDs;
    }

    public List<String> getDoorbellIDs() {
        return doorbellIDs == null ? new ArrayList<String>() : doorbellIDs;
    }

    public String getHouseID() {
		return houseID;
	}

	public String getHouseName() {
		return name;
	}

	public List<String> getLockIDs() {
		return lockIDs == null ? new ArrayList<String>() : lockIDs;
	}

	public String getNestStructureID() {
		return nestStructureID;
	}

	public String getNestStructureName() {
		return nestStructureName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public List<String> getSuperUserIDs() {
		return superUserIDs == null ? new ArrayList<String>() : superUserIDs;
	}

	public List<String> getUserIDs() {
		return userIDs == null ? new ArrayList<String>() : userIDs;
	}

	@Override
	public boolean save() {
		// The write goes through async(), so the row may not be saved yet when this returns.
		return async().save();
	}

	//==============================================================================================
	// Database stuff
	//==============================================================================================

	public HouseData() {
	}
	public HouseData(final House house) {
		houseID = house.getHouseID();
		name = house.getName();
		pictureUrl = house.getImageUrl();
		// Only the ID of each lock, doorbell and alarm is kept, in the order House returns them.
		final ArrayList<Lock> locks = house.houseLocks();
		final int lockCount = locks.size();
		for (int i = 0; i < lockCount; i ++) {
			lockIDs.add(locks.get(i).getID());
		}
		final ArrayList<Doorbell> doorbells = house.houseDoorbells();
		final int doorbellCount = doorbells.size();
		for (int i = 0; i < doorbellCount; i ++) {
			doorbellIDs.add(doorbells.get(i).getID());
		}
		final ArrayList<AlarmHub> alarms = house.houseAlarms();
		final int alarmCount = alarms.size();
		for (int i = 0; i < alarmCount; i++) {
			alarmIDs.add(alarms.get(i).getID());
		}
		// User and super-user lists take only the map keys, in the map's iteration order;
		// waSystemIds is not filled here and keeps its empty initial list.
		for(final Map.Entry<String, ?> entry : house.getHouseUsers().entrySet()) {
			userIDs.add(entry.getKey());
		}
		for(final Map.Entry<String, ?> entry : house.getSuperUsers().entrySet()) {
			superUserIDs.add(entry.getKey());
		}
		// Without Nest enabled, both structure fields stay null.
		if (house.hasNestEnabled()) {
			nestStructureID = house.getNestStructure().StructureID;
			nestStructureName = house.getNestStructure().StructureName;
		}
	}
}
