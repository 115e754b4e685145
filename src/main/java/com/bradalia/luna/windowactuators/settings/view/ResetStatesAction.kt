/*
 * Callback that shows a dialog and then clears a checked flag, writing both through MutableState
 * objects owned by the caller.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState

/**
 * 自定义窗户执行器位置名称输入界面的状态回调
 *
 * [说明]
 * 打开对话框，并重置开关状态。
 */
class ResetStatesAction(
    private val dialogOpen: MutableState<Boolean>,
    private val checked: MutableState<Boolean>,
) : () -> Unit {

    /**
     * The dialog flag is set before the checked flag is cleared.
     */
    override fun invoke() {
        /* 显示对话框 */
        dialogOpen.setDialogOpen(
            open = true,
        )
        /* 重置开关状态 */
        checked.setChecked(
            status = false,
        )
    }

}
