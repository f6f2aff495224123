/*
 * Drives a two-step account registration screen. The signup button checks that all five fields are
 * filled and the passwords match, then asks the server to send an OTP. A positive result opens a
 * dialog, and the code entered there is sent with the full registration request. Country codes
 * load asynchronously into a dropdown whose selection sets countrycodeid, and a referral code
 * lookup either fills in the referrer's name or hides that field. The fields passsword and
 * fullname are written on each signup tap and read later by the dialog and the registration
 * callback, so that tap must come before either of them runs.
 */
package com.galdedor.shop

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.galdedor.shop.models.CountryCodeResponse
import com.galdedor.shop.models.OtpRequest
import com.galdedor.shop.models.OtpResponse
import com.galdedor.shop.models.ReferenceNameRequest
import com.galdedor.shop.models.ReferenceNameResponse
import com.galdedor.shop.models.SignupRequest
import com.galdedor.shop.models.SignupResponse
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignupActivity : AppCompatActivity() {
    private lateinit var gotologin: TextView
    private lateinit var button_signup: Button
    private lateinit var edt_referal_name: TextInputEditText
    private lateinit var edt_referal_code: TextInputEditText
    private lateinit var edt_full_name: TextInputEditText
    private lateinit var edt_email: TextInputEditText
    private lateinit var edt_mobile_no: TextInputEditText
    private lateinit var edt_password: TextInputEditText
    private lateinit var edt_confirm_password: TextInputEditText
    private lateinit var progressBar: ProgressBar
    private lateinit var txtresponse: TextView
    private lateinit var reftextinputlayout: TextInputLayout
    /**
     * The same client object is used for all four requests this screen makes: referral lookup,
     * country list, OTP and registration.
     */
    private val apiService = ApiClient.instance
    private lateinit var txtcountrycode: AutoCompleteTextView
    /**
     * Country ID sent at registration. It stays 99 unless the user picks a dropdown entry, because
     * only the item-click listener in getcountrycode changes it.
     */
    var countrycodeid = 99
    /**
     * Set from the password field on each signup tap and read later by showOtpDialog and by the
     * credentials dialog, long after the form was validated.
     */
    var passsword=""
    var username=""
    var fullname=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        // The response is handled only after onCreate returns, because enqueue callbacks run on
        // the main thread, so txtcountrycode is assigned by then. A second identical request is
        // sent further down, and whichever response arrives last sets the adapter.
        getcountrycode()
        txtresponse = findViewById(R.id.tv_refcoderesponse)
        reftextinputlayout = findViewById(R.id.til_ref_name)
        progressBar = findViewById(R.id.signup_loader)
        gotologin = findViewById(R.id.txt_gotologin)
        edt_referal_name = findViewById(R.id.editTextreferencefullnameresponse)
        edt_referal_code = findViewById(R.id.editTextreferalcode)
        txtcountrycode = findViewById(R.id.atcautocompletetv)
        edt_full_name = findViewById(R.id.editTextfullname)
        edt_email = findViewById(R.id.editTextEmailsignup)
        edt_mobile_no = findViewById(R.id.editTextcontactnumber)
        edt_password = findViewById(R.id.editTextPasswordsignup)
        edt_confirm_password = findViewById(R.id.editTextconfirmPasswordsignup)

        button_signup = findViewById(R.id.buttonsignup)
        getcountrycode()
        // Opens the login screen and finishes this one, so Back does not return to the form.
        gotologin.setOnClickListener {
            val intent = Intent(applicationContext, Login::class.java)
            startActivity(intent)
            finish()
        }

        button_signup.setOnClickListener {
            progressBar.visibility = View.VISIBLE
            fullname = edt_full_name.text.toString().trim()
            val email = edt_email.text.toString().trim()
            val mobilenumber = edt_mobile_no.text.toString().trim()
            passsword = edt_password.text.toString().trim()
            val confirmpasssword = edt_confirm_password.text.toString().trim()
            // Each check runs after trim, so a field holding only spaces counts as empty.
            if (fullname.isEmpty() || email.isEmpty() || mobilenumber.isEmpty() || passsword.isEmpty() || confirmpasssword.isEmpty()) {
                progressBar.visibility = View.GONE
                Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show()
            } else if (passsword != confirmpasssword) {
                progressBar.visibility = View.GONE
                Toast.makeText(
                    this,
                    "Password & Confirm Password Does Not Match",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The bar is hidden before the OTP request goes out, and callotpapi's callbacks
                // hide it again when the response or failure arrives.
                progressBar.visibility = View.GONE
                callotpapi(fullname, email, mobilenumber)

            }

        }

        // Only the keyboard Done action triggers a lookup here. Moving focus to the full name
        // field then fires its focus listener, which sends the same lookup a second time if that
        // field did not already have focus.
        edt_referal_code.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                progressBar.visibility = View.VISIBLE
                getrefname(edt_referal_code.text.toString())
                edt_full_name.requestFocus()
                true
            } else {
                false
            }
        }

        // Runs the lookup every time the full name field gains focus, even when the referral code
        // is empty.
        edt_full_name.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                progressBar.visibility = View.VISIBLE
                getrefname(edt_referal_code.text.toString())
            }
        }

    }

    /**
     * Asks the server for the name behind a referral code and toggles two views. A null FullName,
     * including a missing body or data, shows the txtresponse message and hides the name field;
     * otherwise the name field is shown and filled with that name.
     */
    private fun getrefname(userrefname: String) {
        val requestBody = ReferenceNameRequest(userrefname)

        val call = apiService.checkreferalcode(requestBody)
        call.enqueue(object : Callback<ReferenceNameResponse> {
            override fun onResponse(
                call: Call<ReferenceNameResponse>,
                response: Response<ReferenceNameResponse>
            ) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    val referenceresponse = response.body()
                    val fullName = referenceresponse?.data?.FullName
                    if (fullName == null) {
                        txtresponse.visibility = View.VISIBLE
                        reftextinputlayout.visibility = View.GONE
                    } else {
                        txtresponse.visibility = View.GONE
                        reftextinputlayout.visibility = View.VISIBLE
                        edt_referal_name.setText(fullName)
                    }
                } else {
                    // Only the HTTP status reaches the user, for example a 404 shows "Failed:
                    // 404".
                    val errorBody = response.code()
                    Toast.makeText(
                        this@SignupActivity,
                        "Failed: $errorBody",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(call: Call<ReferenceNameResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(
                    this@SignupActivity,
                    "Error: ${t.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Sends the complete registration. A success carrying a loginId opens the credentials dialog;
     * otherwise the toast shows the server's msg or the error body.
     */
    private fun signupfunction(
        fullname: String,
        emailid: String,
        countrycode: String,
        phonenumber: String,
        password: String,
        refralcode: String,
        place: String,
        activationcode: String,
        regby: String,
        otp: String
    ) {
        // Arguments are positional, so their order must match SignupRequest's constructor. Note
        // that otp comes before the literal "a" and regby here, unlike in this method's parameter
        // list.
        val requestBody = SignupRequest(
            fullname,
            emailid,
            countrycode,
            phonenumber,
            password,
            refralcode,
            place,
            activationcode,
            otp,
            "a",
            regby
        )
         val call = apiService.signup(requestBody)
        call.enqueue(object : Callback<SignupResponse> {
            override fun onResponse(
                call: Call<SignupResponse>,
                response: Response<SignupResponse>
            ) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    val signupResponse = response.body()
                    if (signupResponse?.data?.loginId != null) {
                        // Here fullname is the method parameter, which shadows the field, while
                        // passsword is the field set at the signup tap.
                        showsignupdetails(signupResponse?.data?.loginId.toString(),passsword,fullname)
                    } else {
                        Toast.makeText(
                            this@SignupActivity,
                            signupResponse?.data?.msg,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // errorBody can be null, and in that case the template makes the toast read
                    // "Signup Failed: null".
                    val errorMsg = response.errorBody()?.string()
                    Toast.makeText(
                        this@SignupActivity,
                        "Signup Failed: $errorMsg",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(call: Call<SignupResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(
                    this@SignupActivity,
                    "Error: ${t.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }


    /**
     * Loads country entries and shows their value strings in the dropdown. On an error code or a
     * failure it only logs, which leaves the list empty and countrycodeid at its default.
     */
    private fun getcountrycode() {
        apiService.postCountryCodeRequest().enqueue(object : Callback<CountryCodeResponse> {
            override fun onResponse(call: Call<CountryCodeResponse>, response: Response<CountryCodeResponse>) {
                if (response.isSuccessful) {
                    // A null body or null data gives an empty list, so the adapter is still set
                    // but has no items.
                    val countryList = response.body()?.data ?: emptyList()
                    val countryNames = countryList.map { it.value }
                    val adapter = ArrayAdapter(
                        this@SignupActivity,
                        android.R.layout.simple_spinner_item,
                        countryNames
                    )

                    txtcountrycode.setAdapter(adapter)

                    // Handle selection
                    txtcountrycode.setOnItemClickListener { parent, _, position, _ ->
                        val selectedCountry = countryList[countryNames.indexOf(parent.getItemAtPosition(position))]
                        // The clicked text is looked up in countryNames to recover its entry. For
                        // example, clicking the second of ["X","Y"] gives index 1 and that entry's
                        // ID. With duplicate names, indexOf returns the first match, so the first
                        // such entry's ID is used.
                        countrycodeid = selectedCountry.ID
                    }

                } else {
                    Log.e("API", "Error code: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<CountryCodeResponse>, t: Throwable) {
                Log.e("API", "Failure: ${t.message}")
            }
        })
    }
    /**
     * Shows the name, the new login ID and the password. Pressing OK opens the login screen and
     * finishes this activity.
     */
    fun showsignupdetails(loginid:String, password:String,name:String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Welcome to Acme Store")
        builder.setMessage("Name: $name\n Your Login ID is: $loginid\nYour Password is: $password")

        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
            val intent = Intent(applicationContext, Login::class.java)
            startActivity(intent)
            finish()

        }
        builder.show()
    }
    /**
     * Starts the Otp activity, carrying the three form values under the keys FULL_NAME, EMAIL and
     * MOBILE_NUMBER.
     */
    private fun otpFunction(fullName: String, email: String, mobileNumber: String) {
        val intent = Intent(this, Otp::class.java)
        intent.putExtra("FULL_NAME", fullName)
        intent.putExtra("EMAIL", email)
        intent.putExtra("MOBILE_NUMBER", mobileNumber)
        startActivity(intent)
    }
    
    /**
     * Requests an OTP for the given contact details. Only a result_status equal to 1 opens the
     * entry dialog; a missing body or data counts as not 1, and the server's msg is shown instead.
     */
    private fun callotpapi(fullname: String, emailid: String, phonenumber: String) {
        val requestBody = OtpRequest(fullname, emailid, phonenumber,"R")
        val call = apiService.otpcall(requestBody)
        call.enqueue(object : Callback<OtpResponse> {
            override fun onResponse(call: Call<OtpResponse>, response: Response<OtpResponse>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    val otpResponse = response.body()
                    val resultStatus = otpResponse?.data?.result_status == 1
                    
                    if (resultStatus) {
                        // The OTP goes to the phone; the server checks it at registration.
                        showOtpDialog(fullname, emailid, phonenumber)
                    } else {
                        Toast.makeText(
                            this@SignupActivity,
                            otpResponse?.data?.msg ,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    val errorMsg = response.errorBody()?.string()
                    Toast.makeText(
                        this@SignupActivity,
                        "Failed: $errorMsg",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            override fun onFailure(call: Call<OtpResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(
                    this@SignupActivity,
                    "Error: ${t.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
    /**
     * Collects the OTP in a numeric field. On Verify with a non-empty value, it sends the
     * registration using the current referral code text and countrycodeid as they stand at that
     * moment.
     */
    private fun showOtpDialog(fullname: String, email: String, mobile: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Enter OTP")
        val input = TextInputEditText(this).apply {
            hint = "Enter OTP"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
        }
        builder.setView(input)
        builder.setPositiveButton("Verify") { dialog, _ ->
            val enteredOtp = input.text.toString().trim()
            if (enteredOtp.isNotEmpty()) {
                dialog.dismiss()
                // With no dropdown selection this becomes "99".
                val countrycode=countrycodeid.toString()
                val refcode=edt_referal_code.text.toString()
               signupfunction(fullname,email,countrycode,mobile,passsword,refcode,"L","12345","A",enteredOtp)
            } else {
                Toast.makeText(this, "Invalid OTP. Please try again.", Toast.LENGTH_SHORT).show()
            }
        }

        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
        // Back presses and touches outside the dialog do not close it; only Verify or Cancel does.
        builder.setCancelable(false)
        builder.show()
    }
}
