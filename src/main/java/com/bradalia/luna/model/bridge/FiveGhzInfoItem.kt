package com.bradalia.luna.model.bridge

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The 5 GHz Wi-Fi info a lock's RemoteLockStatus carries (settingsShow5GHzHeader/Title/Body/HelpUrl),
 * passed to FiveGhzInfoActivity as an intent extra.
 */
@Parcelize
data class FiveGhzInfoItem(
    val settingsShow5GHzHeader: String?,
    val settingsShow5GHzTitle: String?,
    val settingsShow5GHzBody: String?,
    val settingsShow5GHzUrl: String?
) : Parcelable
