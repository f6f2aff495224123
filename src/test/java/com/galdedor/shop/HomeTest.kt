/*
 * Drives MainActivity under Robolectric against the server AppTestBase starts, checking that
 * home-screen taps launch the right screens with the right extras and that the image slider turns
 * pages on its own. Every launch check reads the intent through started, which takes it off the
 * shadow activity's queue, so each assert has to follow its own click in the same order. The
 * slider test moves the main looper's clock by HomeFragment.AUTO_SLIDE_INTERVAL so that each step
 * fires one automatic slide.
 */
package com.galdedor.shop

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestBase() {
    /**
     * nextStartedActivity removes the intent it returns, so each call sees the launch after the
     * one before; with nothing queued it gives null and the caller's component!! throws.
     */
    private fun started(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun homeOpensCategoriesProductsAndRechargeScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val top = main.findViewById<RecyclerView>(R.id.hsv_fh)
        val arrived = main.findViewById<RecyclerView>(R.id.recJust_Arrived)
        // Both lists must hold their 3 rows before any tap, or clickRow finds no view holder and
        // its !! throws.
        waitFor("lists") { (top.adapter?.itemCount ?: 0) == 3 && (arrived.adapter?.itemCount ?: 0) == 3 }
        // Taps the categorycard view inside row 1 rather than the row, and expects the second
        // category, Electronics, to reach SubCategorylistActivity by name.
        top.clickRow(1, R.id.categorycard)
        started(main).let { assertEquals(SubCategorylistActivity::class.java.name, it.component!!.className); assertEquals("Electronics", it.getStringExtra("CATEGORY_NAME")) }
        arrived.clickRow(1)
        // The product id travels as a string extra, "2" for the second newly arrived product.
        started(main).let { assertEquals(Product_view::class.java.name, it.component!!.className); assertEquals("2", it.getStringExtra("product_id")) }
        main.findViewById<View>(R.id.cl_helectricty).performClick()
        started(main).let { assertEquals(Bbps_form::class.java.name, it.component!!.className); assertEquals("Electricity", it.getStringExtra("services")) }
        // Each tile is clicked and checked before the next one, so started always pops the intent
        // of the tile just tapped; mapOf keeps this insertion order.
        mapOf(R.id.cl_homerecharge to MobileandDTHrechargeFormActivity::class.java, R.id.cl_dthrecharge to DTHRechargeActivity::class.java,
            R.id.card_morerecharge to RechargeandservicesActivity::class.java, R.id.iv_hf_moretopcategories to CategorylistActivity::class.java)
            .forEach { (id, screen) -> main.findViewById<View>(id).performClick(); assertEquals(screen.name, started(main).component!!.className) }
    }

    @Test
    fun sliderPagesWithDotsThatFollowAndSlidesByItself() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        val dots = main.findViewById<LinearLayout>(R.id.dotsLayout)
        // Dot colours are read only once the pager and the dot row both hold 3 entries, so
        // getChildAt(0) and getChildAt(1) exist.
        waitFor("slider") { (pager.adapter?.itemCount ?: 0) == 3 && dots.childCount == 3 }
        val black = main.getColor(android.R.color.black)
        assertEquals(black, (dots.getChildAt(0) as TextView).currentTextColor)
        // One interval of looper time lets one automatic slide run, moving page 0 to 1, and the
        // test then expects dot 1 to be black.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(HomeFragmentDelay))
        assertEquals(1, pager.currentItem)
        assertEquals(black, (dots.getChildAt(1) as TextView).currentTextColor)
        // Jumping straight to the last page without animation, one more interval should wrap the
        // slider from page 2 back to 0.
        pager.setCurrentItem(2, false)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(HomeFragmentDelay))
        assertEquals(0, pager.currentItem)
    }

    /**
     * Read from HomeFragment, so the looper steps above always match the slider's own timer.
     */
    private val HomeFragmentDelay = com.galdedor.shop.fragments.HomeFragment.AUTO_SLIDE_INTERVAL
}
