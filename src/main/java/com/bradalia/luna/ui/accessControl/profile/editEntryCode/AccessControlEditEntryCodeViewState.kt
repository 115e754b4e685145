/*
 * Holds the state of the entry-code editing screen: a Status, the user, an optional credential,
 * PIN length range, connection types, device image URL and lock name. Each Status names a
 * ContentKey, which sorts the phases into none, content or progress. Parcelling is written by
 * hand, so writeToParcel and ViewStateCreator.createFromParcel must handle the same fields in the
 * same order, with a 0/1 flag before the nullable credential and range.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.ui.accessControl.model.UserItem
import kotlinx.parcelize.Parcelize
import unnamed.ConnectionType
import unnamed.AccessControlError
import unnamed.ViewState
import unnamed.valueToString
import java.util.LinkedHashSet

data class AccessControlEditEntryCodeViewState(
	override val status: Status,
	val userItem: UserItem,
	val credential: Credential? = null,
	val pinLengthRange: IntRange? = null,
	val connectionTypes: Set<ConnectionType> = emptySet(),
	val deviceImageUrl: String? = null,
	val lockName: String? = null
) : ViewState, Parcelable {

	enum class ContentKey {
		None,
		Content,
		Progress
	}

	/**
	 * Failure keeps the status of the operation that failed, or null. Loading, Removing and Saving
	 * all share the Progress key.
	 */
	sealed class Status(val contentKey: ContentKey) : Parcelable {

		@Parcelize data object Initial : Status(ContentKey.None)
		@Parcelize data object Ready : Status(ContentKey.Content)
		@Parcelize data object Loading : Status(ContentKey.Progress)
		@Parcelize data object Removing : Status(ContentKey.Progress)
		@Parcelize data class Saving(val newEntryCode: String) : Status(ContentKey.Progress) {
			/**
			 * newEntryCode is shown through valueToString instead of as the raw value, unlike the
			 * default data class output.
			 */
			override fun toString(): String = "Saving(newEntryCode=${newEntryCode.valueToString()})"
		}
		@Parcelize data object SuccessfullySaved : Status(ContentKey.None)
		@Parcelize data object SuccessfullyRemoved : Status(ContentKey.None)
		@Parcelize data class Failure(val error: AccessControlError, val operation: Status?) : Status(ContentKey.None)
	}

	/**
	 * Fails with IllegalStateException and the message "credential is null" when no credential is
	 * set.
	 */
	fun requireCredential(): Credential = checkNotNull(credential) { "credential is null" }

	private class ViewStateCreator : Parcelable.Creator<AccessControlEditEntryCodeViewState> {
		override fun createFromParcel(parcel: Parcel): AccessControlEditEntryCodeViewState {
			return AccessControlEditEntryCodeViewState(
				status = parcel.readParcelable<Status>(AccessControlEditEntryCodeViewState::class.java.classLoader)!!,
				userItem = UserItem.CREATOR.createFromParcel(parcel),
				credential = if (parcel.readInt() == 0) null else Credential.CREATOR.createFromParcel(parcel),
				pinLengthRange = if (parcel.readInt() == 0) null else IntRange(
					parcel.readInt(),
					parcel.readInt()
				),
				connectionTypes = run {
					// Reads the count, then one enum name for each entry. valueOf throws on an
					// unknown name, and the LinkedHashSet keeps the order in which the names were
					// written.
					val size = parcel.readInt()
					val set = LinkedHashSet<ConnectionType>(size)
					repeat(size) {
						set.add(ConnectionType.valueOf(parcel.readString()!!))
					}
					set
				},
				deviceImageUrl = parcel.readString(),
				lockName = parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<AccessControlEditEntryCodeViewState?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeParcelable(status, flags)
		userItem.writeToParcel(dest, flags)
		if (credential == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			credential.writeToParcel(dest, flags)
		}
		if (pinLengthRange == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(pinLengthRange.first)
			dest.writeInt(pinLengthRange.last)
		}
		// Enums are stored by name, so renaming a ConnectionType constant stops parcels written
		// earlier from being read.
		dest.writeInt(connectionTypes.size)
		for (connectionType in connectionTypes) {
			dest.writeString(connectionType.name)
		}
		dest.writeString(deviceImageUrl)
		dest.writeString(lockName)
	}

	companion object {
		/**
		 * JvmField exposes CREATOR as a static field, which the Android Parcelable machinery finds
		 * by reflection.
		 */
		@JvmField @Suppress("unused")
		val CREATOR: Parcelable.Creator<AccessControlEditEntryCodeViewState> = ViewStateCreator()
	}
}
