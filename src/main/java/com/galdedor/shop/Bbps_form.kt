/*
 * Collects what a bill fetch needs: the service name from the launching intent, a biller picked
 * from a dialog list, an account number and a mobile number. onCreate starts the biller request
 * for that service at once, and its callback fills billerList, which the biller field's click
 * handler checks before it opens the dialog. Picking a biller in the dialog stores its Spkey,
 * shows its Operator in the field and sets its Name as the account field's hint. The fetch button
 * checks that a biller and both numbers are present, then starts ShowBill with them as extras.
 */
package com.galdedor.shop

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdedor.shop.adapters.BillerAdapter
import com.galdedor.shop.models.OperatorData
import com.galdedor.shop.models.OperatorRequestbbps
import com.galdedor.shop.models.OperatorResponsebbps
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Bbps_form : AppCompatActivity() {

    private lateinit var editBiller: TextInputEditText
    private lateinit var editAccount: TextInputEditText
    private lateinit var editMobile: TextInputEditText
    private lateinit var layoutAccount: TextInputLayout
    private lateinit var btnFetch: Button
    private lateinit var close: ImageView
    private lateinit var tv_service:TextView
    /**
     * Stays null until a biller is picked in the dialog; the fetch button will not continue while
     * it is null or empty.
     */
    private var selectedSpKey: String? = null
    /**
     * The service name from the intent, which is both shown on screen and sent as the biller
     * request body.
     */
    private var services: String = ""
    /**
     * Empty until the biller request succeeds; if the request fails or returns no data, it stays
     * empty and the biller field only ever shows the loading toast.
     */
    private var billerList: List<OperatorData> = emptyList()
    private var sharedPreferences: SharedPreferences? = null
    private val apiService = ApiClient.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bbps_form)
        tv_service=findViewById(R.id.txtservices)
        editBiller = findViewById(R.id.edittextmobilenoforrecharge) // biller dropdown
        editAccount = findViewById(R.id.edittextaccountdetails)      // account input
        editMobile = findViewById(R.id.edittextmobilenumber)       // mobile input
        layoutAccount = findViewById(R.id.textInputLayoutaccount)      // hint label
        btnFetch = findViewById(R.id.btnfetchbill)
        close=findViewById(R.id.closebbps)

        // Get service name from intent
        services = intent.getStringExtra("services").toString()

        // If the launching intent has no "services" extra, toString() on the null gives the text
        // "null", which is then shown here and sent as the service.
        tv_service.setText(services)

        // Close button
        close.setOnClickListener {
            finish()
        }

        // Fetch biller list
        fetchoperatordetails(services)

        // Show biller dialog when biller field clicked
        editBiller.setOnClickListener {
            // A click before the response arrives also lands here, and the check stops an empty
            // dialog from opening.
            if (billerList.isNotEmpty()) {
                showBillerDialog()
            } else {
                Toast.makeText(this, "Loading billers, please wait...", Toast.LENGTH_SHORT).show()
            }
        }

        // Arrow icon click also opens dialog
        val layoutBiller = findViewById<TextInputLayout>(R.id.textInputLayout)
        layoutBiller.setEndIconOnClickListener {
            // The end icon reuses the field's click handler, so both ways in pass through the same
            // empty-list check.
            editBiller.performClick()
        }

        // Fetch bill button
        btnFetch.setOnClickListener {
            // trim() makes whitespace-only input count as empty in the checks below; for example,
            // "  " becomes "".
            val accountNo = editAccount.text.toString().trim()
            val mobileno = editMobile.text.toString().trim()

            // isNullOrEmpty covers both cases: no biller picked yet, or a picked biller whose
            // Spkey is empty.
            if (selectedSpKey.isNullOrEmpty()) {
                Toast.makeText(this, "Please select a biller", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (accountNo.isEmpty()) {
                Toast.makeText(this, "Please enter account number", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (mobileno.isEmpty()) {
                Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Pass spkey to next activity
            val intent = Intent(this, ShowBill::class.java)
            // The three values travel under the keys spkey, account and mobile; finish() is not
            // called, so this form stays on the back stack under ShowBill.
            intent.putExtra("spkey", selectedSpKey)
            intent.putExtra("account", accountNo)
            intent.putExtra("mobile",mobileno)
            startActivity(intent)
        }
    }

    /**
     * Runs once, from onCreate. Retrofit on Android delivers these callbacks on the main thread,
     * so billerList is replaced on the same thread that reads it in the click handler, and a null
     * body or missing RecResponse becomes an empty list.
     */
    private fun fetchoperatordetails(fservice: String) {
        val requestBody = OperatorRequestbbps(fservice)
        val call: Call<OperatorResponsebbps> = apiService.getbbpsoperator(requestBody)

        call.enqueue(object : Callback<OperatorResponsebbps> {
            override fun onResponse(call: Call<OperatorResponsebbps>, response: Response<OperatorResponsebbps>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    billerList = body?.RecResponse?.data ?: emptyList()
                    Log.e("APIBBPSFORM", "Loaded billers: ${billerList.size}")
                } else {
                    // A non-2xx reply leaves billerList as it was and only shows the HTTP code.
                    Toast.makeText(applicationContext, "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<OperatorResponsebbps>, t: Throwable) {
                Toast.makeText(applicationContext, "Failed to load billers", Toast.LENGTH_SHORT).show()
                Log.e("APIBBPSFORM", "API failure", t)
            }
        })
    }

    /**
     * Builds a new Dialog on every open. The adapter's selection lambda sets the field text, the
     * account hint and selectedSpKey before it dismisses the dialog.
     */
    private fun showBillerDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_biller_list)

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerBillers)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = BillerAdapter(billerList) { selected ->
            editBiller.setText(selected.Operator)
            // The account field's label changes to the picked biller's Name.
            layoutAccount.hint = selected.Name
            selectedSpKey = selected.Spkey
            dialog.dismiss()
        }

        dialog.show()
    }
}
