/*
 * Launches the app's launcher activity, falling back to MainActivity if the manifest names none,
 * and waits until the home screen's three lists and first slider image have loaded. It then lays
 * the window out at a fixed size and prints every visible text. Finally it draws the screen into
 * target/start-screen.png. Native graphics mode is set so that drawing into the bitmap renders the
 * real views.
 */
package com.galdedor.shop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start command (see README): launches the manifest's launcher activity against the
 * stand-in, prints what the first screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        val pm = RuntimeEnvironment.getApplication().packageManager
        val launch = pm.getLaunchIntentForPackage("com.galdedor.shop") ?: Intent(context, MainActivity::class.java)
        // The launcher class is loaded by name and cast to a MainActivity subclass; asSubclass
        // throws ClassCastException if the manifest names some other activity.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(MainActivity::class.java), launch).setup().get()
        val lists = listOf(R.id.hsv_fh, R.id.recJust_Arrived, R.id.viewPager).map { activity.findViewById<View>(it) }
        // Each view counts as filled once its adapter, whether from a RecyclerView or a
        // ViewPager2, has at least one item.
        waitFor("home screen") { lists.all { (((it as? RecyclerView)?.adapter ?: (it as? androidx.viewpager2.widget.ViewPager2)?.adapter)?.itemCount ?: 0) > 0 } }
        // ViewPager2's first child is its internal RecyclerView, which gives access to the holder
        // of page 0.
        val pager = activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        // The slider image is set asynchronously, so the screenshot waits until the first page's
        // ImageView has a drawable.
        waitFor("slider image") { pager.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.ImageView>(R.id.imageView)?.drawable != null }
        val root = activity.window.decorView
        // The decor view is measured and laid out at exactly 1080 × 2200 pixels; without this the
        // view would have no size to draw into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2200)
        println("Screen: ${activity.javaClass.simpleName}")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(1080, 2200, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value 100 has no effect; outputStream throws if the
        // target directory does not exist.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start-screen.png")
    }

    /**
     * Prints the non-blank text of each visible TextView, depth first; a hidden group's whole
     * subtree is skipped, even children that are visible themselves.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
