package com.velvovik.testsuit

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/** A tab of the test suite: shown in the activity's content while its tab is selected. */
open class TestFragment(val title: String, layoutId: Int) : Fragment(layoutId), ActionBar.TabListener {
    override fun onTabSelected(tab: ActionBar.Tab, ft: FragmentTransaction) {
        // The selected tab's fragment takes over the activity content, so only one tab is shown at
        // a time.
        ft.replace(android.R.id.content, this)
    }

    override fun onTabUnselected(tab: ActionBar.Tab, ft: FragmentTransaction) {
        ft.remove(this)
    }

    /**
     * Reselecting the shown tab leaves the fragment as it is.
     */
    override fun onTabReselected(tab: ActionBar.Tab, ft: FragmentTransaction) {}
}
