package com.galdedor.shop

import android.content.Intent
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RechargeTest : AppTestBase() {
    private fun confirm(amount: String) = Robolectric.buildActivity(ConfirmRecharge::class.java, Intent(context, ConfirmRecharge::class.java)
        .putExtra("userId", "GD100001").putExtra("skey", "AT").putExtra("mobilenumber", "9870012345").putExtra("amount", amount)
        .putExtra("Desc", "1.5 GB/day").putExtra("Validity", "28 days").putExtra("operator", "Airtel").putExtra("circle", "Maharashtra")).setup().get()

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun payFromServiceWalletSucceedsThenRefusesLowBalance() {
        val ok = confirm("299")
        ok.findViewById<Button>(R.id.buttonpay).performClick()
        waitFor("success dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(dialogMessage().contains("Amount: ₹299"))
        assertEquals("Recharge More", ok.findViewById<Button>(R.id.buttonpay).text.toString())

        val low = confirm("5000")
        low.findViewById<Button>(R.id.buttonpay).performClick()
        waitFor("failure dialog") { dialogMessage().contains("Insufficient balance") }
    }

    @Test
    fun showBillFetchesBillOrShowsServerMessage() {
        val bill = Robolectric.buildActivity(ShowBill::class.java, Intent(context, ShowBill::class.java)
            .putExtra("spkey", "MSEB").putExtra("account", "1234567890").putExtra("mobile", "9876500001")).setup().get()
        waitFor("bill") { bill.window.decorView.text(R.id.tvcustomername) == "Ravi Kumar" }
        assertEquals("1605.0", bill.window.decorView.text(R.id.tvbilledamount))
        Robolectric.buildActivity(ShowBill::class.java, Intent(context, ShowBill::class.java)
            .putExtra("spkey", "MSEB").putExtra("account", "000").putExtra("mobile", "9876500001")).setup()
        waitForToast("No bill found for account 000")
    }
}
