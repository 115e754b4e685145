package unnamed

import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel

/**
 * Only type and userWrapper are required. By default the item is not clickable, but is visible and
 * enabled.
 */
class UserDetailsItem(
    override val type: FeatureType,
    val isClickable: Boolean = false,
    val isVisible: Boolean = true,
    val isEnabled: Boolean = true,
    val userWrapper: AccessControlViewModel.AccessControlViewState.UserWrapper,
) : HasType

/** The access list's footer row: it shows no data, only its place after the rows (FooterViewHolder binds nothing). */
class AccessControlUserItem2(override val type: FeatureType) : HasType
