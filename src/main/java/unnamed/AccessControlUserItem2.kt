package unnamed

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel

/**
 * Only type and userWrapper are required. By default the item is not clickable, but is visible and
 * enabled.
 */
class AccessControlUserItem2(
    override val type: FeatureType,
    val isClickable: Boolean = false,
    val isVisible: Boolean = true,
    val isEnabled: Boolean = true,
    val userWrapper: AccessControlViewModel.AccessControlViewState.UserWrapper,
) : HasType
