/*
 * The activity is never started for real. The intent that TestSuit.open sends is taken from the
 * shadow application and built into a CASTestActivity. Its tabs are then selected one at a time
 * and its view tree is walked recursively.
 */
package com.velvovik.example

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.cleversolutions.ads.android.CAS
import com.velvovik.testsuit.CASTestActivity
import com.velvovik.testsuit.TestSuit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Example: opens the test suite screen on the "demo" manager and prints what each tab shows. */
@RunWith(RobolectricTestRunner::class)
class SuiteExample {
    @Test
    fun openTestSuite() {
        val app = RuntimeEnvironment.getApplication()
        val manager = CAS.buildManager().withManagerId("demo").initialize(app)
        TestSuit.open(app, manager)
        val activity = Robolectric.buildActivity(CASTestActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val bar = activity.supportActionBar!!
        for (i in 0 until bar.tabCount) {
            bar.selectTab(bar.getTabAt(i))
            // One second of looper time lets the selected tab's fragment attach before its views
            // are read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            println("== ${bar.getTabAt(i)!!.text} ==")
            dump(activity.findViewById<View>(android.R.id.content)!!)
        }
    }

    private fun dump(view: View) {
        // Returning on a non-visible view also skips its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // CompoundButton must come before TextView: it is a TextView subclass and would otherwise
        // print only its label.
        when (view) {
            is CompoundButton -> println("${view.text}: ${if (view.isChecked) "on" else "off"}")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) dump(view.getChildAt(i))
        }
    }
}
