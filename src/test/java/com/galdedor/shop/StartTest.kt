/*
 * Checks that a logged-in launch of MainActivity opens the home tab showing HomeFragment. It
 * checks that the two home lists fill from the server with three items each, that the member is
 * greeted by name, and that the image base URL is stored in the AppPrefs preferences.
 */
package com.galdedor.shop

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.fragments.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {
    @Test
    fun launcherShowsHomeFilledFromServerAndStoresBaseUrl() {
        loginAs()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        assertEquals(R.id.home, nav.selectedItemId)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        val top = activity.findViewById<RecyclerView>(R.id.hsv_fh)
        val arrived = activity.findViewById<RecyclerView>(R.id.recJust_Arrived)
        // Both lists load asynchronously, so their counts are asserted only after each holds
        // something.
        waitFor("home lists") { (top.adapter?.itemCount ?: 0) > 0 && (arrived.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Hello Asha Verma", activity.window.decorView.text(R.id.txt_homeusername))
        assertEquals(3, top.adapter!!.itemCount)
        assertEquals(3, arrived.adapter!!.itemCount)
        // The preference is written asynchronously, so the test waits until it differs from the
        // default before comparing it with the server's base URL plus "images/".
        waitFor("base url") { activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getString("base_url", "") != "" }
        assertEquals(server.baseUrl + "images/", activity.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getString("base_url", ""))
    }
}
