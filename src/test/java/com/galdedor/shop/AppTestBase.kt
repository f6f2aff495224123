package com.galdedor.shop

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

/** Starts a fresh stand-in server for each test and points ApiClient and the checkout page at it. */
abstract class AppTestBase {
    protected lateinit var server: StubServer
    protected val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer().start()
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
        System.setProperty(ApiClient.WEB_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Lets the stand-in answer and the main looper run until [done] holds (10 s at most), moving
     * the looper's clock on by [stepMs] each turn (0 runs no delayed task before its time).
     */
    protected fun waitFor(what: String = "condition", stepMs: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMs))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    protected fun waitForToast(text: String) = waitFor("toast '$text'") { ShadowToast.getTextOfLatestToast()?.toString()?.contains(text) == true }

    protected fun loginAs(code: String = "GD100001", name: String = "Asha Verma") {
        context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("isLoggedIn", true).putString("UserId", code).putString("UserCode", code)
            .putString("FullName", name).putString("EmailId", "asha@galdedor.test").putString("PhoneNumber", "9876500001").apply()
    }

    /** Does what a pull on the list does: calls the refresh layout's listener. */
    protected fun pull(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) =
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /** What the stand-in now holds for member [code], read through the app's own API call. */
    protected fun member(code: String) =
        ApiClient.getInstance().getUserData(com.galdedor.shop.models.UserdashboardRequest(code)).execute().body()!!.data!!

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lays the list out and gives row [position], if the list has it. */
    protected fun androidx.recyclerview.widget.RecyclerView.row(position: Int): View? {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)?.itemView
    }

    /** Lays the list out and taps row [position], or the view [id] inside it. */
    protected fun androidx.recyclerview.widget.RecyclerView.clickRow(position: Int, id: Int? = null) {
        val row = row(position)!!
        (if (id == null) row else row.findViewById(id)).performClick()
    }

    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Types [typed] into the field, waits for the drop-down to hold [shown] rows and taps row [row]. */
    protected fun android.widget.AutoCompleteTextView.pick(typed: String, shown: Int, row: Int) {
        requestFocus()
        setText(typed)
        waitFor("filtered list") { adapter.count == shown }
        showDropDown()
        val rows = (android.widget.AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }
            .get(this) as android.widget.ListPopupWindow).listView!!
        idle()
        rows.performItemClick(rows.getChildAt(row), row, row.toLong())
    }
}
