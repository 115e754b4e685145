/*
 * Converts lock device parameters between enum constants, one-byte wire keys and string names.
 * getLockCommKey gives the key, fromIndex turns a key back into a constant, and fromString maps a
 * "UNITY_" name to a constant. Both lookups fall back to UNDEFINED for any input without a case
 * rather than throwing, and fromArray gathers constants into an EnumSet.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum DeviceParameter
{
	/**
	 * UNDEFINED holds key 0x00, but neither lookup has a case for it; fromIndex((byte) 0x00)
	 * returns UNDEFINED only through the fallback.
	 */
	UNDEFINED((byte) 0x00),
	VOLUME((byte) 0x01),
	LANGUAGE((byte) 0x05),
	SHUTDOWN_TIMER((byte) 0x07),
	/**
	 * Constants are not listed in key order: WRONG_CODE (0x04) follows SHUTDOWN_TIMER (0x07), so
	 * ordinal() and the key differ and cannot stand in for each other.
	 */
	WRONG_CODE((byte) 0x04),
	OPERATING_MODE((byte) 0x08),
	INDICATOR_LIGHT((byte) 0x0D),
	ONE_TOUCH_LOCK((byte) 0x0B),
	DELIVERY_MODE((byte) 0x20),
	LOW_BATTERY_UNLOCK((byte) 0x1F),
	BLOCKING_USERCODE_IN_SECURE((byte) 0x1E),
	OLD_KEYTAG((byte) 0x1D),
	HANDING_LOCK((byte) 0x22);

	private final byte index;
	DeviceParameter(byte index)
	{
		this.index = index;
	}

	public byte getLockCommKey()
	{
		return index;
	}

	/**
	 * Matching is exact and case-sensitive, and an unknown name such as "UNITY_VOLUME" yields
	 * UNDEFINED; a null str throws NullPointerException at the switch.
	 */
	public static DeviceParameter fromString(@NonNull String str)
	{
		DeviceParameter param = DeviceParameter.UNDEFINED;
		switch (str)
		{
			case "UNITY_AUDIO_VOLUME":
				param = DeviceParameter.VOLUME;
				break;
			case "UNITY_OPERATING_MODE":
				param = DeviceParameter.OPERATING_MODE;
				break;
			case "UNITY_WRONG_CODE_LIMIT":
				param = DeviceParameter.WRONG_CODE;
				break;
			case "UNITY_INSIDE_LED":
				param = DeviceParameter.INDICATOR_LIGHT;
				break;
			case "UNITY_ONE_TOUCH_LOCKING":
				param = DeviceParameter.ONE_TOUCH_LOCK;
				break;
			case "UNITY_PARAM_DELIVERY_BOX":
				param = DeviceParameter.DELIVERY_MODE;
				break;
			case "UNITY_LANGUAGE":
				param = DeviceParameter.LANGUAGE;
				break;
			case "UNITY_SHUTDOWN_TIME":
				param = DeviceParameter.SHUTDOWN_TIMER;
				break;
			case "UNITY_PARAM_HAND_LOCK":
				param = DeviceParameter.HANDING_LOCK;
				break;
			case "UNITY_PARAM_OLD_KEYTAG":
				param = DeviceParameter.OLD_KEYTAG;
				break;
			case "UNITY_PARAM_BLOCKING_USERCODE_IN_SECURE":
				param = DeviceParameter.BLOCKING_USERCODE_IN_SECURE;
				break;
			case "UNITY_PARAM_LOW_BATTERY_UNLOCK":
				param = DeviceParameter.LOW_BATTERY_UNLOCK;
				break;
		}
		return param;
	}

	/**
	 * Reverses getLockCommKey for each constant except UNDEFINED, and these cases are kept by
	 * hand, so a new constant needs a case here as well; for example, (byte) 0x1F gives
	 * LOW_BATTERY_UNLOCK and 0x02 gives UNDEFINED.
	 */
	public static DeviceParameter fromIndex(byte index)
	{
		DeviceParameter param = DeviceParameter.UNDEFINED;
		switch (index)
		{
			case 0x01:
				param = DeviceParameter.VOLUME;
				break;
			case 0x08:
				param = DeviceParameter.OPERATING_MODE;
				break;
			case 0x04:
				param = DeviceParameter.WRONG_CODE;
				break;
			case 0x0D:
				param = DeviceParameter.INDICATOR_LIGHT;
				break;
			case 0x0B:
				param = DeviceParameter.ONE_TOUCH_LOCK;
				break;
			case 0x20:
				param = DeviceParameter.DELIVERY_MODE;
				break;
			case 0x05:
				param = DeviceParameter.LANGUAGE;
				break;
			case 0x07:
				param = DeviceParameter.SHUTDOWN_TIMER;
				break;
			case 0x22:
				param = DeviceParameter.HANDING_LOCK;
				break;
			case 0x1D:
				param = DeviceParameter.OLD_KEYTAG;
				break;
			case 0x1E:
				param = DeviceParameter.BLOCKING_USERCODE_IN_SECURE;
				break;
			case 0x1F:
				param = DeviceParameter.LOW_BATTERY_UNLOCK;
				break;
		}
		return param;
	}

	// Метод для конвертации массива значений DeviceParameter в EnumSet
	public static Set<DeviceParameter> fromArray(DeviceParameter... parameters)
	{
		// EnumSet iterates in declaration order and drops duplicates, so fromArray(VOLUME, VOLUME)
		// has size 1.
		Set<DeviceParameter> set = EnumSet.noneOf(DeviceParameter.class);
		Collections.addAll(set, parameters);
		return set;
	}
}
