/*
 * Data holder pairing a FeatureType with a user wrapper and device name; its flags default to
 * visible, enabled and not clickable.
 */
package unnamed

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel

class AccessControlUserItem(
    override val type: FeatureType,
    val isClickable: Boolean = false,
    val isVisible: Boolean = true,
    val isEnabled: Boolean = true,
    val userWrapper: AccessControlViewModel.AccessControlViewState.UserWrapper,
    val deviceName: String
) : HasType
