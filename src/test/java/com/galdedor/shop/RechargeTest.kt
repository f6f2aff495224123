package com.galdedor.shop

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RechargeTest : AppTestBase() {
    /**
     * setup() takes the activity through create, start and resume, so the pay button is ready on
     * return; only the amount varies, 299 for the success path and 5000 for the low-balance path.
     */
    private fun confirm(amount: String) = Robolectric.buildActivity(ConfirmRecharge::class.java, Intent(context, ConfirmRecharge::class.java)
        .putExtra("userId", "GD100001").putExtra("skey", "AT").putExtra("mobilenumber", "9870012345").putExtra("amount", amount)
        .putExtra("Desc", "1.5 GB/day").putExtra("Validity", "28 days").putExtra("operator", "Airtel").putExtra("circle", "Maharashtra")).setup().get()

    /**
     * Reads the newest AlertDialog's message; before any AlertDialog has shown there is none to
     * read.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun payFromServiceWalletSucceedsThenRefusesLowBalance() {
        val ok = confirm("299")
        ok.findViewById<Button>(R.id.buttonpay).performClick()
        // Checked straight after the click, before the looper runs the reply, so it sees the
        // button while the request is still out.
        assertFalse(ok.findViewById<Button>(R.id.buttonpay).isEnabled) // no second tap while it is sent
        waitFor("success dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(dialogMessage().contains("Amount: ₹299"))
        // After success the same button is relabelled and enabled again.
        assertEquals("Recharge More", ok.findViewById<Button>(R.id.buttonpay).text.toString())
        assertTrue(ok.findViewById<Button>(R.id.buttonpay).isEnabled)

        val low = confirm("5000")
        low.findViewById<Button>(R.id.buttonpay).performClick()
        // The success dialog from the first screen stays the latest until the refusal appears, so
        // this poll keeps reading its old message until the new one replaces it.
        waitFor("failure dialog") { dialogMessage().contains("Insufficient balance") }
    }

    /**
     * Unlike HomeTest's helper this returns only the class name, so callers cannot check extras;
     * it still pops the intent.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    @Test
    fun mobileFormLooksUpNumberAndFiltersPlans() {
        loginAs()
        val form = Robolectric.buildActivity(MobileandDTHrechargeFormActivity::class.java).setup().get()
        val decor = form.window.decorView
        // The balance arrives from the server after start, so it is awaited rather than read at
        // once.
        waitFor("wallet line") { decor.text(R.id.tv_rechargeformbalence) == "Service Wallet : ₹ 1200.0" }
        val plans = form.findViewById<RecyclerView>(R.id.recyclerViewPlans)
        val tabs = form.findViewById<TabLayout>(R.id.tabRechargeType)
        // A full ten-digit number sets off the lookup; the test expects operator Airtel and three
        // plan tabs.
        form.findViewById<EditText>(R.id.edittextmobilenoforrecharge).setText("9870012345")
        waitFor("plans") { tabs.tabCount == 3 }
        assertEquals("Airtel", decor.text(R.id.tv_selectoperator))
        assertEquals(listOf("Unlimited", "Data", "Talktime"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        // The first tab, Unlimited, shows 2 plans.
        assertEquals(2, plans.adapter!!.itemCount)
        val amount = form.findViewById<EditText>(R.id.edittextrechargeamount)
        // Typing an amount narrows the list at once: 700 leaves 1 plan, 5000 leaves none and shows
        // the no-pack text, and clearing it gives 5 rows, not the 2 the tab began with.
        amount.setText("700")
        assertEquals(1, plans.adapter!!.itemCount)
        amount.setText("5000")
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.tv_nopackfound).visibility)
        assertEquals("No pack found", decor.text(R.id.tv_nopackfound))
        amount.setText("")
        assertEquals(5, plans.adapter!!.itemCount)
        assertEquals(View.GONE, form.findViewById<View>(R.id.tv_nopackfound).visibility)

        // The btnMore view inside row 0 opens a detail dialog, while a tap on the row itself asks
        // for confirmation.
        plans.clickRow(0, R.id.btnMore)
        assertEquals("1 GB data", ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.tvDetail).text.toString())
        plans.clickRow(0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs what the positive tap queued on the main looper before the started intent is read.
        idle()
        val toConfirm = shadowOf(form).nextStartedActivityForResult.intent
        // The chosen plan's amount and the looked-up operator's skey are passed on to the confirm
        // screen.
        assertEquals("19", toConfirm.getStringExtra("amount"))
        assertEquals("AT", toConfirm.getStringExtra("skey"))
    }

    @Test
    fun circleAndOperatorChosenAfterLookupGiveTheirPlans() {
        loginAs()
        val form = Robolectric.buildActivity(MobileandDTHrechargeFormActivity::class.java).setup().get()
        val plans = form.findViewById<RecyclerView>(R.id.recyclerViewPlans)
        // Gives null until row 0 is laid out, so the waits below just keep polling.
        fun firstPrice() = plans.row(0)?.text(R.id.textView14)
        form.findViewById<EditText>(R.id.edittextmobilenoforrecharge).setText("7012345678")
        // 7012345678 is expected to look up as Jio in Delhi NCR, whose first plan costs ₹314.
        waitFor("Jio Delhi NCR plans") { firstPrice() == "₹314" }
        form.findViewById<View>(R.id.tv_selectcircle).performClick()
        // Row 2 of the circle dialog is expected to be Karnataka, changing the first price to
        // ₹319.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<RecyclerView>(R.id.recyclercircle).clickRow(2)
        waitFor("Jio Karnataka plans") { firstPrice() == "₹319" }
        form.findViewById<View>(R.id.tv_selectoperator).performClick()
        // Row 3 of the operator dialog is expected to be BSNL, and the confirm intent then carries
        // skey BS with amount 339.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<RecyclerView>(R.id.recyclerViewOperators).clickRow(3)
        waitFor("BSNL Karnataka plans") { firstPrice() == "₹339" }
        plans.clickRow(0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val toConfirm = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(listOf("BS", "339"), listOf(toConfirm.getStringExtra("skey"), toConfirm.getStringExtra("amount")))
    }

    @Test
    fun guestSeesLoginPromptsAndContactPickerAsksPermission() {
        val form = Robolectric.buildActivity(MobileandDTHrechargeFormActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.edittextmobilenoforrecharge).setText("9870012345")
        waitFor("tabs") { form.findViewById<TabLayout>(R.id.tabRechargeType).tabCount == 3 }
        // Without loginAs the balance line shows a login prompt instead of a figure.
        assertEquals("Login To View", form.window.decorView.text(R.id.tv_rechargeformbalence))
        form.findViewById<RecyclerView>(R.id.recyclerViewPlans).clickRow(0)
        // Confirming a plan as a guest gives a login dialog instead of starting the confirm
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("You must login to proceed with recharge.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // The first tap only asks for READ_CONTACTS; after it is granted a second tap opens the
        // contact picker for a result.
        form.findViewById<View>(R.id.contact_picker_icon).performClick()
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), shadowOf(form).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(form.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        form.findViewById<View>(R.id.contact_picker_icon).performClick()
        assertEquals(Intent.ACTION_PICK, shadowOf(form).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun confirmScreenChangesPlanAndAsksBeforeLeaving() {
        val screen = confirm("299")
        assertEquals("Pay ₹ 299", screen.findViewById<Button>(R.id.buttonpay).text.toString())
        // The close icon asks first, and only the positive answer finishes the screen.
        screen.findViewById<View>(R.id.closerconfirmeachrage).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
        val again = confirm("299")
        // Back shows the same kind of exit question instead of leaving.
        again.onBackPressed()
        assertEquals("Are you sure you want to exit this transaction?", dialogMessage())
        // Change plan ends with RESULT_OK and change_plan true in the result intent for the
        // calling screen to read.
        again.findViewById<View>(R.id.buttonchnageplan).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(again).resultCode)
        assertTrue(shadowOf(again).resultIntent.getBooleanExtra("change_plan", false))
    }

    @Test
    fun dthListOpensFormThatChecksFieldsAndRecharges() {
        val list = Robolectric.buildActivity(DTHRechargeActivity::class.java).setup().get()
        assertEquals("Login To View", list.window.decorView.text(R.id.tv_dthformbalence))
        val operators = list.findViewById<RecyclerView>(R.id.dth_rechargerevview)
        waitFor("dth operators") { (operators.adapter?.itemCount ?: 0) == 3 }
        // Row 0 is expected to be Tata Play, whose skey TP is passed to the form.
        operators.clickRow(0)
        val toForm = shadowOf(list).nextStartedActivity
        assertEquals("TP", toForm.getStringExtra("skey"))
        // Built from the captured intent, so the form gets the same extras the list sent.
        val form = Robolectric.buildActivity(DTHformActivity::class.java, toForm).setup().get()
        assertEquals("Tata Play", form.window.decorView.text(R.id.dth_opname))
        // An empty submit is refused with a toast before anything is sent.
        form.findViewById<View>(R.id.submitdthrecharge).performClick()
        waitForToast("Please fill all the fields")
        form.findViewById<EditText>(R.id.editTextdthid).setText("1501234567")
        form.findViewById<EditText>(R.id.editTextdthamount).setText("350")
        form.findViewById<View>(R.id.submitdthrecharge).performClick()
        // As a guest the confirmed recharge opens Login for a result instead of paying.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Login::class.java.name, shadowOf(form).nextStartedActivityForResult.intent.component!!.className)
        loginAs()
        // A new form is built after loginAs, and the member path is checked on it.
        val member = Robolectric.buildActivity(DTHformActivity::class.java, toForm).setup().get()
        member.findViewById<EditText>(R.id.editTextdthid).setText("1501234567")
        member.findViewById<EditText>(R.id.editTextdthamount).setText("350")
        member.findViewById<View>(R.id.submitdthrecharge).performClick()
        // Checked right after the click, while the request is still out.
        assertFalse(member.findViewById<View>(R.id.submitdthrecharge).isEnabled)
        waitFor("success") { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.contains("DTH Id: 1501234567") == true }
        // Raising the amount to 5000 on the same form is refused with the exact wallet message.
        member.findViewById<EditText>(R.id.editTextdthamount).setText("5000")
        member.findViewById<View>(R.id.submitdthrecharge).performClick()
        waitFor("failure") { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString() == "Insufficient balance in Service Wallet" }
    }

    @Test
    fun servicesMenuOpensBillFormsByServerNamesAndTiles() {
        loginAs()
        val menu = Robolectric.buildActivity(RechargeandservicesActivity::class.java).setup().get()
        waitFor("balance") { menu.window.decorView.text(R.id.tv_rechargeservicesbalence) == "₹ 1200.0" }
        // Keeps tapping the Water tile until a launch is queued, since the tile only opens a form
        // once the bill categories have loaded; peekNextStartedActivity leaves that intent for the
        // next line.
        waitFor("bill categories") { menu.findViewById<View>(R.id.Cl_water).performClick().let { shadowOf(menu).peekNextStartedActivity() != null } }
        shadowOf(menu).nextStartedActivity.let { assertEquals("Water", it.getStringExtra("services")) }
        // The credit card tile only shows a toast and starts nothing.
        menu.findViewById<View>(R.id.Cl_creditcard).performClick()
        waitForToast("Coming Soon")
        menu.findViewById<View>(R.id.Cl_mobilerecharge).performClick()
        assertEquals(MobileandDTHrechargeFormActivity::class.java.name, started(menu))
        menu.findViewById<View>(R.id.Cl_dthrecharge).performClick()
        assertEquals(DTHRechargeActivity::class.java.name, started(menu))
    }

    @Test
    fun billFormListsBillersChecksFieldsAndOpensBill() {
        val form = Robolectric.buildActivity(Bbps_form::class.java, Intent(context, Bbps_form::class.java).putExtra("services", "Electricity")).setup().get()
        // Fields are checked in order, biller then account number then mobile number, so each
        // retry fills one more field and expects the next toast.
        form.findViewById<View>(R.id.btnfetchbill).performClick()
        waitForToast("Please select a biller")
        val biller = form.findViewById<EditText>(R.id.edittextmobilenoforrecharge)
        // The biller field opens a picker dialog when clicked; the click is repeated until the
        // billers have loaded and the dialog shows.
        waitFor("billers") { biller.performClick(); ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerBillers)
        assertEquals(2, list.adapter!!.itemCount)
        list.clickRow(0)
        // Picking row 0 writes the biller's name into the field, and the fetch later passes its
        // spkey, MSEB, to the next screen.
        assertEquals("Maharashtra State Electricity", biller.text.toString())
        form.findViewById<View>(R.id.btnfetchbill).performClick()
        waitForToast("Please enter account number")
        form.findViewById<EditText>(R.id.edittextaccountdetails).setText("1234567890")
        form.findViewById<View>(R.id.btnfetchbill).performClick()
        waitForToast("Please enter mobile number")
        form.findViewById<EditText>(R.id.edittextmobilenumber).setText("9876500001")
        form.findViewById<View>(R.id.btnfetchbill).performClick()
        assertEquals("MSEB", shadowOf(form).nextStartedActivity.getStringExtra("spkey"))
    }

    @Test
    fun showBillFetchesBillOrShowsServerMessage() {
        val bill = Robolectric.buildActivity(ShowBill::class.java, Intent(context, ShowBill::class.java)
            .putExtra("spkey", "MSEB").putExtra("account", "1234567890").putExtra("mobile", "9876500001")).setup().get()
        // Account 1234567890 is expected to give customer Ravi Kumar with a billed amount of
        // 1605.0.
        waitFor("bill") { bill.window.decorView.text(R.id.tvcustomername) == "Ravi Kumar" }
        assertEquals("1605.0", bill.window.decorView.text(R.id.tvbilledamount))
        // This activity is not kept; account 000 is checked only through the toast carrying the
        // server's message.
        Robolectric.buildActivity(ShowBill::class.java, Intent(context, ShowBill::class.java)
            .putExtra("spkey", "MSEB").putExtra("account", "000").putExtra("mobile", "9876500001")).setup()
        waitForToast("No bill found for account 000")
    }
}
