/*
 * Holds the state of a connect flow as a status plus two optional timestamps, and flattens it into
 * a Parcel by hand. writeToParcel and CREATOR.createFromParcel must walk the same field order:
 * status, presence marker, optional discovery time, creation time. Each Status subclass is
 * parcelized on its own.
 */
package com.bradalia.luna.ui.settings.matter.setup.connect

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.PairingError
import unnamed.ViewState

data class MatterConnectViewState(
  override val status: Status,
  val discoveryEnabledAt: Long? = null,
  val createdAt: Long = System.currentTimeMillis(),
) : Parcelable, ViewState {

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(status, flags)
    // A null time writes only marker 0; a time of 5000 writes marker 1 and then 5000.
    discoveryEnabledAt?.let { discoveryEnabledAt ->
      dest.writeInt(1)
      dest.writeLong(discoveryEnabledAt)
    } ?: dest.writeInt(0)
    // createdAt goes last, so reading it before the optional long would shift every value.
    dest.writeLong(createdAt)
  }

  /**
   * Subclasses pass only what differs from the defaults: Default and false. For example, Connected
   * gives None and true.
   */
  sealed class Status(
    val contentKey: ContentKey = ContentKey.Default,
    val isFinishable: Boolean = false,
  ) : Parcelable {

    @Parcelize data object Idle : Status(isFinishable = true)
    @Parcelize data class ReadyToConnect(val apps: List<MatterAppData>) : Status()
    @Parcelize data object ConnectionStarted : Status(isFinishable = true)
    @Parcelize data object CheckingResult : Status(contentKey = ContentKey.CheckingResult)
    @Parcelize data object Connected : Status(contentKey = ContentKey.None, isFinishable = true)
    @Parcelize data object EnablingDiscovery : Status(contentKey = ContentKey.EnablingDiscovery)
    @Parcelize data object NotConnected : Status(contentKey = ContentKey.None, isFinishable = true)
    @Parcelize data class Failure(val error: PairingError) : Status()
  }

  enum class ContentKey {
    None,
    Default,
    CheckingResult,
    EnablingDiscovery,
  }

  companion object {

    @JvmField
    val CREATOR = object : Parcelable.Creator<MatterConnectViewState> {
      override fun createFromParcel(parcel: Parcel): MatterConnectViewState {
        return MatterConnectViewState(
          status = parcel.readParcelable<Status>(MatterConnectViewState::class.java.classLoader) as Status,
          discoveryEnabledAt = parcel.readInt().let { flag ->
            if (flag == 0) null else parcel.readLong()
          },
          createdAt = parcel.readLong(),
        )
      }

      override fun newArray(size: Int): Array<MatterConnectViewState?> {
        return arrayOfNulls(size)
      }
    }
  }
}
