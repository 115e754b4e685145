/*
 * Hosts one swappable tab bar as its only child. The tab list, selection and listener are kept
 * here so they carry over when setHomeBarVersion swaps in another bar through installProvider.
 * measureTabCenterX reports a tab's on-screen center. It uses the bar's own offset when there is
 * one; otherwise it splits the child's width evenly, waiting for layout if the child has no width
 * yet.
 */
package com.bradalia.luna.ui.main.house.navbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import unnamed.ApiVersion
import unnamed.BottomNavTabBar
import unnamed.Tab
import unnamed.TabBarProvider
import unnamed.TabsController

class HomeNavigationBarView
    : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // Declared above the init block, so this, tabs and onTabSelected are already set when
    // installProvider runs there.
    private var provider: TabsController = BottomNavTabBar(context)
    // Kept because the bar can be replaced, and used as the divisor in the even-width center
    // calculation.
    private var tabs = emptyList<Tab>()
    private var onTabSelected: (Tab) -> Unit = { }

    init {
        installProvider(provider)
    }

    fun getSelectedTab() = provider.getSelectedTab()

    fun setHomeBarVersion(version: ApiVersion) {
        val old = provider
        val new = when (version) {
            ApiVersion.V1 -> BottomNavTabBar(context)
            ApiVersion.V2 -> TabBarProvider(context)
        }
        if (old == new) {
            return
        }
        // Runs while provider still holds the old bar, so installProvider copies the old selection
        // onto the new bar before the field is reassigned.
        installProvider(new)
        provider = new
    }

    // Stored as well as forwarded, so a later bar swap can attach it again.
    fun setOnTabSelectedListener(callback: (Tab) -> Unit) {
        onTabSelected = callback
        provider.setOnTabSelectedListener(callback)
    }

    fun setSelectedTab(tab: Tab) {
        provider.selectTab(tab)
    }

    fun setVisibleTabs(tabs: List<Tab>) {
        this.tabs = tabs
        provider.setTabs(tabs)
    }

    fun measureTabCenterX(tab: Tab, onCenterXMeasured: (Float) -> Unit) {
        (provider as? TabBarProvider)?.getTabOffset(tab)?.let {
            onCenterXMeasured(it.toFloat())
            return
        }
        // A tab that is not among the visible tabs gets no callback at all.
        val tabIndex = tabs.indexOf(tab)
        if (tabIndex < 0) {
            return
        }
        val child = getChildAt(0) ?: return
        if (child.width > 0) {
            measureCenterX(child, this, onCenterXMeasured, tabIndex)
        } else {
            // Wait until the bar has been laid out before measuring
            child.viewTreeObserver.addOnGlobalLayoutListener(
                CenterXLayoutListener(child, this, onCenterXMeasured, tabIndex),
            )
        }
    }

    // The tabs are set before the selection is copied from the still-current provider. The old
    // view is removed first, so only one bar is ever a child.
    private fun installProvider(newProvider: TabsController) {
        newProvider.setTabs(tabs)
        provider.getSelectedTab()?.let(newProvider::selectTab)
        newProvider.setOnTabSelectedListener(onTabSelected)
        removeAllViews()
        addView(newProvider.getView())
    }

    private class CenterXLayoutListener(
        private val childView: View,
        private val navBar: HomeNavigationBarView,
        private val onCenterXMeasured: (Float) -> Unit,
        private val tabIndex: Int,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (childView.width > 0) {
                measureCenterXWhenLaidOut(childView, navBar, onCenterXMeasured, tabIndex)
                // The listener is removed only after a measurement, so a layout that leaves the
                // width at zero keeps it waiting.
                childView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    companion object {
        private fun measureCenterXWhenLaidOut(
            view: View,
            navBar: HomeNavigationBarView,
            onCenterXMeasured: (Float) -> Unit,
            tabIndex: Int,
        ) {
            measureCenterX(view, navBar, onCenterXMeasured, tabIndex)
        }

        private fun measureCenterX(
            view: View,
            navBar: HomeNavigationBarView,
            onCenterXMeasured: (Float) -> Unit,
            tabIndex: Int,
        ) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // tabIndex came from indexOf, so tabs is non-empty here. For example, a bar at screen
            // x 20 with width 300 and three tabs gives tabWidth 100, and tab 1's center is 20 +
            // 100 × 1.5 = 170.
            val tabWidth = view.width.toFloat() / navBar.tabs.size
            onCenterXMeasured(location[0] + (tabWidth * (tabIndex + 0.5f)))
        }
    }
}
