package com.bradalia.luna.ui.main.house.lock

import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ComposeView

object TooltipUtils {
    /**
     * Sets the tooltip content in a ComposeView.
     */
    fun setTooltipContent(
        view: ComposeView,
        content: @Composable (Offset) -> Unit,
        offset: Offset
    ) {
        // Replaces the composition each time, so every layout pass recomposes with the new offset.
        view.setContent { content(offset) }
    }

    /**
     * Observes the layout of the anchor view and calls the onLayout callback with the calculated Offset.
     */
    fun observeAnchorLayout(anchorView: View, other: View, onLayout: (Offset) -> Unit) {
        // Each call registers another listener; none is removed here.
        anchorView.viewTreeObserver.addOnGlobalLayoutListener(
            TooltipAnchorListener(anchorView, other, onLayout)
        )
    }

    /**
     * Hides the tooltip and removes any overlay if present in the ComposeView's root view.
     */
    fun hideTooltip(tooltipComposeView: ComposeView) {
        val parentView = tooltipComposeView.parent as? ViewGroup
        val rootContainer = parentView?.rootView as? ViewGroup
        rootContainer?.let {
            // Both outside-dismiss variants share this tag, so one overlay per window covers
            // either kind.
            val existingOverlay = it.findViewWithTag<View>("tooltip_outside_overlay")
            existingOverlay?.let { overlay -> it.removeView(overlay) }
            // If the view has no parent ViewGroup, nothing changes and the tooltip keeps its
            // visibility.
            tooltipComposeView.visibility = View.GONE
        }
    }

    /**
     * Shows a tooltip in a ComposeView, positioned from the two anchor views.
     */
    fun showTooltip(
        anchorViewX: View,
        anchorViewY: View,
        tooltipComposeView: ComposeView,
        showTooltip: Boolean,
        content: @Composable (Offset) -> Unit
    ) {
        if (showTooltip) {
            tooltipComposeView.visibility = View.VISIBLE
            observeAnchorLayout(anchorViewX, anchorViewY) { offset ->
                setTooltipContent(tooltipComposeView, content, offset)
            }
        } else {
            tooltipComposeView.visibility = View.GONE
        }
    }

    /**
     * Shows a tooltip in a ComposeView with outside dismiss.
     */
    fun showTooltipWithOutsideDismiss(
        anchorViewX: View,
        anchorViewY: View,
        tooltipComposeView: ComposeView,
        showTooltip: Boolean,
        onDismiss: () -> Unit,
        content: @Composable (Offset) -> Unit
    ) {
        val parentView = tooltipComposeView.parent as? ViewGroup
        val rootContainer = parentView?.rootView as? ViewGroup

        // A detached tooltip view is left untouched, even when asked to hide.
        if (rootContainer == null) return

        if (!showTooltip) {
            // Hide tooltip and remove overlay.
            val existingOverlay = rootContainer.findViewWithTag<View>("tooltip_outside_overlay")
            existingOverlay?.let { rootContainer.removeView(it) }
            tooltipComposeView.visibility = View.GONE
            return
        }

        val existingOverlay = rootContainer.findViewWithTag<View>("tooltip_outside_overlay")
        // An overlay already present is reused, along with the onDismiss it was created with.
        if (existingOverlay == null) {
            val overlay = TooltipOutsideOverlay(tooltipComposeView, onDismiss, rootContainer.context).apply {
                tag = "tooltip_outside_overlay"
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Transparent so the screen stays visible while taps are intercepted.
                setBackgroundColor(Color.TRANSPARENT)
            }
            // Added last, so it sits above the root's other children and sees touches first.
            rootContainer.addView(overlay)
        }

        // showTooltip is always true here, so this takes the visible branch.
        showTooltip(anchorViewX, anchorViewY, tooltipComposeView, showTooltip, content)
    }

    /**
     * Shows a full-screen tooltip with outside dismiss.
     * The content reports its bounds, and touches outside them dismiss the tooltip.
     */
    fun showFullScreenTooltipWithOutsideDismiss(
        tooltipComposeView: ComposeView,
        showTooltip: Boolean,
        arrowAnchor: Offset,
        onDismiss: () -> Unit,
        content: @Composable (
            arrowAnchor: Offset,
            setTooltipBounds: (Rect) -> Unit
        ) -> Unit
    ) {
        val parentView = tooltipComposeView.parent as? ViewGroup
        val rootContainer = parentView?.rootView as? ViewGroup

        if (rootContainer == null) return

        if (!showTooltip) {
            val existingOverlay = rootContainer.findViewWithTag<View>("tooltip_outside_overlay")
            existingOverlay?.let { rootContainer.removeView(it) }
            tooltipComposeView.visibility = View.GONE
            return
        }

        // We'll keep track of the tooltip's bounds here
        val tooltipBounds = Rect()

        val existingOverlay = rootContainer.findViewWithTag<View>("tooltip_outside_overlay")
        // An overlay already present is replaced, so the new one uses this call's onDismiss and
        // tooltipBounds.
        existingOverlay?.let { rootContainer.removeView(it) }
        run {
            // Create an overlay that checks if the touch is outside the tooltip's bounds
            val overlay = object : FrameLayout(rootContainer.context) {
                override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                    if (ev.action == MotionEvent.ACTION_DOWN) {
                        val tooltipRect = tooltipBounds
                        // If outside the tooltip's bounds, dismiss
                        if (!tooltipRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            onDismiss()
                        }
                    }
                    // The event is not consumed here, so a dismissing tap still reaches the views
                    // underneath.
                    return super.dispatchTouchEvent(ev)
                }
            }.apply {
                tag = "tooltip_outside_overlay"
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.TRANSPARENT)
            }

            rootContainer.addView(overlay)
        }

        tooltipComposeView.visibility = View.VISIBLE
        tooltipComposeView.setContent {
            // The content reports its bounds through this lambda, which copies them into tooltipBounds
            content(
                arrowAnchor,
                { androidRect ->
                    tooltipBounds.set(androidRect)
                }
            )
        }
    }
}
