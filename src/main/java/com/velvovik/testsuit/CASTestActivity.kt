/*
 * Hosts the test suite with an empty FrameLayout as content and an ActionBarController that builds
 * the tabs when an action bar exists. On destroy it tears down the shared TestSuit banner.
 */
package com.velvovik.testsuit

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

class CASTestActivity : AppCompatActivity() {

    var actionBarController: ActionBarController? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Add placeholder layout;
        setContentView(FrameLayout(this))
        // Without a support action bar the controller stays null, so users of actionBarController
        // must handle null.
        supportActionBar?.let { bar ->
            actionBarController = ActionBarController(bar)
        }
    }

    override fun onDestroy() {
        // NOTE: this BannerView is in the global scope and should be destroyed
        TestSuit.banner?.destroy()
        TestSuit.banner = null

        super.onDestroy()
    }

    /**
     * Every menu item, including the up arrow, closes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }
}
