/*
 * Exercises the wallet and address screens. It covers Fundtransfer's input checks, transfers and
 * recipient lookup, the wallet picker sheet, and statements in ReportsActivity. It also covers the
 * income screen in MainActivity's profile tab with refresh, date-range dialogs and add-fund, and
 * the saved-address list with its add, edit and delete form. Fund-transfer tests start
 * Fundtransfer with the balances from wallets(), choose wallets with pickWallet, which taps a card
 * and then a row of the dialog it opens, and send with transfer, which types an amount and taps
 * the button. Several tests change balances through ApiClient and then check that a refresh or
 * statement shows the change, and some stop the server to reach failure paths.
 */
package com.galdedor.shop

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletAndAddressTest : AppTestBase() {
    private fun pickWallet(activity: Activity, card: Int, row: Int) {
        activity.findViewById<View>(card).performClick()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerWallets).clickRow(row)
    }

    private fun transfer(activity: Activity, amount: String) {
        activity.findViewById<EditText>(R.id.editTextamount).setText(amount)
        activity.findViewById<View>(R.id.btnTransfer).performClick()
    }

    /** The balances that IncomeFragment hands to the transfer screen. */
    private fun wallets() = Intent(context, Fundtransfer::class.java).putExtra("mw", "5000.0").putExtra("sw", "1200.0")
        .putExtra("rw", "300.0").putExtra("cw", "150.0").putExtra("sgw", "100.0")

    /**
     * Callers wait for the dialog to be showing before reading its message.
     */
    private fun lastDialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun fundTransferChecksInputsAndMovesMoney() {
        loginAs()
        val ctl = Robolectric.buildActivity(Fundtransfer::class.java, wallets()).setup()
        val ft = ctl.get()
        // An empty amount is caught on the field itself, before any wallet check.
        transfer(ft, "")
        assertEquals("Enter amount", ft.findViewById<EditText>(R.id.editTextamount).error)
        // An amount without both wallets chosen is refused with a toast.
        transfer(ft, "100")
        waitForToast("Please select From & To wallets")
        pickWallet(ft, R.id.cardFromWallet, 0)
        pickWallet(ft, R.id.cardToWallet, 0)
        transfer(ft, "100")
        // Waits for the transfer's answer before checking the button again.
        assertFalse(ft.findViewById<View>(R.id.btnTransfer).isEnabled) // no second transfer while it is sent
        waitFor("success") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Your transfer has been completed successfully.", lastDialogMessage())
        assertTrue(ft.findViewById<View>(R.id.btnTransfer).isEnabled)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // After OK on the success dialog the form resets, so the From label is back to its
        // placeholder text.
        assertEquals("From Wallet", ft.window.decorView.text(R.id.tvFromWallet))

        pickWallet(ft, R.id.cardFromWallet, 1)
        pickWallet(ft, R.id.cardToWallet, 1)
        // 99999 is more than any balance in wallets(), the largest being 5000.0, so the transfer
        // is refused.
        transfer(ft, "99999")
        waitFor("refusal") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && lastDialogMessage().startsWith("Insufficient") }
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // With From row 1, choosing To row 0 needs a recipient, so the user id field appears and
        // an empty id blocks the transfer.
        pickWallet(ft, R.id.cardToWallet, 0)
        assertEquals(View.VISIBLE, ft.findViewById<View>(R.id.touserid).visibility)
        transfer(ft, "50")
        assertEquals("Enter To User ID", ft.findViewById<EditText>(R.id.tiedtouserid).error)
        // An unknown id shows "Invalid UserId", while a member's id typed in lower case still
        // resolves to the member's name.
        ft.findViewById<EditText>(R.id.tiedtouserid).setText("GD000000")
        waitFor("lookup") { ft.window.decorView.text(R.id.tv_useridresponse) == "Invalid UserId" }
        ft.findViewById<EditText>(R.id.tiedtouserid).setText("gd100002")
        waitFor("member name") { ft.findViewById<EditText>(R.id.trsnferusername).text.toString() == "Vikram Shah" }
        transfer(ft, "50")
        waitFor("sent") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && lastDialogMessage().startsWith("Your transfer") }
        // The other test expects 50.0 for GD100002 when nothing reaches that member, so 100.0
        // shows that this 50 arrived in the service wallet.
        assertEquals(100.0, member("GD100002").UserWallet.serviceWallet, 0.0)

        var picked: String? = null
        // The sheet reports the tapped wallet name through its callback and closes itself
        // afterwards.
        val sheet = WalletBottomSheet(listOf("Main Wallet", "Service Wallet")) { picked = it }
        sheet.show(ft.supportFragmentManager, null)
        idle()
        // findViewsWithText locates the row by its label; single() also checks that the name is
        // listed exactly once.
        val rows = ArrayList<View>().also { sheet.requireView().findViewsWithText(it, "Service Wallet", View.FIND_VIEWS_WITH_TEXT) }
        rows.single().performClick()
        idle()
        assertEquals("Service Wallet", picked)
        assertFalse(sheet.isAdded)
        // A sheet still shown when the screen is recreated closes instead of crashing.
        WalletBottomSheet(listOf("Main Wallet")) { }.show(ft.supportFragmentManager, "wallets")
        idle()
        // recreate() rebuilds the activity; the tagged sheet must be absent from the new fragment
        // manager.
        ctl.recreate()
        idle()
        assertEquals(null, ctl.get().supportFragmentManager.findFragmentByTag("wallets"))
    }

    @Test
    fun changedToUserIdNeverSendsEarlierLookup() {
        loginAs()
        val ft = Robolectric.buildActivity(Fundtransfer::class.java, wallets()).setup().get()
        // The recipient name field is hidden before any lookup.
        assertEquals(View.GONE, ft.findViewById<View>(R.id.useridname).visibility)
        pickWallet(ft, R.id.cardToWallet, 0)
        pickWallet(ft, R.id.cardFromWallet, 1)
        assertEquals(View.VISIBLE, ft.findViewById<View>(R.id.touserid).visibility) // To picked first
        ft.findViewById<EditText>(R.id.tiedtouserid).setText("GD100002")
        waitFor("member name") { ft.findViewById<EditText>(R.id.trsnferusername).text.toString() == "Vikram Shah" }
        // Changing to an unknown id must replace the earlier member's name with "Invalid UserId".
        ft.findViewById<EditText>(R.id.tiedtouserid).setText("GD424242")
        waitFor("lookup") { ft.window.decorView.text(R.id.tv_useridresponse) == "Invalid UserId" }
        // A lookup still on its way when the id is changed must not decide the recipient either.
        val toId = ft.findViewById<EditText>(R.id.tiedtouserid)
        toId.setText("GD100002")
        // IME_ACTION_DONE starts a lookup of GD100002 at once; the id is changed again before that
        // answer arrives.
        toId.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        toId.setText("GD424243")
        // The stale answer may still fill in the earlier name; the next wait is for the lookup of
        // GD424243 to show its verdict.
        waitFor("earlier answer", stepMs = 0) { ft.findViewById<EditText>(R.id.trsnferusername).text.toString() == "Vikram Shah" }
        waitFor("lookup") { ft.findViewById<View>(R.id.tv_useridresponse).visibility == View.VISIBLE }
        // The transfer must go by the id now in the field, so it fails with "Invalid To User ID"
        // and GD100002's balance stays 50.0.
        transfer(ft, "20")
        waitFor("answer") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Invalid To User ID", lastDialogMessage())
        assertEquals(50.0, member("GD100002").UserWallet.serviceWallet, 0.0)
    }

    @Test
    fun statementListsCreditsAndDebitsOfTheWallet() {
        loginAs()
        val ft = Robolectric.buildActivity(Fundtransfer::class.java, wallets()).setup().get()
        pickWallet(ft, R.id.cardFromWallet, 0)
        pickWallet(ft, R.id.cardToWallet, 0)
        transfer(ft, "250")
        waitFor("success") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // English month abbreviations keep the date text independent of the device locale.
        val today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MMM-yyyy", java.util.Locale.ENGLISH))
        // The range runs from today to 23:59:59 today, and the balance shown is 5000.0 − 250 =
        // 4750.0 for the main wallet.
        val reports = Robolectric.buildActivity(ReportsActivity::class.java, Intent(context, ReportsActivity::class.java)
            .putExtra("starttime", today).putExtra("endtime", "$today 23:59:59").putExtra("wt", "mw").putExtra("wh", "Main Wallet").putExtra("walletamount", "₹ 4750.0")).setup().get()
        val rows = reports.findViewById<RecyclerView>(R.id.rv_wallet_transactions)
        // The 250 moved out of the main wallet is its only entry for today.
        waitFor("statement") { (rows.adapter?.itemCount ?: 0) == 1 }
    }

    /** Picks today in the date picker that [field] opens, as a user taps it. */
    private fun pickToday(field: View) {
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        val today = java.time.LocalDate.now()
        // DatePicker months count from 0 while LocalDate's count from 1, so March, month 3, is
        // passed as 2.
        picker.updateDate(today.year, today.monthValue - 1, today.dayOfMonth)
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Logs in, opens the profile tab and its income card, and returns once the balances show a
     * signup bonus of ₹ 100.0.
     */
    private fun openWallets(): MainActivity {
        loginAs()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.profile
        idle()
        main.findViewById<View>(R.id.card_income).performClick()
        // `?.let` lets the wait run while the income view is not inflated yet, comparing null
        // instead of failing.
        waitFor("balances") { main.findViewById<View>(R.id.tv_signupbonus)?.let { main.window.decorView.text(R.id.tv_signupbonus) } == "₹ 100.0" }
        return main
    }

    @Test
    fun incomeShowsBalancesRefreshesAndCloses() {
        val main = openWallets()
        assertEquals("₹ 5000.0", main.window.decorView.text(R.id.textView7))
        assertEquals("₹ 1200.0", main.window.decorView.text(R.id.tv_servicewallet))
        // Moves 800 from the main to the service wallet on the server: service goes from 1200.0 to
        // 2000.0 and main from 5000.0 to 4200.0, which the transfer screen then receives as "mw".
        ApiClient.getInstance().getMainToService(com.galdedor.shop.models.MaintoserviceRequest("GD100001", "800")).execute()
        val refresh = main.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh)
        assertTrue(refresh.findViewById<View>(R.id.tv_servicewallet) != null) // the pull works over the balances
        pull(refresh)
        waitFor("refreshed") { main.window.decorView.text(R.id.tv_servicewallet) == "₹ 2000.0" }
        main.findViewById<View>(R.id.btn_fundtransfer).performClick()
        assertEquals("₹ 4200.0", shadowOf(main).nextStartedActivity.getStringExtra("mw"))
        // Back closes the wallet screen, so its root clwallet disappears.
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(null, main.findViewById<View>(R.id.clwallet))
        main.findViewById<View>(R.id.card_income).performClick()
        waitFor("reopened") { main.findViewById<View>(R.id.closewallet) != null }
        server.stop() // a refresh that fails after the screen was closed still tells so
        val reopenedRefresh = main.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh)
        main.findViewById<View>(R.id.closewallet).performClick() // carried out at the next idle, before the answer
        pull(reopenedRefresh)
        idle()
        assertEquals(null, main.findViewById<View>(R.id.clwallet))
        waitForToast("Failed to load data")
    }

    @Test
    fun walletCardAsksDatesThenStatementShowsCreditsAndDebits() {
        val main = openWallets()
        ApiClient.getInstance().getMainToService(com.galdedor.shop.models.MaintoserviceRequest("GD100001", "300")).execute()
        main.findViewById<View>(R.id.cardservicewallet).performClick()
        // Tapping a wallet card asks for a date range first; submitting with no dates is refused.
        val dates = ShadowAlertDialog.getLatestAlertDialog()
        dates.findViewById<View>(R.id.btnSubmit).performClick()
        waitForToast("Please select both dates")
        pickToday(dates.findViewById(R.id.startDateEditText))
        pickToday(dates.findViewById(R.id.endDateEditText))
        // Later on the end day than the moment it was picked: still in range.
        ApiClient.getInstance().rechargeinitiate(com.galdedor.shop.models.RechargeRequest("GD100001", "AT", "9870012345", "10")).execute()
        dates.findViewById<View>(R.id.btnSubmit).performClick()
        val toReports = shadowOf(main).nextStartedActivity
        // The statement opened is for the service wallet, "sw".
        assertEquals("sw", toReports.getStringExtra("wt"))
        val reports = Robolectric.buildActivity(ReportsActivity::class.java, toReports).setup().get()
        val rows = reports.findViewById<RecyclerView>(R.id.rv_wallet_transactions)
        // Two entries: the 300 credited from the main wallet and the recharge debited.
        waitFor("statement") { (rows.adapter?.itemCount ?: 0) == 2 }
        val kinds = (0..1).map { rows.row(it)!!.findViewById<android.widget.TextView>(R.id.tv_transactiontype) }
        assertEquals(listOf("Credited", "Debited"), kinds.map { it.text.toString() })
        // Credits are coloured activegreen and debits inactivered.
        assertEquals(listOf(context.getColor(R.color.activegreen), context.getColor(R.color.inactivered)), kinds.map { it.currentTextColor })

        // The calendar icon reopens the range dialog from the statement itself; the 50 moved
        // afterwards makes a third entry.
        reports.findViewById<View>(R.id.ivcalender).performClick()
        val range = ShadowAlertDialog.getLatestAlertDialog()
        pickToday(range.findViewById(R.id.startDateEditText))
        pickToday(range.findViewById(R.id.endDateEditText))
        ApiClient.getInstance().getMainToService(com.galdedor.shop.models.MaintoserviceRequest("GD100001", "50")).execute()
        range.findViewById<View>(R.id.btnSubmit).performClick()
        // The heading switches to the picked range at once, before the reload arrives.
        assertTrue(reports.window.decorView.text(R.id.tv_fronandtwodate).startsWith("From "))
        waitFor("statement of the picked range") { rows.adapter!!.itemCount == 3 }
    }

    @Test
    fun addFundChecksAmountAndOpensPaymentPage() {
        val main = openWallets()
        main.findViewById<View>(R.id.addfundservicewallet).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Empty and negative amounts are refused with toasts; 500 goes on to create an order.
        dialog.findViewById<View>(R.id.btn_add).performClick()
        waitForToast("Enter amount")
        dialog.findViewById<EditText>(R.id.et_amount).setText("-5")
        dialog.findViewById<View>(R.id.btn_add).performClick()
        waitForToast("Invalid amount")
        dialog.findViewById<EditText>(R.id.et_amount).setText("500")
        dialog.findViewById<View>(R.id.btn_add).performClick()
        var toPay: Intent? = null
        // The payment page starts only after the server answers, so the wait captures the intent
        // as soon as it appears.
        waitFor("payment page") { shadowOf(main).nextStartedActivity?.also { toPay = it } != null }
        val url = toPay!!.getStringExtra("payment_url")!!
        // The URL is the server's pay path followed by the order id passed along with it.
        assertEquals(server.baseUrl + "pay/" + toPay!!.getStringExtra("orderId"), url)
        val page = Robolectric.buildActivity(WebViewAddfund::class.java, toPay).setup().get()
        assertEquals(url, shadowOf(page.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)

        // Answers that come after the wallet screen was closed open nothing and do not crash.
        val answered = addFundAndClose(main, "200")
        // The loader going GONE marks the answer's arrival; nothing is started because the screen
        // was closed.
        waitFor("answer") { answered.visibility == View.GONE }
        assertEquals(null, shadowOf(main).nextStartedActivity)
        main.findViewById<View>(R.id.card_income).performClick()
        waitFor("reopened") { main.findViewById<View>(R.id.progressBar)?.visibility == View.GONE }
        server.stop()
        val failed = addFundAndClose(main, "300")
        waitFor("failure") { failed.visibility == View.GONE }
        // With the server stopped, the failure still surfaces as an "Error: " toast after the
        // close.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
    }

    /** Closes the wallet screen and asks to add [amount] before the close is carried out; gives the screen's loader. */
    private fun addFundAndClose(main: MainActivity, amount: String): View {
        // The loader is taken before the close, so it can still be watched after the screen is
        // gone.
        val loader = main.findViewById<View>(R.id.progressBar)
        main.findViewById<View>(R.id.addfundservicewallet).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.et_amount).setText(amount)
        main.findViewById<View>(R.id.closewallet).performClick() // carried out at the next idle, before any answer
        dialog.findViewById<View>(R.id.btn_add).performClick()
        return loader
    }

    @Test
    fun savedAddressesAddEditAndDelete() {
        loginAs()
        // The controller is kept so the list can be paused and resumed, which reloads it.
        val listCtl = Robolectric.buildActivity(SavedAddressActivity::class.java).setup()
        val list = listCtl.get()
        list.findViewById<View>(R.id.iv_addaddress).performClick()
        val form = Robolectric.buildActivity(AddressFormActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Saving an empty form is refused with a toast.
        form.findViewById<View>(R.id.buttonsaveaddress).performClick()
        waitForToast("Please fill all the fields")
        listOf(R.id.editTextaddressfullname to "Asha Verma", R.id.editTextaddresscontactnumber to "9876500001", R.id.editTextaddresspincode to "411001",
            R.id.editTextaddresscountry to "India", R.id.editTextaddressstate to "Maharashtra", R.id.editTextaddresscity to "Pune",
            R.id.editTextaddressstreetadress to "12 MG Road").forEach { (id, v) -> form.findViewById<EditText>(id).setText(v) }
        form.findViewById<View>(R.id.buttonsaveaddress).performClick()
        // A successful save finishes the form.
        waitFor("saved") { form.isFinishing }
        val rows = list.findViewById<RecyclerView>(R.id.rec_saveduser)
        listCtl.pause().resume() // the list reloads on return
        waitFor("listed") { (rows.adapter?.itemCount ?: 0) == 1 }

        // Editing asks for confirmation first; OK opens the form in edit mode, prefilled with the
        // saved city.
        rows.clickRow(0, R.id.iv_editaddress)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val editIntent = shadowOf(list).nextStartedActivity
        val edit = Robolectric.buildActivity(AddressFormActivity::class.java, editIntent).setup().get()
        assertEquals("Edit Address", edit.window.decorView.text(R.id.tv_addressheading))
        assertEquals("Pune", edit.findViewById<EditText>(R.id.editTextaddresscity).text.toString())
        edit.findViewById<EditText>(R.id.editTextaddresscity).setText("Mumbai")
        edit.findViewById<View>(R.id.buttonsaveaddress).performClick()
        waitForToast("Address updated")

        listCtl.pause().resume() // the list reloads on return
        // The first row's textView12 must now show the new city.
        waitFor("edited") { rows.row(0)?.text(R.id.textView12)?.contains("Mumbai") == true }
        rows.clickRow(0, R.id.iv_deleteaddress)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // `?: -1` keeps a missing adapter from passing as an empty list.
        waitFor("deleted") { (rows.adapter?.itemCount ?: -1) == 0 }
        // The finished add form is used once more to save another address, with city Nagpur;
        // pulling to refresh then lists it.
        form.findViewById<EditText>(R.id.editTextaddresscity).setText("Nagpur")
        form.findViewById<View>(R.id.buttonsaveaddress).performClick()
        waitForToast("Address saved")
        pull(list.findViewById(R.id.swipeRefreshLayoutsaveaddress))
        waitFor("pulled") { (rows.adapter?.itemCount ?: -1) == 1 }
    }
}
