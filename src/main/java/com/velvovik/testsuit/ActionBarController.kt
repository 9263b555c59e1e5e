/*
 * Builds a tabbed action bar with a General tab plus one tab per ad type, and, as a RecyclerView
 * scroll listener, hides the bar when the user drags content up and shows it again on a drag down
 * or when a fling ends at the top. onScrollStateChanged records the last scroll state, and
 * onScrolled reads it so that it acts only during finger drags. The flags barVisible and scrolling
 * are shared by both callbacks, and barVisible keeps hide and show from being called repeatedly.
 */
package com.velvovik.testsuit

import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.cleversolutions.ads.AdType

class ActionBarController(private val actionBar: ActionBar) : RecyclerView.OnScrollListener() {

    init {
        with(actionBar) {
            setDisplayHomeAsUpEnabled(true)
            navigationMode = ActionBar.NAVIGATION_MODE_TABS

            addTab(
                newTab()
                    .setText("General")
                    .setTabListener(GeneralFragment())
            )
            addTab(
                newTab()
                    .setText("Banner")
                    .setTabListener(AdTypeTabListener(AdType.Banner))
            )
            addTab(
                newTab()
                    .setText("Inter")
                    .setTabListener(AdTypeTabListener(AdType.Interstitial))
            )
            addTab(
                newTab()
                    .setText("Reward")
                    .setTabListener(AdTypeTabListener(AdType.Rewarded))
            )
        }
    }

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var barVisible = true
    private var scrolling = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // A new drag clears scrolling, so the show-on-idle branch below can only fire if no
        // onScrolled call has come in since the drag began, a fling (SETTLING then IDLE) has just
        // ended, and the list cannot scroll further up.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrolling = false
        } else if (!barVisible && !scrolling && newState == RecyclerView.SCROLL_STATE_IDLE &&
            scrollState == RecyclerView.SCROLL_STATE_SETTLING && !recyclerView.canScrollVertically(-1)
        ) {
            barVisible = true
            actionBar.show()
        }
        // Stored after the checks so that the condition above compares against the previous state,
        // not the new one.
        scrollState = newState
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        scrolling = true
        // Only finger drags toggle the bar, and movement from a fling or settle is ignored here.
        if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) return
        // The threshold is 30 px per callback. For example, dy=40 while the bar is visible hides
        // it, dy=-10 does nothing, and dy=-35 while hidden shows it.
        if (barVisible && dy > 30) {
            barVisible = false
            actionBar.hide()
        } else if (!barVisible && dy < -30) {
            barVisible = true
            actionBar.show()
        }
    }
}
