/*
 * Fetches one bill from the server and shows it on screen. onCreate binds the views, reads spkey,
 * account and mobile from the launching intent and passes them to fetchbill. fetchbill sends them
 * as a BillFetchRequest through the shared ApiClient service without blocking. The callback fills
 * the name, amount and date fields and the pay button label only when the HTTP call succeeds and
 * RecResponse.Status is "SUCCESS". Every other outcome is reported with a short toast.
 */
package com.galdedor.shop

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.galdedor.shop.models.BillFetchRequest
import com.galdedor.shop.models.BillFetchResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowBill : AppCompatActivity() {
    private lateinit var close: ImageView
    private lateinit var customername: TextView
    private lateinit var billedamount: TextView
    private lateinit var billdate: TextView
    private lateinit var duedate: TextView
    private lateinit var paybill: Button
    private val apiService = ApiClient.getInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_bill)
        close=findViewById(R.id.closeshowbill)
        customername=findViewById(R.id.tvcustomername)
        billedamount=findViewById(R.id.tvbilledamount)
        billdate=findViewById(R.id.tvbilldate)
        duedate=findViewById(R.id.tvduedate)
        paybill=findViewById(R.id.paybill)
        // A missing extra becomes the four-letter text "null" through Kotlin's nullable toString,
        // and that text is sent to the server as is.
        val spkey = intent.getStringExtra("spkey").toString()
        val account = intent.getStringExtra("account").toString()
        val mobile = intent.getStringExtra("mobile").toString()

        close.setOnClickListener{
            finish()
        }
        // The request starts after the close listener is attached, so the user can leave while it
        // is still pending.
        fetchbill(spkey,account,mobile)
    }

    private fun fetchbill(spkey: String, account: String,mobile: String) {
        // The constructor takes account first and spkey second, which is not the parameter order
        // of this method; keep it matched to BillFetchRequest.
        val requestBody = BillFetchRequest(account,spkey,mobile)
        val call: Call<BillFetchResponse> = apiService.fetchbbpsbill(requestBody)
        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, so they can set view text directly.
        call.enqueue(object : Callback<BillFetchResponse> {
            override fun onResponse(
                call: Call<BillFetchResponse>,
                response: Response<BillFetchResponse>
            ) {
                if (response.isSuccessful) {
                    // A missing body or RecResponse gives a null status here, which falls through
                    // to the toast branch.
                    val status = response.body()?.RecResponse?.Status
                    if (status == "SUCCESS") {
                        // The !! calls cannot throw here, because a "SUCCESS" status means both
                        // body and RecResponse were present; each absent field is shown as "-".
                        customername.text = response.body()!!.RecResponse!!.CustomerName ?: "-"
                        billedamount.text = response.body()!!.RecResponse!!.BilledAmount ?: "-"
                        billdate.text = response.body()!!.RecResponse!!.BillDate ?: "-"
                        duedate.text = response.body()!!.RecResponse!!.DueDate ?: "-"
                        // For a BilledAmount of "450" the button reads "Pay 450/-".
                        paybill.text= "Pay ${response.body()!!.RecResponse!!.BilledAmount ?: "-"}/-"
                        Log.e("ShowBill", " ${response.body()?.RecResponse}")
                    }
                    else{
                        val msg = response.body()?.RecResponse?.Msg
                        Toast.makeText(applicationContext,msg, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Non-2xx replies show only the HTTP status, for example "Error: 500".
                    Toast.makeText(applicationContext, "Error: ${response.code()}", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            // Reached on network or parsing failures, where there is no response to read.
            override fun onFailure(call: Call<BillFetchResponse>, t: Throwable) {
                Toast.makeText(applicationContext, "Failed to load Bill", Toast.LENGTH_SHORT).show()
                Log.e("APIBBPSFORM", "API failure", t)
            }
        })
    }
}
