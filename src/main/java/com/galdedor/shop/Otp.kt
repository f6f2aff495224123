/*
 * Requests a registration OTP as soon as the screen is created. It then returns whatever code the
 * user types to the caller through setResult. The otpSent flag links the two steps: it is set only
 * by a successful send reply and is checked by the submit button. The code is not checked here; it
 * is only passed on.
 */
package com.galdedor.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.galdedor.shop.models.OtpRequest
import com.galdedor.shop.models.OtpResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks for a registration OTP for the FULL_NAME, EMAIL and MOBILE_NUMBER extras. Once it is sent,
 * the code the user types finishes with RESULT_OK and comes back as the "OTP" extra, for the
 * registration that the server checks it with.
 */
class Otp : AppCompatActivity() {
    private lateinit var edtOtp: EditText
    private lateinit var progressBar: ProgressBar
    private val apiService: ApiInterface = ApiClient.getInstance()
    /**
     * Becomes true only when the send reply has result_status 1; until then every submit shows
     * "Invalid OTP".
     */
    private var otpSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)

        edtOtp = findViewById(R.id.edittextotp)
        progressBar = findViewById(R.id.otp_loader)
        findViewById<Button>(R.id.btn_submitotp).setOnClickListener {
            val typed = edtOtp.text.toString().trim()
            // Any non-empty text is accepted once the code has been sent; its value is not
            // compared with anything here.
            if (otpSent && typed.isNotEmpty()) {
                setResult(RESULT_OK, Intent().putExtra("OTP", typed))
                finish()
            } else {
                Toast.makeText(this, "Invalid OTP", Toast.LENGTH_SHORT).show()
            }
        }

        // Fires on every onCreate; missing extras are sent as empty strings.
        requestOtp(
            intent.getStringExtra("FULL_NAME") ?: "",
            intent.getStringExtra("EMAIL") ?: "",
            intent.getStringExtra("MOBILE_NUMBER") ?: ""
        )
    }

    private fun requestOtp(fullName: String, email: String, mobile: String) {
        progressBar.visibility = View.VISIBLE
        apiService.otpcall(OtpRequest(fullName, email, mobile, "R")).enqueue(object : Callback<OtpResponse> {
            override fun onResponse(call: Call<OtpResponse>, response: Response<OtpResponse>) {
                progressBar.visibility = View.GONE
                val data = response.body()?.data
                // A null body or any other status leaves otpSent false and shows the server's
                // message, or the HTTP code if there is no message.
                if (data?.result_status == 1) {
                    otpSent = true
                } else {
                    Toast.makeText(this@Otp, data?.msg ?: "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<OtpResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@Otp, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
