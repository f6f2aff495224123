/*
 * Confirms a mobile recharge whose number, operator, circle, amount, validity and description
 * arrive as Intent extras, then sends it to the server when Pay is tapped. onCreate fills the
 * labels, picks an operator logo from the "skey" extra and wires the close, change-plan and pay
 * buttons. initrecharge posts a RechargeRequest and reads RecResponse, which may be a plain error
 * string or an object; an object with StatusInt 1 leads to showSuccessAnimation, anything else to
 * showErrorDialog. Leaving through the close icon or back press goes through showExitConfirmation.
 * After a success the Pay button is repurposed to open a fresh recharge form.
 */
package com.galdedor.shop

import android.animation.Animator
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.galdedor.shop.models.RecMResponse
import com.galdedor.shop.models.RechargeRequest
import com.galdedor.shop.models.RechargeStatusResponse
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfirmRecharge : AppCompatActivity() {

    private lateinit var loader: ProgressBar
    private lateinit var close: ImageView
    private lateinit var btn_pay: Button
    private lateinit var btn_changeplan: Button

    private lateinit var tv_number: TextView
    private lateinit var tv_opeartor: TextView
    private lateinit var tv_circle: TextView
    private lateinit var tv_amount: TextView
    private lateinit var tv_validity: TextView
    private lateinit var tv_dec: TextView

    private lateinit var confetti: LottieAnimationView
    private lateinit var logo: ImageView


    private val apiService: ApiInterface = ApiClient.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_recharge)

        loader = findViewById(R.id.confirmrecharge_loader)

        tv_number = findViewById(R.id.textView2)
        tv_opeartor = findViewById(R.id.textView5)
        tv_circle = findViewById(R.id.tv_circle)
        tv_amount = findViewById(R.id.textView13)
        tv_validity = findViewById(R.id.tv_validityrs)
        tv_dec = findViewById(R.id.tv_description)
        logo = findViewById(R.id.imageView8)

        close = findViewById(R.id.closerconfirmeachrage)
        btn_pay = findViewById(R.id.buttonpay)
        btn_changeplan = findViewById(R.id.buttonchnageplan)

        confetti = findViewById(R.id.lottieAnimationView)


        // These are nullable: a missing amount or validity appears as "null" inside the templated
        // texts below, and the Pay handler turns every null into the text "null" through
        // toString().
        val IntentuserId = intent.getStringExtra("userId")
        val Intentskey = intent.getStringExtra("skey")
        val Intentmobilenumber = intent.getStringExtra("mobilenumber")
        val Intentamount = intent.getStringExtra("amount")
        val Intentdec = intent.getStringExtra("Desc")
        val Intentvalidity = intent.getStringExtra("Validity")
        val Intentoperator = intent.getStringExtra("operator")
        val Intentcircle = intent.getStringExtra("circle")

        tv_number.text = Intentmobilenumber
        tv_opeartor.text = Intentoperator
        tv_circle.text = Intentcircle
        tv_amount.text = "₹ $Intentamount/- "
        tv_dec.text = Intentdec
        tv_validity.text = "$Intentvalidity Validity"

        // The skey code chooses the bundled logo; "BS" and "BT" share one image, and null or any
        // other code falls back to the default logo.
        when (Intentskey) {
            "AT" -> Glide.with(this)
                .load(R.drawable.airtel)
                .into(logo)

            "VI" -> Glide.with(this)
                .load(R.drawable.vi)
                .into(logo)

            "RJ" -> Glide.with(this)
                .load(R.drawable.jio)
                .into(logo)

            "BS" -> Glide.with(this)
                .load(R.drawable.bsnl)
                .into(logo)

            "BT" -> Glide.with(this)
                .load(R.drawable.bsnl)
                .into(logo)

            else -> {
                Glide.with(this)
                    .load(R.drawable.foneteqlogo)
                    .into(logo)
            }
        }


        close.setOnClickListener {
            showExitConfirmation()
        }

        // Reports RESULT_OK with change_plan set to true to the launching activity and closes
        // without sending any request.
        btn_changeplan.setOnClickListener {
            setResult(RESULT_OK, Intent().apply {
                putExtra("change_plan", true)
            })
            finish()
        }

        // This listener is replaced in showSuccessAnimation, so after one successful recharge the
        // same button no longer calls initrecharge.
        btn_pay.text = "Pay ₹ $Intentamount"
        btn_pay.setOnClickListener {
            initrecharge(
                IntentuserId.toString(),
                Intentskey.toString(),
                Intentmobilenumber.toString(),
                Intentamount.toString()
            )
        }


    }

    // Back press asks for confirmation
    override fun onBackPressed() {
        showExitConfirmation()

    }


    /**
     * Sends one recharge request asynchronously; Retrofit delivers these callbacks on the main
     * thread, which is why they can touch the views directly.
     */
    private fun initrecharge(userID: String, skey: String, mobilenumber: String, amount: String) {
        loader.bringToFront()
        loader.visibility = View.VISIBLE
        // Off until the answer comes, so a second tap can't send the same recharge again.
        btn_pay.isEnabled = false
        val request = RechargeRequest(
            UserIds = userID, Skey = skey, Mobile = mobilenumber, Amount = amount
        )
        apiService.rechargeinitiate(request).enqueue(object : Callback<RechargeStatusResponse> {

            override fun onResponse(
                call: Call<RechargeStatusResponse>,
                response: Response<RechargeStatusResponse>
            ) {
                // Hidden first so every branch below, including early returns, leaves the loader
                // off and Pay on again.
                loader.visibility = View.GONE
                btn_pay.isEnabled = true

                // Non-2xx replies stop here with the HTTP code and message, without reading the
                // body.
                if (!response.isSuccessful) {
                    showErrorDialog(
                        "Server Error",
                        "Code: ${response.code()}\n${response.message()}"
                    )
                    return
                }

                // May be null for an empty body; a null resp makes recResponse null, which falls
                // through to the unexpected-format branch.
                val resp = response.body()
                // Log the raw response as JSON
                Log.e("RAW_API", Gson().toJson(resp))

                // recResponse can be STRING or MAP
                when (val recResponse = resp?.RecResponse) {

                    // Case 1: error message (String)
                    is String -> {
                        showErrorDialog("Recharge Failed", recResponse)
                    }

                    // Case 2: Success / Failure recharge response (Map)
                    is Map<*, *> -> {
                        // The untyped map is written back to JSON and parsed again as
                        // RecMResponse, so its fields such as Amount, Msg and Orderid can be read
                        // by name.
                        val json = Gson().toJson(recResponse)
                        val recharge = Gson().fromJson(json, RecMResponse::class.java)

                        // For debugging
                        Log.d(
                            "API_NEWSUCCESS1",
                            "Operator: ${resp.StatusInt}, Number: ${recharge.Amount}"
                        )

                        // Success is decided by the outer StatusInt, not by anything inside the
                        // map; any value other than 1 shows the map's Msg as the failure reason.
                        if (resp.StatusInt == 1) {
                            showSuccessAnimation(recharge)
                        } else {
                            showErrorDialog("Recharge Failed", recharge.Msg)
                        }
                    }

                    // Unknown structure
                    else -> {
                        showErrorDialog("Error", "Unexpected server response format.")
                    }
                }
            }

            override fun onFailure(call: Call<RechargeStatusResponse>, t: Throwable) {
                loader.visibility = View.GONE
                btn_pay.isEnabled = true
                showErrorDialog("Network Error", t.localizedMessage ?: "Something went wrong.")
                Log.d("API_NETWORKERROR", "Operator: ${userID}${skey}")
            }
        })
    }

    // 🎉 Success Animation
    private fun showSuccessAnimation(details: RecMResponse) {
        // The confetti plays over the screen while the details dialog opens at the same time;
        // neither waits for the other.
        confetti.visibility = View.VISIBLE
        confetti.playAnimation()
        // A new listener is added on each call; on end it rewinds the animation to the start and
        // hides the view so it can be played again later.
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

        val message = """
            ✅ Recharge Successful!
            🔸 Mobile: ${details.Account}
            🔸 Amount: ₹${details.Amount}
            🔸 Order Id: ${details.Orderid}
            🔸 Status: ${details.Status}
        """.trimIndent()

        // Not cancelable, so the details stay until OK is pressed.
        AlertDialog.Builder(this)
            .setTitle("Recharge Details")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .show()

        btn_pay.text = "Recharge More"
        btn_pay.setOnClickListener {
            val intent = Intent(this, MobileandDTHrechargeFormActivity::class.java)
            // CLEAR_TOP removes activities above an existing instance of the form in the task, and
            // finish() closes this screen in case no such instance existed, so the confirmation is
            // not left on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish() // close current activity
        }
    }

    // Error Dialog
    private fun showErrorDialog(title: String, message: String) {
        // Cancelable, unlike the success and exit dialogs, so errors can be dismissed by tapping
        // outside or pressing back; the activity stays open and Pay can be tried again.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .setCancelable(true)
            .show()
    }

    private fun showExitConfirmation() {
        // Shared by the close icon and back press; Yes finishes the activity, No only closes the
        // dialog, and it cannot be dismissed by tapping outside or pressing back.
        AlertDialog.Builder(this)
            .setTitle("Exit Transaction")
            .setMessage("Are you sure you want to exit this transaction?")
            .setPositiveButton("Yes") { dialog, _ ->
                dialog.dismiss()
                finish() // close activity
            }
            .setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }


}
