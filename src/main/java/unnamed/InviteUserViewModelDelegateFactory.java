package unnamed;

import androidx.lifecycle.SavedStateHandle;

import com.bradalia.luna.ui.accessControl.inviteUser.InviteUserViewModel;
import com.tallevo.device.core.model.DeviceId;

/** Builds the invite-user view model for one house and lock; the graph hands one to InviteUserViewModelFactory. */
public interface InviteUserViewModelDelegateFactory {
    InviteUserViewModel get(String houseId, DeviceId lockId, SavedStateHandle savedStateHandle);
}
