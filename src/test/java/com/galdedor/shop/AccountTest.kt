/*
 * Drives the login, signup, OTP, profile, dashboard and deletion screens end to end under
 * Robolectric, using the server and helpers inherited from AppTestBase. Each test builds real
 * activities, types into views and clicks them. Because Retrofit callbacks arrive asynchronously,
 * the tests then wait with waitFor or waitForToast before reading the results. Results are checked
 * through three things: the UserPrefs session, shown dialogs, and the intents recorded by the
 * activity shadows.
 */
package com.galdedor.shop

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Robolectric supplies the Android framework so activities and dialogs run on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestBase() {
    /**
     * A getter, so every read sees the file as Login or logout last left it.
     */
    private val prefs get() = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)

    /**
     * Each pair is a view id and the text to put in that EditText.
     */
    private fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    @Test
    fun loginRefusesEmptyFieldsAndWrongPassword() {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        // With both fields empty the request is never sent; the toast comes from the local check.
        login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        waitForToast("Please enter Login ID and password")
        type(login, R.id.editTextEmail to "GD100001", R.id.editTextPassword to "wrong")
        login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        // This text is the server's msg, which Login shows on refusal.
        waitForToast("Invalid Login ID or password")
        // A refusal must leave the session unwritten.
        assertFalse(prefs.getBoolean("isLoggedIn", false))
        login.findViewById<android.view.View>(R.id.tv_forgetpasword).performClick()
        // nextStartedActivity removes the intent it returns, so the next assertion sees the signup
        // intent.
        assertEquals(Forgetpassword::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        login.findViewById<android.view.View>(R.id.txt_gotosignup).performClick()
        assertEquals(SignupActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgetPasswordRevealsFieldsAndLinksBackToLogin() {
        // The new-password, confirm and OTP inputs must be hidden until the button is pressed.
        val screen = Robolectric.buildActivity(Forgetpassword::class.java).setup().get()
        val fields = listOf(R.id.txtinputlayoutforgetpassoword, R.id.txtinputlayoutforgetconfirmpassoword, R.id.txtinputlayoutforgetotp)
            .map { screen.findViewById<android.view.View>(it) }
        assertTrue(fields.none { it.isShown })
        screen.findViewById<android.view.View>(R.id.btn_forgetpassword).performClick()
        assertTrue(fields.all { it.isShown })
        screen.findViewById<android.view.View>(R.id.tv_foegetpasstologin).performClick()
        assertEquals(Login::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The link back to Login also finishes this screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun loginStoresSessionAndReturnsOkToCaller() {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        // A non-null callingActivity sends Login down the setResult branch instead of opening
        // MainActivity.
        shadowOf(login).setCallingActivity(ComponentName(context, MainActivity::class.java))
        type(login, R.id.editTextEmail to "asha@galdedor.test", R.id.editTextPassword to "asha123")
        login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        // Finishing is the last step of a successful login, so the prefs have been written once
        // this wait passes.
        waitFor("login") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // Logging in with the email still stores the member code that the server returns as
        // UserId.
        assertEquals("GD100001", prefs.getString("UserId", null))
        assertEquals("Asha Verma", prefs.getString("FullName", null))
        assertTrue(prefs.getBoolean("isLoggedIn", false))
    }

    @Test
    fun signupWithSponsorAndOtpGivesLoginIdThatLogsIn() {
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        val country = signup.findViewById<AutoCompleteTextView>(R.id.atcautocompletetv)
        // The country list loads over the network; the test waits until its adapter has entries.
        waitFor("countries") { (country.adapter?.count ?: 0) > 0 }
        signup.findViewById<android.view.View>(R.id.buttonsignup).performClick()
        waitForToast("Please fill all the fields")
        type(signup, R.id.editTextreferalcode to "GD999999")
        // The Done action on the sponsor field starts the lookup, and an unknown code shows a
        // message under it.
        signup.findViewById<EditText>(R.id.editTextreferalcode).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        waitFor("unknown sponsor") { signup.findViewById<android.view.View>(R.id.tv_refcoderesponse).isShown }
        assertEquals("Invalid sponsor code", signup.window.decorView.text(R.id.tv_refcoderesponse))
        type(signup, R.id.editTextreferalcode to "GD100001")
        // Shifting focus between fields comes before the wait for the looked-up sponsor name to
        // appear.
        signup.findViewById<EditText>(R.id.editTextEmailsignup).requestFocus()
        signup.findViewById<EditText>(R.id.editTextfullname).requestFocus()
        waitFor("sponsor name") { signup.findViewById<EditText>(R.id.editTextreferencefullnameresponse).text.toString() == "Asha Verma" }
        type(signup, R.id.editTextfullname to "Ravi Rao", R.id.editTextEmailsignup to "ravi@galdedor.test", R.id.editTextcontactnumber to "9812345678",
            R.id.editTextPasswordsignup to "ravi123", R.id.editTextconfirmPasswordsignup to "ravi124")
        signup.findViewById<android.view.View>(R.id.buttonsignup).performClick()
        // A mismatch is caught before any OTP is requested.
        waitForToast("Password & Confirm Password Does Not Match")
        type(signup, R.id.editTextconfirmPasswordsignup to "ravi123")
        signup.findViewById<android.view.View>(R.id.buttonsignup).performClick()
        waitFor("otp dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val otpDialog = ShadowAlertDialog.getLatestAlertDialog()
        val input = shadowOf(otpDialog).view as EditText
        // Chooses a code that must be wrong: "000000" unless that is the code the server sent, and
        // then "111111".
        input.setText("000000" .takeIf { it != server.otpFor("9812345678") } ?: "111111")
        otpDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForToast("Invalid OTP")
        // Empty input gets its own message, distinct from a wrong code.
        input.setText("")
        otpDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForToast("Invalid OTP. Please try again.")
        input.setText(server.otpFor("9812345678"))
        otpDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A correct code replaces the OTP dialog with a new one, which is detected by comparing
        // identity.
        waitFor("welcome dialog") { ShadowAlertDialog.getLatestAlertDialog() !== otpDialog }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // Takes the word after "Login ID is: ", so a message ending "Login ID is: X12" gives X12.
        val loginId = Regex("Login ID is: (\\w+)").find(message)!!.groupValues[1]
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        // The new member must be able to log in with the password chosen at signup.
        type(login, R.id.editTextEmail to loginId, R.id.editTextPassword to "ravi123")
        login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        waitFor("login") { prefs.getBoolean("isLoggedIn", false) }
        assertEquals("Ravi Rao", prefs.getString("FullName", null))
    }

    /** Fills the form for [email] and [phone], sends it and answers the OTP dialog with the code sent. */
    private fun signUp(signup: SignupActivity, email: String, phone: String) {
        // Only email and phone vary between calls; name and password are fixed.
        type(signup, R.id.editTextfullname to "Asha Two", R.id.editTextEmailsignup to email, R.id.editTextcontactnumber to phone,
            R.id.editTextPasswordsignup to "pw1234", R.id.editTextconfirmPasswordsignup to "pw1234")
        signup.findViewById<android.view.View>(R.id.buttonsignup).performClick()
        waitFor("otp dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val otpDialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(otpDialog).view as EditText).setText(server.otpFor(phone))
        otpDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun signupRegistersCountryTappedInFilteredList() {
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        val country = signup.findViewById<AutoCompleteTextView>(R.id.atcautocompletetv)
        waitFor("countries") { (country.adapter?.count ?: 0) > 0 }
        Thread.sleep(300) // onCreate asks for the countries twice: the later answer's list replaces the first
        idle()
        country.pick("Un", 2, 1)
        // The field shows the name with its dial code.
        assertEquals("United Kingdom (+44)", country.text.toString())
        signUp(signup, "two@galdedor.test", "9812300001")
        waitFor("welcome dialog") { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.contains("Login ID") == true }
        val loginId = Regex("Login ID is: (\\w+)").find(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)!!.groupValues[1]
        // The server record holds the bare country name, without the dial code.
        assertEquals("United Kingdom", member(loginId).UserDetail.country)
    }

    @Test
    fun signupRefusalShowsServerMessageAndOtpScreenReturnsCode() {
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        signUp(signup, "asha@galdedor.test", "9812300000")
        // An email already on record is refused, and the server's message is shown.
        waitForToast("Email is already registered")

        val otp = Robolectric.buildActivity(Otp::class.java, Intent(context, Otp::class.java)
            .putExtra("FULL_NAME", "Ravi").putExtra("EMAIL", "r@galdedor.test").putExtra("MOBILE_NUMBER", "9800000001")).setup().get()
        // Waits until the server has recorded a code for this number.
        waitFor("otp sent") { server.otpFor("9800000001") != null }
        // Submitting with no text is refused even after a code was sent.
        otp.findViewById<android.view.View>(R.id.btn_submitotp).performClick()
        waitForToast("Invalid OTP")
        otp.findViewById<EditText>(R.id.edittextotp).setText(server.otpFor("9800000001"))
        otp.findViewById<android.view.View>(R.id.btn_submitotp).performClick()
        // Submit finishes at once with RESULT_OK; the typed code comes back in the OTP extra.
        assertEquals(Activity.RESULT_OK, shadowOf(otp).resultCode)
        assertEquals(server.otpFor("9800000001"), shadowOf(otp).resultIntent.getStringExtra("OTP"))
    }

    private fun openProfile(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the item runs MainActivity's listener, which loads ProfileFragment.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.profile
        // The logout card's presence shows that the profile view has been created.
        waitFor("profile") { main.findViewById<android.view.View>(R.id.card_logout) != null }
        return main
    }

    @Test
    fun profileShowsMemberAndLogoutClearsSession() {
        loginAs()
        val main = openProfile()
        assertEquals("Asha Verma", main.window.decorView.text(R.id.tv_profileusername))
        assertEquals("Logout", main.window.decorView.text(R.id.loginandlogout))
        main.findViewById<CardView>(R.id.card_logout).performClick()
        // Logout asks for confirmation; the positive button clears the session and opens Login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(prefs.getBoolean("isLoggedIn", false))
        assertEquals(Login::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun guestCardsGoToLoginAndDashboardShowsCodeAndLogsOut() {
        var main = openProfile()
        // Without a session the label reads Login.
        assertEquals("Login", main.window.decorView.text(R.id.loginandlogout))
        main.findViewById<CardView>(R.id.card_income).performClick()
        // A guest's card starts Login for a result, which is the path where Login returns
        // RESULT_OK.
        assertEquals(Login::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        loginAs()
        main = openProfile()
        main.findViewById<CardView>(R.id.card_userdashboard).performClick()
        idle()
        assertEquals("GD100001", main.window.decorView.text(R.id.textView4))
        main.findViewById<android.view.View>(R.id.iv_userdashboardlogout).performClick()
        // The dashboard's own logout icon clears the session without a dialog.
        assertFalse(prefs.getBoolean("isLoggedIn", false))
        assertEquals(Login::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun dashboardBackIconReturnsToProfile() {
        loginAs()
        val main = openProfile()
        main.findViewById<CardView>(R.id.card_userdashboard).performClick()
        idle()
        main.findViewById<android.view.View>(R.id.iv_userdashboardback).performClick()
        idle()
        val profile = main.supportFragmentManager.findFragmentById(R.id.container)!!
        // Back removes the dashboard from the profile's child container, leaving it empty.
        assertEquals(null, profile.childFragmentManager.findFragmentById(R.id.container))
        assertTrue(main.findViewById<CardView>(R.id.card_userdashboard).isShown)
    }

    @Test
    fun profileSharesCodeHelpDialsAndMailsAndProfileScreenIsFilled() {
        loginAs()
        val main = openProfile()
        main.findViewById<CardView>(R.id.card_shareapp).performClick()
        // Sharing goes through a chooser; the inner intent's text ends with the member code.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("GD100001"))
        main.findViewById<CardView>(R.id.card_help).performClick()
        val help = ShadowAlertDialog.getLatestAlertDialog()
        help.findViewById<CardView>(R.id.card_callcompany).performClick()
        // Each help card is opened from a new help dialog; the first one dials.
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).nextStartedActivity.action)
        main.findViewById<CardView>(R.id.card_help).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<CardView>(R.id.card_mail).performClick()
        assertEquals("mailto:support@shop.example", shadowOf(main).nextStartedActivity.data.toString())

        main.findViewById<CardView>(R.id.card_pofile).performClick()
        // The profile screen is built from the exact intent the card started.
        val profile = Robolectric.buildActivity(Userprofile::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("profile") { profile.window.decorView.text(R.id.tv_username) == "Asha Verma" }
        assertEquals("User Code : GD100001", profile.window.decorView.text(R.id.tv_usercode))
    }

    @Test
    fun homeBellOpensNotificationsThatClose() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.iv_hf_notification_icon).performClick()
        idle()
        val home = main.supportFragmentManager.findFragmentById(R.id.container)!!
        // The bell places NotificationFragment in the home fragment's child container.
        assertTrue(home.childFragmentManager.findFragmentById(R.id.container) is com.galdedor.shop.fragments.NotificationFragment)
        main.findViewById<android.view.View>(R.id.closenotification).performClick()
        idle()
        // The close button pops it, leaving the child container empty.
        assertEquals(null, home.childFragmentManager.findFragmentById(R.id.container))

        val help = Robolectric.buildActivity(HelpandsupportActivity::class.java).setup().get()
        help.findViewById<android.view.View>(R.id.iv_helpandsupport_back).performClick()
        // The help screen's back icon only finishes the activity.
        assertTrue(help.isFinishing)
    }

    @Test
    fun deleteAccountAsksThenRemovesMember() {
        loginAs()
        val main = openProfile()
        main.findViewById<CardView>(R.id.card_deleteaccount).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("deletion") { !prefs.getBoolean("isLoggedIn", false) }
        // A successful deletion clears the session and opens Login.
        assertEquals(Login::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        loginAs()
        main.findViewById<CardView>(R.id.card_deleteaccount).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deleting the same member again is refused with the server's message.
        waitForToast("No such member")

        loginAs("GD100002", "Vikram Shah")
        val left = openProfile()
        left.findViewById<CardView>(R.id.card_deleteaccount).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Switching to Home before the reply arrives replaces the profile fragment.
        left.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.home
        // The late reply still clears the session.
        waitFor("deletion after leaving the profile") { !prefs.getBoolean("isLoggedIn", false) }
        // Once the profile has been left, no Login screen is started.
        assertEquals(null, shadowOf(left).nextStartedActivity)
    }
}
