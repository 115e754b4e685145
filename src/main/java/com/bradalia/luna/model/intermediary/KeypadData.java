/*
 * Stores a keypad as a database row and offers two lookups over those rows. The copying
 * constructor copies a Keypad into the columns. Rows are read back by key with fromDB or filtered
 * by reset code, and save() hands writes to the async wrapper. Fields are package-private so code
 * in the same package can read and set them directly.
 */
package com.bradalia.luna.model.intermediary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.Luna;
import com.bradalia.luna.model.Keypad;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class KeypadData extends BaseModel {

	//==============================================================================================
	// Columns
	//==============================================================================================

	String      keypadID;
	String		resetCode;
	String		lockID;
	String		firmwareVersion;
	String		serialNumber;
	String		macAddress;
	String		batteryLevel;
	long		createdAt;

	public KeypadData() {
	}

	//==============================================================================================
	// Interesting methods
	//==============================================================================================

	@Nullable
	public static KeypadData fromDB(String keypadId) {
		// querySingle yields null when no row has this keypadID, hence the @Nullable result.
		KeypadData data = SQLite.select()
				.from(KeypadData.class)
				.where(KeypadData_Table.keypadID.eq(keypadId))
				.querySingle();
		return data;
	}

	public static List<KeypadData> getKeypadsWithResetCode() {
		// Only serialNumber and resetCode are selected, so no other field of the returned models
		// is read from the row.
		return SQLite.select(KeypadData_Table.serialNumber,
				KeypadData_Table.resetCode)
				.from(KeypadData.class)
				.where(KeypadData_Table.resetCode.isNotNull())
				.and(KeypadData_Table.resetCode.notEq(""))
				.queryList();
	}

	//==============================================================================================
	// Getters / setters
	//==============================================================================================

	public String getBatteryLevel() {
		return batteryLevel;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getKeypadID() {
		return keypadID;
	}

	public String getLockID() {
		return lockID;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getResetCode() {
		return resetCode;
	}

	public String getSerialNumber() { return serialNumber; }

	@Override
	public boolean save() {
		// Queued through async(), so the row may not be written yet when this returns.
		return async().save();
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setResetCode(String resetCode) {
		this.resetCode = resetCode;
	}

	//==============================================================================================
	// DB stuff
	//==============================================================================================

	public KeypadData(@NonNull final Keypad keypad) {
		// resetCode is not copied here and stays null until setResetCode is called.
		this.keypadID = keypad.getID();
		this.lockID = keypad.lockID;
		this.firmwareVersion = keypad.getFirmwareVersion();
		this.serialNumber = keypad.getSerial();
		this.macAddress = keypad.getMAC();
		// Battery is stored as the text from getDisplayText, not as a numeric level.
		this.batteryLevel = keypad.getBattery().getDisplayText(Luna.getInstance());
		this.createdAt = keypad.getCreatedAt();
	}
}
