/*
 * Drives the shop screens under Robolectric against the shared `server`. It covers category
 * browsing down to product lists, and the product page with stock, colour choice and add-to-cart.
 * It also covers a guest add that detours through login, cart quantity changes and removal, the
 * checkout page, and the shop tab's featured list and cart badge. Each test builds activities with
 * Robolectric, follows the intents they start through shadowOf(...).nextStartedActivity into the
 * next screen, and waits on views for answers that arrive asynchronously. Tests needing a member
 * call loginAs() first, and some change server state through ApiClient before reading it back on
 * screen.
 */
package com.galdedor.shop

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShopTest : AppTestBase() {
    /**
     * Treats a list whose adapter is not attached yet as empty, so wait conditions can be checked
     * before the screen has loaded.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /**
     * Opens the product detail screen with the two extras it reads; the name is just "P" plus the
     * id, e.g. id "2" gives "P2". It returns the controller so a test can also save the activity's
     * instance state.
     */
    private fun productScreen(id: String) = Robolectric.buildActivity(Product_view::class.java,
        Intent(context, Product_view::class.java).putExtra("product_id", id).putExtra("product_name", "P$id")).setup()

    private fun productView(id: String) = productScreen(id).get()

    @Test
    fun categoryGridLeadsToSubcategoriesAndAllProducts() {
        val list = Robolectric.buildActivity(CategorylistActivity::class.java).setup().get()
        val grid = list.findViewById<RecyclerView>(R.id.recyclerViewCategory)
        // The server returns three categories; the click below hits the card of the second row,
        // index 1, whose id must be "102".
        waitFor("categories") { grid.count() == 3 }
        grid.clickRow(1, R.id.categorycard)
        val toSubs = shadowOf(list).nextStartedActivity
        assertEquals("102", toSubs.getStringExtra("CATEGORY_ID"))
        // The started intent is replayed into a real SubCategorylistActivity, so the category id
        // travels the same way as in the app.
        val subs = Robolectric.buildActivity(SubCategorylistActivity::class.java, toSubs).setup().get()
        waitFor("subcategories") { subs.findViewById<RecyclerView>(R.id.recyclerViewSubCategory).count() == 2 }
        // The floating button skips the subcategory choice and lists every product of the
        // category.
        subs.findViewById<View>(R.id.floatingActionButton).performClick()
        val products = Robolectric.buildActivity(Categorywise_Product_List::class.java, shadowOf(subs).nextStartedActivity).setup().get()
        waitFor("all products of the category") { products.findViewById<RecyclerView>(R.id.rvProducts).count() == 2 }
        // With products present, the empty-state animation stays hidden.
        assertEquals(View.GONE, products.findViewById<View>(R.id.lottieAnimationView).visibility)

        // Category 110 with subcategory 206 has no products, so the same screen must show the
        // animation instead.
        val empty = Robolectric.buildActivity(Categorywise_Product_List::class.java, Intent(context, Categorywise_Product_List::class.java)
            .putExtra("CATEGORY_ID", "110").putExtra("SUBCATEGORY_ID", "206").putExtra("CATEGORY_NAME", "Featured").putExtra("SUBCATEGORY_NAME", "Home Decor")).setup().get()
        waitFor("empty list") { empty.findViewById<View>(R.id.lottieAnimationView).visibility == View.VISIBLE }
    }

    @Test
    fun productViewChecksStockAndChoicesThenAddsToCart() {
        loginAs()
        // Product 3 is out of stock: once its detail has loaded, the add button shows that text
        // and is disabled.
        val outOfStock = productView("3")
        val button3 = outOfStock.findViewById<Button>(R.id.btn_addtocart)
        waitFor("detail") { button3.text == "Out Of Stock" }
        assertFalse(button3.isEnabled)

        // The controller is kept so the chosen colour can be read back from saved instance state.
        val kurtaScreen = productScreen("1")
        val kurta = kurtaScreen.get()
        val related = kurta.findViewById<RecyclerView>(R.id.rv_horizontal)
        waitFor("related") { related.count() == 2 }
        // Product 1's image pager holds two images.
        assertEquals(2, kurta.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.iv_activityproductimage).adapter!!.itemCount)
        // Tapping the first related product opens product 2's detail.
        related.clickRow(0)
        assertEquals("2", shadowOf(kurta).nextStartedActivity.getStringExtra("product_id"))
        // Adding to cart before a colour is chosen is refused with a toast.
        kurta.findViewById<View>(R.id.btn_addtocart).performClick()
        waitForToast("Please select a color")
        // The only row of the drop-down filtered by "Re" is Red, colour 2.
        kurta.findViewById<android.widget.AutoCompleteTextView>(R.id.tiet_Col).pick("Re", 1, 0)
        // The picked colour survives in the saved state under "selectedcolorid".
        assertEquals(2, android.os.Bundle().also { kurtaScreen.saveInstanceState(it) }.getInt("selectedcolorid"))

        val watch = productView("2")
        val button = watch.findViewById<Button>(R.id.btn_addtocart)
        // The button's text is set only after the screen has checked whether product 2 is already
        // in the cart, so the test waits for it.
        waitFor("cart check") { button.text == "Add to Cart" }
        button.performClick()
        waitForToast("One item added to cart.")
        // A successful add shows the cart popup, whose View Cart button opens UsercartActivity.
        assertEquals(View.VISIBLE, watch.findViewById<View>(R.id.cart_popup).visibility)
        watch.findViewById<View>(R.id.btn_view_cart).performClick()
        assertEquals(UsercartActivity::class.java.name, shadowOf(watch).nextStartedActivity.component!!.className)
        // A fresh detail screen for the same product now reports it as already in the cart.
        val again = productView("2").findViewById<Button>(R.id.btn_addtocart)
        waitFor("already in cart") { again.text == "Item already in cart" }
    }

    @Test
    fun guestAddToCartGoesThroughLogin() {
        // No loginAs() here, so the screen runs as a guest.
        val watch = productView("2")
        val button = watch.findViewById<Button>(R.id.btn_addtocart)
        waitFor("detail") { button.text == "Add to Cart" }
        button.performClick()
        // The guest's tap starts Login for a result instead of adding to the cart.
        val toLogin = shadowOf(watch).nextStartedActivityForResult.intent
        val login = Robolectric.buildActivity(Login::class.java, toLogin).setup().get()
        // Robolectric does not link the two activities by itself, so the detail screen is set as
        // Login's caller by hand.
        shadowOf(login).setCallingActivity(watch.componentName)
        login.findViewById<android.widget.EditText>(R.id.editTextEmail).setText("GD100001")
        login.findViewById<android.widget.EditText>(R.id.editTextPassword).setText("asha123")
        login.findViewById<View>(R.id.buttonLogin).performClick()
        waitFor("login") { login.isFinishing }
        // Handing Login's result back to the detail screen resumes the pending add, which confirms
        // with the usual toast.
        shadowOf(watch).receiveResult(toLogin, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        waitForToast("One item added to cart.")
    }

    @Test
    fun cartShowsTotalsChangesQuantityAndRemoves() {
        loginAs()
        val watch = productView("2")
        waitFor("detail") { watch.findViewById<Button>(R.id.btn_addtocart).text == "Add to Cart" }
        watch.findViewById<View>(R.id.btn_addtocart).performClick()
        waitForToast("One item added to cart.")
        val cart = Robolectric.buildActivity(UsercartActivity::class.java).setup().get()
        val rows = cart.findViewById<RecyclerView>(R.id.rec_usercart)
        waitFor("cart") { rows.count() == 1 }
        // One unit of product 2 costs ₹ 2999.0.
        assertEquals("₹ 2999.0", cart.window.decorView.text(R.id.tv_totalprice))
        // A second unit makes 2 × 2999.0 = 5998.0, and the expected amount payable, 5398.2, is
        // nine tenths of that.
        rows.clickRow(0, R.id.card_addquantity)
        waitFor("quantity 2") { cart.window.decorView.text(R.id.tv_totalitems) == "2" }
        assertEquals("₹ 5398.2", cart.window.decorView.text(R.id.tv_totalamount))
        rows.clickRow(0, R.id.card_subquantity)
        waitFor("quantity 1") { cart.window.decorView.text(R.id.tv_totalitems) == "1" }
        // Deleting asks for confirmation; only the positive button of the AppCompat dialog removes
        // the row.
        rows.clickRow(0, R.id.cardivdeleteproductitem)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("empty cart") { cart.window.decorView.text(R.id.tv_totalitems) == "0" }
        // With the cart empty, checkout leads back to MainActivity rather than to the payment
        // page.
        cart.findViewById<View>(R.id.btn_checkout).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
    }

    @Test
    fun checkoutPageOnThisMachineListsMembersCart() {
        loginAs()
        // Puts a cart row for the member directly through the API, so the cart screen has
        // something to check out.
        ApiClient.getInstance().addtocart(com.galdedor.shop.models.AddtocartRequest("GD100001", 5, 3, 0, 2, 1)).execute()
        val cart = Robolectric.buildActivity(UsercartActivity::class.java).setup().get()
        waitFor("cart") { cart.findViewById<RecyclerView>(R.id.rec_usercart).count() == 1 }
        cart.findViewById<View>(R.id.btn_checkout).performClick()
        // Checkout with a non-empty cart opens Webview, which must load the check page for this
        // member from the test server.
        val page = Robolectric.buildActivity(Webview::class.java, shadowOf(cart).nextStartedActivity).setup().get()
        val url = shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl
        assertEquals(server.baseUrl + "auth/CheckPage?pg=1&userIds=GD100001", url)
        // Fetches the page the WebView was given, to check that it lists the cart's earbuds and
        // the amount due.
        val html = java.net.URL(url).readText()
        assertTrue(html, html.contains("Earbuds × 2") && html.contains("Amount payable: ₹2098.6"))
    }

    @Test
    fun pullOnShopTabKeepsFeaturedProductsUpdatesBadgeAndEndsOffline() {
        loginAs()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Switches to the shop tab; idle() lets the tab's fragment start loading.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.shop
        idle()
        val grid = main.findViewById<RecyclerView>(R.id.recviewfeatureproduct)
        waitFor("featured") { grid.count() == 1 }
        // Changes the cart on the server behind the screen, so only a reload can bring the badge
        // to 4.
        ApiClient.getInstance().addtocart(com.galdedor.shop.models.AddtocartRequest("GD100001", 5, 3, 0, 4, 1)).execute()
        val refresh = main.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swiperefreshlayoutfeaturedproduct)
        // The spinner is switched on first, so its turning off marks the end of the reload.
        refresh.isRefreshing = true
        pull(refresh)
        waitFor("reloaded") { !refresh.isRefreshing && main.window.decorView.text(R.id.tv_cart_badge) == "4" }
        // The reload replaces the featured list rather than appending to it, so it still holds one
        // product.
        assertEquals(1, grid.count())
        grid.clickRow(0)
        assertEquals("6", shadowOf(main).nextStartedActivity.getStringExtra("product_id"))
        // With the server down, the reload fails, yet the spinner must still stop.
        server.stop()
        refresh.isRefreshing = true
        pull(refresh)
        waitFor("spinner off when the server can't be reached") { !refresh.isRefreshing }
    }

    @Test
    fun shopTabShowsFeaturedProductsAndCartBadge() {
        loginAs()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cart row is added before the shop tab opens, so the badge reads 3 on the first load.
        ApiClient.getInstance().addtocart(com.galdedor.shop.models.AddtocartRequest("GD100001", 5, 3, 0, 3, 1)).execute()
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.shop
        // Uses `?.` because the list is null until the shop fragment's view exists.
        waitFor("featured") { main.findViewById<RecyclerView>(R.id.recviewfeatureproduct)?.count() == 1 }
        waitFor("badge") { main.findViewById<View>(R.id.tv_cart_badge).visibility == View.VISIBLE }
        assertEquals("3", main.window.decorView.text(R.id.tv_cart_badge))
        main.findViewById<View>(R.id.morecategories).performClick()
        assertEquals(CategorylistActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.cart_container).performClick()
        assertEquals(UsercartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
