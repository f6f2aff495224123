/*
 * Shows a forgot-password screen whose button only reveals the new-password, confirm-password and
 * OTP input layouts; no input is read and no request is sent. A text link opens Login and finishes
 * this screen, so pressing Back from Login does not return here.
 */
package com.galdedor.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout

class Forgetpassword : AppCompatActivity() {
    private lateinit var txtlogin: TextView
    private lateinit var buttonforgetpassword: Button
    private lateinit var container_password: TextInputLayout
    private lateinit var container_confirmpassword: TextInputLayout
    private lateinit var container_otp: TextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgetpassword)

        txtlogin = findViewById(R.id.tv_foegetpasstologin)
        buttonforgetpassword = findViewById(R.id.btn_forgetpassword)

        container_password = findViewById(R.id.txtinputlayoutforgetpassoword)
        container_confirmpassword = findViewById(R.id.txtinputlayoutforgetconfirmpassoword)
        container_otp = findViewById(R.id.txtinputlayoutforgetotp)

        buttonforgetpassword.setOnClickListener {

            // The layouts start hidden, and the first tap shows all three; later taps set the same
            // visibility again and change nothing.
            container_password.visibility=View.VISIBLE
            container_confirmpassword.visibility= View.VISIBLE
            container_otp.visibility= View.VISIBLE

        }

        txtlogin.setOnClickListener {
            val intent= Intent(applicationContext,Login::class.java)  //start login
            startActivity(intent)
            finish()
        }
    }
}
