/*
 * Builds the contents of a modal bottom sheet on the window actuator dashboard as three tappable
 * text rows: create a window group, add devices, or cancel. The first two rows start an activity
 * from the hosting fragment with its house and system ids, and then hide the sheet. Every row
 * hides the sheet by launching a coroutine on the injected scope, because
 * ModalBottomSheetState.hide is a suspend call. The class is itself a composable ColumnScope
 * extension function, so an instance can be passed wherever such column content is expected.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.dashboard.WindowActuatorAddDevicesActivity
import com.bradalia.luna.windowactuators.group.NewWindowGroupActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppText
import unnamed.AppTheme

class BottomSheetContent(
    private val fragment: WindowActuatorFragment,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Puts the ColumnScope parameter in receiver position so the rows are emitted as children
        // of the column.
        with(scope) {
            // グループ作成側の画面
            AppText(
                Modifier
                    .padding(AppTheme.dimens.contentPadding)
                    .clickable {
                        // The activity is started first, and the hide runs later in a coroutine,
                        // so the sheet closes while the new screen opens.
                        fragment.startActivity(
                            NewWindowGroupActivity.createIntent(
                                fragment.requireActivity(),
                                houseId = fragment.fragmentHouseId,
                                systemId = fragment.fragmentSystemId
                            )
                        )
                        // The qualifier is required because the invoke parameter named scope is
                        // the ColumnScope and shadows the CoroutineScope property; a plain
                        // scope.launch would not reach the property.
                        this@BottomSheetContent.scope.launch {
                            state.hide()
                        }
                    },
                stringResource(id = R.string.wa_dashboard_sheet_create_window_group)
            )
            // 機器追加選択画面
            AppText(
                Modifier
                    .padding(AppTheme.dimens.contentPadding)
                    .clickable {
                        // The arguments are named, so listing systemId before houseId here does
                        // not change how they are passed.
                        fragment.startActivity(
                            WindowActuatorAddDevicesActivity.createIntent(
                                fragment.requireActivity(),
                                systemId = fragment.fragmentSystemId,
                                houseId = fragment.fragmentHouseId
                            )
                        )
                        this@BottomSheetContent.scope.launch {
                            state.hide()
                        }
                    },
                stringResource(id = R.string.wa_dashboard_sheet_add_new_devices)
            )
            // キャンセル
            AppText(
                Modifier
                    .padding(AppTheme.dimens.contentPadding)
                    .clickable {
                        // Cancel starts no activity and only hides the sheet.
                        this@BottomSheetContent.scope.launch {
                            state.hide()
                        }
                    },
                stringResource(id = R.string.all_cancel)
            )
        }
    }
}
