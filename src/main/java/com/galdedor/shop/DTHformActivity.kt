/*
 * Collects a DTH account id and amount, confirms the user is logged in, and sends a recharge
 * request through the shared API client, then reports the result in a dialog. The operator name,
 * service key and logo come from the launching Intent. The key is kept in a field because the
 * request may be built later, after a round trip through Login. Logged-out users are sent to Login
 * through a result launcher, and its callback continues the recharge only if the stored login flag
 * is now set. On success, a confetti animation plays alongside a details dialog.
 */
package com.galdedor.shop

import android.animation.Animator
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.galdedor.shop.models.RecMResponse
import com.google.gson.Gson
import com.galdedor.shop.models.RechargeRequest
import com.galdedor.shop.models.RechargeStatusResponse
import com.google.android.material.textfield.TextInputEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DTHformActivity : AppCompatActivity() {

    private lateinit var confetti: LottieAnimationView
    private lateinit var dthname: TextView
    private lateinit var loader: ProgressBar
    private lateinit var close: ImageView
    private lateinit var logo: ImageView
    private lateinit var dthid: TextInputEditText
    private lateinit var dthamount: TextInputEditText
    private lateinit var buttonRecharge: Button
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Read from "UserId" in onCreate and read again after Login returns, so the request carries
     * the id stored when it is sent; it is empty when no id is stored.
     */
    private var userid: String = ""
    private val apiService = ApiClient.getInstance()
    /**
     * Holds the "skey" extra so that performRecharge, which may run from the login callback, can
     * still pass it on; it is empty if the extra is absent.
     */
    private var dthskeyintent: String = ""

    // Launcher to start Login activity for result
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            // The result code is ignored and only the stored flag decides, so leaving Login
            // without signing in sends nothing and leaves the form as it was.
            if (isLoggedIn) {
                userid = sharedPreferences.getString("UserId", "").toString()
                performRecharge()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dthform)

        // Initialize views
        confetti = findViewById(R.id.lottieAnimationView)
        dthname = findViewById(R.id.dth_opname)
        loader = findViewById(R.id.dthrechargeform_loader)
        close = findViewById(R.id.closedthreachrage)
        logo = findViewById(R.id.imageView20)
        dthid = findViewById(R.id.editTextdthid)
        dthamount = findViewById(R.id.editTextdthamount)
        buttonRecharge = findViewById(R.id.submitdthrecharge)

        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        userid = sharedPreferences.getString("UserId", "").toString()

        // Get intent data
        val dthidintent = intent.getStringExtra("Dth_id") ?: ""
        dthskeyintent = intent.getStringExtra("skey") ?: ""
        val dthlogointent = intent.getStringExtra("dth_logo") ?: ""

        // Set UI data
        dthname.text = dthidintent
        // Glide loads the logo URL asynchronously and shows the placeholder drawable while it
        // loads.
        Glide.with(this)
            .load(dthlogointent)
            .placeholder(R.drawable.baseline_add_photo_alternate_24)
            .into(logo)

        // Recharge button click
        buttonRecharge.setOnClickListener {
            val dthuserid = dthid.text.toString().trim()
            val dthamountValue = dthamount.text.toString().trim()

            // Both values were trimmed first, so a field holding only spaces counts as empty.
            if (dthuserid.isEmpty() || dthamountValue.isEmpty()) {
                Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The login check comes after field validation, so a user with an incomplete form is
            // never asked to log in.
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            if (!isLoggedIn) {
                AlertDialog.Builder(this)
                    .setTitle("Login Required")
                    .setMessage("You need to login to proceed.")
                    .setPositiveButton("Login") { _, _ ->
                        val intent = Intent(this, Login::class.java)
                        // Launching for a result, rather than calling startActivity, lets
                        // loginLauncher's callback resume the recharge once Login closes.
                        loginLauncher.launch(intent)
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
                return@setOnClickListener
            }

            // Already logged in, proceed
            performRecharge()
        }

        // Close button
        close.setOnClickListener {
            finish()
        }
    }

    // Perform the recharge
    private fun performRecharge() {
        // The fields are read and validated again here because the login callback calls this
        // without any values of its own.
        val dthuserid = dthid.text.toString().trim()
        val dthamountValue = dthamount.text.toString().trim()
        if (dthuserid.isNotEmpty() && dthamountValue.isNotEmpty()) {
            // Arguments follow RechargeRequest's order: the user id, the service key, the typed
            // account id (passed as mobileNumber), and the amount.
            initrecharge(userid, dthskeyintent, dthuserid, dthamountValue)
        } else {
            Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initrecharge(userId: String, skey: String, mobileNumber: String, amount: String) {
        // bringToFront draws the spinner above its sibling views while the request is pending.
        loader.bringToFront()
        loader.visibility = View.VISIBLE
        // Off until the answer comes, so a second tap can't send the same recharge again.
        buttonRecharge.isEnabled = false

        val request = RechargeRequest(
            userId,
            skey,
            mobileNumber,
            amount
        )

        val call: Call<RechargeStatusResponse> = apiService.rechargeinitiate(request)

        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so the view updates below are allowed.
        call.enqueue(object : Callback<RechargeStatusResponse> {
            override fun onResponse(call: Call<RechargeStatusResponse>, response: Response<RechargeStatusResponse>) {
                // The loader is hidden and the button enabled on every outcome, including failures.
                loader.visibility = View.GONE
                buttonRecharge.isEnabled = true
                if (response.isSuccessful) {
                    val rechargeResponse = response.body()
                    // RecResponse is serialized to JSON and parsed again as RecMResponse, so
                    // fields with matching JSON names carry over; a null RecResponse leaves
                    // recMResponse null.
                    val recMResponse = rechargeResponse?.RecResponse?.let { Gson().fromJson(Gson().toJson(it), RecMResponse::class.java) }
                    // Success needs both StatusInt 1 and parsed details; for example, StatusInt 1
                    // with no RecResponse falls to the failure dialog with the default message.
                    if (rechargeResponse?.StatusInt == 1 && recMResponse != null) {
                        showSuccessAnimation(recMResponse)
                    } else {
                        showErrorDialog("Recharge Failed", recMResponse?.Msg ?: "Unable to process your request.")
                    }
                } else {
                    // A non-2xx reply, such as 500, shows "Code: 500" with the HTTP reason phrase
                    // on the next line.
                    showErrorDialog("Server Error", "Code: ${response.code()}\n${response.message()}")
                }
            }

            override fun onFailure(call: Call<RechargeStatusResponse>, t: Throwable) {
                loader.visibility = View.GONE
                buttonRecharge.isEnabled = true
                // onFailure means no usable response was received, such as no connection, a
                // timeout or a body that could not be parsed.
                showErrorDialog("Network Error", t.localizedMessage ?: "Something went wrong.")
            }
        })
    }

    private fun showErrorDialog(title: String, message: String) {
        // One dialog helper serves all three failure paths; OK or an outside tap dismisses it.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .setCancelable(true)
            .show()
    }

    private fun showSuccessAnimation(details: RecMResponse) {
        confetti.visibility = View.VISIBLE
        confetti.playAnimation()
        confetti.removeAllAnimatorListeners() // the earlier success's listener is replaced
        confetti.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                confetti.pauseAnimation()
                // Resetting progress to frame 0 and hiding the view means the next success starts
                // the animation from the beginning.
                confetti.progress = 0f
                confetti.visibility = View.GONE
            }
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // trimIndent strips the shared leading indentation so each line starts flush, and every
        // value comes from the parsed response.
        val message = """
            ✅ Recharge Successful!
            🔸 DTH Id: ${details.Account}
            🔸 Amount: ₹${details.Amount}
            🔸 Order Id: ${details.Orderid}
            🔸 Status: ${details.Status}
        """.trimIndent()

        // This dialog is not cancelable, so only OK closes it, while the confetti plays behind it.
        AlertDialog.Builder(this)
            .setTitle("Recharge Details")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .show()
    }

    /**
     * Plays the same one-shot confetti as showSuccessAnimation, but it keeps any listeners already
     * attached and adds one more on each call.
     */
    private fun playConfetti() {
        confetti.visibility = View.VISIBLE
        confetti.playAnimation()
        confetti.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                confetti.pauseAnimation()
                confetti.progress = 0f
                confetti.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }
}
