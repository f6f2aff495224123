/*
 * Shows the user's name, email and photo from the UserPrefs store and sends each menu card to an
 * activity, a child fragment, a dialog or a share sheet. The isLoggedIn flag gates most actions:
 * navigateIfLoggedIn opens the destination when the flag is true, and otherwise launches Login
 * through loginLauncher, whose RESULT_OK callback re-runs refreshProfile. Child screens are placed
 * in this fragment's own container through childFragmentManager, with a back-stack entry. Logout
 * and a successful account deletion both wipe UserPrefs, start Login and finish the host activity.
 */
package com.galdedor.shop.fragments

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.galdedor.shop.ApiClient
import com.galdedor.shop.ApiInterface
import com.galdedor.shop.Login
import com.galdedor.shop.R
import com.galdedor.shop.SavedAddressActivity
import com.galdedor.shop.Userprofile
import com.galdedor.shop.models.AccountDeletionRequest
import com.galdedor.shop.models.AccountDeletionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment : Fragment() {

    /**
     * These views are assigned in onCreateView before setupUI runs, so refreshProfile and the
     * click handlers can rely on them; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userImg: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var tvUserEmail: TextView
    private lateinit var tvLoginLogout: TextView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var cardAddress: CardView
    private lateinit var cardHelp: CardView
    private lateinit var cardLogout: CardView
    private lateinit var userIncome:CardView
    private lateinit var userDashboard:CardView
    private lateinit var goToProfile:CardView
    private lateinit var shareCard:CardView
    private lateinit var deleteUser:CardView
    /**
     * This is a field initializer, so registration happens while the fragment is being
     * constructed, which the Activity Result API requires. Only RESULT_OK refreshes the header;
     * the screen that asked for login is not reopened afterwards.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            refreshProfile()
        }
    }
    private val apiService: ApiInterface = ApiClient.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.galdedor.shop.R.layout.fragment_profile, container, false)
        view.setBackgroundColor(Color.parseColor("#FFFFFF"))

        // This is the same store that logout and account deletion clear, and it must be set before
        // setupUI reads the login flag.
        sharedPreferences = requireContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        deleteUser=view.findViewById(com.galdedor.shop.R.id.card_deleteaccount)
        goToProfile=view.findViewById(com.galdedor.shop.R.id.card_pofile)
        userDashboard=view.findViewById(com.galdedor.shop.R.id.card_userdashboard)
        userIncome=view.findViewById(com.galdedor.shop.R.id.card_income)
        cardAddress = view.findViewById(com.galdedor.shop.R.id.card_address)
        tvLoginLogout = view.findViewById(com.galdedor.shop.R.id.loginandlogout)
        tvUserEmail = view.findViewById(com.galdedor.shop.R.id.tv_uemail)
        tvUsername = view.findViewById(com.galdedor.shop.R.id.tv_profileusername)
        userImg = view.findViewById(com.galdedor.shop.R.id.userimage)
        shareCard = view.findViewById(com.galdedor.shop.R.id.card_shareapp)
        cardHelp = view.findViewById(com.galdedor.shop.R.id.card_help)
        cardLogout = view.findViewById(com.galdedor.shop.R.id.card_logout)

        // This runs after every view is bound, because setupUI starts with refreshProfile, which
        // writes to those views.
        setupUI()
        return view
    }

    private fun setupUI() {
        refreshProfile()

        cardAddress.setOnClickListener {
            navigateIfLoggedIn(SavedAddressActivity::class.java)
        }
        deleteUser.setOnClickListener {
            showDeleteConfirmationDialog()
        }
        // This opens Userprofile without checking the login flag, unlike the address, income and
        // dashboard cards.
        goToProfile.setOnClickListener {
            startActivity(Intent(requireContext(), Userprofile::class.java))
        }
        shareCard.setOnClickListener {
            shareButton()
        }
        cardHelp.setOnClickListener {
            showHelpDialog()
        }
        userIncome.setOnClickListener {
            navigateIfLoggedIn(IncomeFragment())
        }
        userDashboard.setOnClickListener {
            navigateIfLoggedIn(UserDashboardFragment())
        }
        // When logged out, Login starts without loginLauncher, so onResume updates the header on
        // return rather than the result callback.
        cardLogout.setOnClickListener {
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            if (isLoggedIn) {
                AlertDialog.Builder(requireContext())
                    .setTitle("Logout")
                    .setMessage("Are you sure you want to log out?")
                    .setPositiveButton("Yes") { _, _ -> logout() }
                    .setNegativeButton("Cancel", null)
                    .show()
            } else {
                startActivity(Intent(requireContext(), Login::class.java))
            }
        }
    }

    /**
     * The destination is loosely typed. A Class starts an activity, a Fragment is loaded as a
     * child, and any other value does nothing. For example, tapping Income while logged out opens
     * Login, and after a successful login only the header refreshes, so the user taps again.
     */
    private fun navigateIfLoggedIn(destination: Any) {
        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
        if (isLoggedIn) {
            if (destination is Class<*>) {
                startActivity(Intent(requireContext(), destination))
            } else if (destination is Fragment) {
                loadFragment(destination)
            }
        } else {
            val intent = Intent(requireContext(), Login::class.java)
            loginLauncher.launch(intent)
        }
    }

    /**
     * The fragment goes into R.id.container through the child manager, so UserDashboardFragment's
     * parentFragmentManager.popBackStack() removes it again. The back-stack entry lets Back
     * restore the previous child.
     */
    private fun loadFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        val currentFragment = childFragmentManager.findFragmentById(com.galdedor.shop.R.id.container)
        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }
        transaction.replace(com.galdedor.shop.R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun logout() {
        // This clears every key in UserPrefs, not just isLoggedIn. apply updates the in-memory
        // values at once and writes to disk in the background.
        sharedPreferences.edit().clear().apply()
        startActivity(Intent(requireContext(), Login::class.java))
        // Finishing the host activity means Back from Login cannot return to this screen.
        requireActivity().finish()
    }

    override fun onResume() {
        super.onResume()
        // The header is re-read on every resume, so edits made in Userprofile or a login started
        // from the logout card appear on return. On first display, refreshProfile therefore runs
        // twice: once from setupUI and once here.
        refreshProfile()
    }

    private fun refreshProfile() {
        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
        // Missing keys fall back to guest texts, so a logged-out user sees placeholders instead of
        // blank fields.
        val username = sharedPreferences.getString("FullName", "Hey, Guest")
        val useremail = sharedPreferences.getString("EmailId", "Login to view email")
        val userProfilePath = sharedPreferences.getString("ProfilePath", "")


        tvUsername.text = username
        tvUserEmail.text = useremail
        tvLoginLogout.text = if (isLoggedIn) "Logout" else "Login"

        val sharedPref = requireContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        val baseUrl = sharedPref.getString("base_url", "")

        // The URL is the base URL from AppPrefs followed by the stored relative path. The
        // placeholder and error drawables are the same, so a loading image and a failed one look
        // alike. Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
            .load(baseUrl + userProfilePath)
            .placeholder(com.galdedor.shop.R.drawable.baseline_broken_image_24)
            .error(com.galdedor.shop.R.drawable.baseline_broken_image_24)
            .into(userImg)
    }
    private fun shareButton() {
        // toString() turns the nullable result into a plain String, and the code is appended after
        // a space at the end of the share text.
        val refid = sharedPreferences.getString("UserCode", "").toString()
        val sharingIntent = Intent(Intent.ACTION_SEND)
        val shareBody =
            "Application Link : https://shop.example/docu/App.apk  & Use My Referal Code " + refid
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "App link")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        // The chooser wraps the send intent, so the user picks a target app each time.
        startActivity(Intent.createChooser(sharingIntent, "Share App Link Via :"))
    }
    /**
     * This is the request code that onRequestPermissionsResult matches to tell the CALL_PHONE
     * request apart.
     */
    private val REQUEST_CALL_PERMISSION = 100
    private fun makePhoneCall() {
        // ACTION_CALL needs the runtime CALL_PHONE permission. Without it, the permission is
        // requested and the call is retried from the result callback.
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(android.Manifest.permission.CALL_PHONE), REQUEST_CALL_PERMISSION)
        } else {
            val callIntent = Intent(Intent.ACTION_CALL)
            callIntent.data = Uri.parse("tel:+910000000000")
            startActivity(callIntent)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant of the call request calls makePhoneCall again, which now takes the branch that
        // dials.
        if (requestCode == REQUEST_CALL_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makePhoneCall()
        } else {
            Toast.makeText(requireContext(), "Call permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showHelpDialog() {
        // The layout is inflated with no parent because the dialog supplies its own container.
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_help, null)
        // The dialog is created before the listeners are attached so that each click handler can
        // dismiss this same instance.
        val alertDialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
        val cardCallCompany = dialogView.findViewById<CardView>(R.id.card_callcompany)
        cardCallCompany.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
            // permission.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:0000000000")
            startActivity(intent)
            alertDialog.dismiss()
        }
        val cardMail = dialogView.findViewById<CardView>(R.id.card_mail)
        cardMail.setOnClickListener {
            // SENDTO with a mailto URI limits the targets to email apps. When none is installed,
            // startActivity throws and the toast shows instead. The dialog closes in both cases.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:support@shop.example")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support Request")
            try {
                startActivity(emailIntent)
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "No email app found", Toast.LENGTH_SHORT).show()
            }
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

        /**
         * The request is asynchronous, so the dialog closes before the server answers.
         */
        private fun showDeleteConfirmationDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Delete Account")
            .setMessage("Are you sure you want to delete your account? This action cannot be undone.")
            .setPositiveButton("Yes") { dialog, _ ->
                deleteUserFromServer()
                dialog.dismiss()
            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    private fun deleteUserFromServer() {
        val userId = sharedPreferences.getString("UserId", null)

        // With no stored UserId, no request is sent.
        if (userId.isNullOrEmpty()) {
            Toast.makeText(requireContext(), "User ID not found", Toast.LENGTH_SHORT).show()
            return
        }

        val requestBody = AccountDeletionRequest(userId)
        // The reply may come after the user has left this screen, when requireContext() would throw.
        val appContext = requireContext().applicationContext

        apiService.deleteuser(requestBody).enqueue(object : Callback<AccountDeletionResponse> {
            override fun onResponse(call: Call<AccountDeletionResponse>, response: Response<AccountDeletionResponse>) {
                // Deletion counts as done only when the HTTP call succeeds and result_status is 1.
                // Any other outcome, including an error response with no body, shows the server's
                // msg or the fallback text.
                if (response.isSuccessful && response.body()?.data?.result_status == 1) {
                    Toast.makeText(appContext, response.body()?.data?.msg ?: "Account deleted", Toast.LENGTH_SHORT).show()

                    // Clear shared preferences
                    sharedPreferences.edit().clear().apply()

                    // Redirect to login screen, unless the user has already left this one
                    val host = activity ?: return
                    // Finishing the host activity keeps Back from returning to a session that no
                    // longer exists.
                    host.startActivity(Intent(host, Login::class.java))
                    host.finish()
                } else {
                    Toast.makeText(appContext, response.body()?.data?.msg ?: "Deletion failed. Try again.", Toast.LENGTH_SHORT).show()
                }
            }

            // This runs when no usable response arrives, such as a network error. Stored data
            // stays untouched.
            override fun onFailure(call: Call<AccountDeletionResponse>, t: Throwable) {
                Toast.makeText(appContext, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

}
