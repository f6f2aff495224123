/*
 * Checks that both fields are filled, posts a LoginRequest, and on an accepted reply writes the
 * member's details into UserPrefs. Other screens read that file, for example AddressFormActivity
 * reads UserId. The screen then either reports RESULT_OK to an activity that started it for a
 * result, or opens MainActivity. In both cases it finishes; on refusal or failure it stays open
 * and shows a toast.
 */
package com.galdedor.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.galdedor.shop.models.LoginRequest
import com.galdedor.shop.models.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Logs a member in with a login id or email and a password, and keeps the session in
 * "UserPrefs". Started for a result it returns RESULT_OK; otherwise it opens MainActivity.
 */
class Login : AppCompatActivity() {
    /**
     * Bound in onCreate; the click handler reads the two text fields.
     */
    private lateinit var edtEmail: EditText
    private lateinit var edtPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var progressBar: ProgressBar
    private val apiService: ApiInterface = ApiClient.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        edtEmail = findViewById(R.id.editTextEmail)
        edtPassword = findViewById(R.id.editTextPassword)
        btnLogin = findViewById(R.id.buttonLogin)
        progressBar = findViewById(R.id.login_loader)

        btnLogin.setOnClickListener {
            val email = edtEmail.text.toString().trim()
            // The password is trimmed as well, so leading and trailing spaces never reach the
            // server.
            val password = edtPassword.text.toString().trim()
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please enter Login ID and password", Toast.LENGTH_SHORT).show()
            } else {
                login(email, password)
            }
        }
        // Started without finishing, so Back returns to this screen.
        findViewById<TextView>(R.id.tv_forgetpasword).setOnClickListener {
            startActivity(Intent(this, Forgetpassword::class.java))
        }
        findViewById<TextView>(R.id.txt_gotosignup).setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
        }
    }

    private fun login(email: String, password: String) {
        progressBar.visibility = View.VISIBLE
        apiService.login(LoginRequest(email, password)).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                progressBar.visibility = View.GONE
                val data = response.body()?.data
                val detail = data?.userLoginDetail
                // All three must hold: HTTP success, resultStatus 1 and a non-null detail. For
                // example, HTTP 200 with resultStatus 0 falls to the else branch and shows
                // data.msg.
                if (response.isSuccessful && data?.resultStatus == 1 && detail != null) {
                    // The session is stored with apply(). UserId and UserCode come from two
                    // different detail fields, UserId and UserIds.
                    getSharedPreferences("UserPrefs", MODE_PRIVATE).edit()
                        .putBoolean("isLoggedIn", true)
                        .putString("UserId", detail.UserId)
                        .putString("FullName", detail.FullName)
                        .putString("EmailId", detail.EmailId)
                        .putString("UserCode", detail.UserIds)
                        .putString("ProfilePath", detail.ProfilePath)
                        .putString("PhoneNumber", detail.PhoneNumber)
                        .apply()
                    Toast.makeText(this@Login, data.msg, Toast.LENGTH_SHORT).show()
                    // callingActivity is non-null only when this screen was started for a result,
                    // such as by the profile's guest cards.
                    if (callingActivity != null) {
                        setResult(RESULT_OK)
                    } else {
                        startActivity(Intent(this@Login, MainActivity::class.java))
                    }
                    finish()
                } else {
                    // The server's message wins; without a body the HTTP code is shown, e.g.
                    // "Error: 401".
                    Toast.makeText(this@Login, data?.msg ?: "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@Login, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
