/*
 * Shows a grid of recharge and bill-payment tiles, along with the user's service wallet balance.
 * On creation it binds every view and starts two asynchronous requests. One loads the BBPS
 * category list into bbpsServices, and the other fills the balance text. Most tiles carry a fixed
 * numeric BbpsId that getServiceName looks up in that list, and callbbps then opens Bbps_form with
 * the matching name. A tap made before the list arrives, or after the request fails, finds nothing
 * and does nothing.
 */
package com.galdedor.shop

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.galdedor.shop.models.BbpsCategory
import com.galdedor.shop.models.BbpsCategoryResponse
import com.galdedor.shop.models.UserdashboardRequest
import com.galdedor.shop.models.UserdashboardResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RechargeandservicesActivity : AppCompatActivity() {

    private lateinit var close: ImageView
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * A single client, obtained when the activity is constructed, is shared by the wallet request
     * and the category request.
     */
    private val apiService = ApiClient.getInstance()
    /**
     * This list is empty until getservices succeeds, and each success replaces it whole. Only
     * getServiceName reads it, on the main thread, when a tile is tapped.
     */
    private var bbpsServices: List<BbpsCategory> = emptyList()

    private lateinit var mobilerecharge : ConstraintLayout
    private lateinit var dthrecharge : ConstraintLayout
    private lateinit var electricity : ConstraintLayout
    private lateinit var fasttag : ConstraintLayout
    private lateinit var water : ConstraintLayout
    private lateinit var lpggas : ConstraintLayout
    private lateinit var pipedgas : ConstraintLayout
    private lateinit var cabeltv : ConstraintLayout
    private lateinit var broadband : ConstraintLayout
    private lateinit var postpaid : ConstraintLayout
    private lateinit var landline : ConstraintLayout
    private lateinit var loanemi : ConstraintLayout
    private lateinit var creditcard : ConstraintLayout
    private lateinit var insurence : ConstraintLayout
    private lateinit var licpayment : ConstraintLayout
    private lateinit var hospital : ConstraintLayout
    private lateinit var digitalvoucher : ConstraintLayout
    private lateinit var Municipality : ConstraintLayout
    private lateinit var traffic : ConstraintLayout
    private lateinit var appstore : ConstraintLayout
    private lateinit var playstore : ConstraintLayout
    private lateinit var datacardprepaid : ConstraintLayout
    private lateinit var servicebalence :CardView
    private lateinit var tvservicebalence :TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rechargeandservices)
        // Both the user id and the login flag come from the private "UserPrefs" file. A missing
        // UserId falls back to the empty string, which is still sent to the wallet request below.
        sharedPreferences = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        val userid = sharedPreferences.getString("UserId", "")

        close =findViewById(R.id.closereachrageandservices)
        mobilerecharge =findViewById(R.id.Cl_mobilerecharge)
        dthrecharge =findViewById(R.id.Cl_dthrecharge)
        electricity =findViewById(R.id.Cl_electricity)
        fasttag =findViewById(R.id.Cl_fasttag)
        water =findViewById(R.id.Cl_water)
        lpggas =findViewById(R.id.Cl_lpggas)
        pipedgas =findViewById(R.id.Cl_pipedgas)
        cabeltv =findViewById(R.id.Cl_cabeltv)
        broadband =findViewById(R.id.Cl_broadband)
        postpaid =findViewById(R.id.Cl_postpaid)
        landline =findViewById(R.id.Cl_landline)
        loanemi =findViewById(R.id.Cl_loanemi)
        creditcard =findViewById(R.id.Cl_creditcard)
        insurence =findViewById(R.id.Cl_insurence)
        licpayment =findViewById(R.id.Cl_licpayment)
        hospital =findViewById(R.id.Cl_hospital)
        digitalvoucher =findViewById(R.id.Cl_digitalvoucher)
        Municipality =findViewById(R.id.Cl_Municipality)
        traffic =findViewById(R.id.Cl_traffic)
        appstore =findViewById(R.id.Cl_appstore)
        playstore =findViewById(R.id.Cl_playstore)
        datacardprepaid =findViewById(R.id.Cl_datacardprepaid)

        // The fetch only starts here and does not block. The tile listeners set up below can
        // therefore run before bbpsServices is filled.
        getservices()

        tvservicebalence = findViewById(R.id.tv_rechargeservicesbalence)
        servicebalence = findViewById(R.id.card_Rs_wallet)
        // The flag is read once and captured by the balance card's listener. Logging in on another
        // screen does not change it until this activity is recreated.
        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)

        if(!isLoggedIn){
            tvservicebalence.text = "Login To View"
        }
        // Sent whether or not the user is logged in. A successful response with a wallet replaces
        // the "Login To View" text set just above.
        fetchUserwalletData(userid.toString())

        // When the user was logged in at creation time, tapping the card does nothing. Otherwise
        // the tap opens the Login screen.
        servicebalence.setOnClickListener {
            if (!isLoggedIn) {
            val intent = Intent(applicationContext, Login::class.java)
            startActivity(intent)
            }
        }


        // The mobile and DTH tiles open their own screens directly and do not depend on the BBPS
        // list, so they work even if getservices failed.
        mobilerecharge.setOnClickListener {
            val intent = Intent(this, MobileandDTHrechargeFormActivity::class.java)
            startActivity(intent)
        }

        dthrecharge.setOnClickListener {
            val intent = Intent(this, DTHRechargeActivity::class.java)
            startActivity(intent)
        }

        // Every BBPS tile follows this pattern. If the loaded list holds an entry whose BbpsId is
        // 7, its Bbps_name is forwarded to Bbps_form. If the list is still empty or has no such
        // id, the result is null and the tap has no visible effect.
        electricity.setOnClickListener {
            val s = getServiceName(7)
            if (s != null) {
                callbbps(s)
            }
        }

        fasttag.setOnClickListener {
            val s = getServiceName(14)
            if (s != null) {
                callbbps(s)
            }
        }

        water.setOnClickListener {
            val s = getServiceName(9)
            if (s != null) {
                callbbps(s)
            }
        }

        lpggas.setOnClickListener {
            val s = getServiceName(13)
            if (s != null) {
                callbbps(s)
            }
        }

        pipedgas.setOnClickListener {
            val s = getServiceName(8)
            if (s != null) {
                callbbps(s)
            }
        }

        cabeltv.setOnClickListener {
            val s = getServiceName(4)
            if (s != null) {
                callbbps(s)
            }
        }

        broadband.setOnClickListener {
            val s = getServiceName(2)
            if (s != null) {
                callbbps(s)
            }
        }

        postpaid.setOnClickListener {
            val s = getServiceName(5)
            if (s != null) {
                callbbps(s)
            }
        }

        landline.setOnClickListener {
            val s = getServiceName(1)
            if (s != null) {
                callbbps(s)
            }
        }

        loanemi.setOnClickListener {
            val s = getServiceName(11)
            if (s != null) {
                callbbps(s)
            }
        }

        creditcard.setOnClickListener {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show()
        }

        insurence.setOnClickListener {
            val s = getServiceName(10)
            if (s != null) {
                callbbps(s)
            }
        }

        licpayment.setOnClickListener {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show()
        }

        hospital.setOnClickListener {
            val s = getServiceName(15)
            if (s != null) {
                callbbps(s)
            }
        }

        digitalvoucher.setOnClickListener {
            val s = getServiceName(16)
            if (s != null) {
                callbbps(s)
            }
        }
        Municipality.setOnClickListener {
            val s = getServiceName(17)
            if (s != null) {
                callbbps(s)
            }
        }

        traffic.setOnClickListener {
            val s = getServiceName(12)
            if (s != null) {
                callbbps(s)
            }
        }

        appstore.setOnClickListener {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show()
        }

        playstore.setOnClickListener {
            Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show()
        }

        datacardprepaid.setOnClickListener {
            val s = getServiceName(6)
            if (s != null) {
                callbbps(s)
            }
        }

        // Tapping close finishes the activity and returns to the previous screen in the back
        // stack.
        close.setOnClickListener {
            finish()
        }

    }

    /**
     * Sends the user id in a UserdashboardRequest and reads the balance from
     * data.UserWallet.serviceWallet. Any null along that path skips the update. The value is shown
     * with a rupee prefix, so a serviceWallet of 250 appears as "₹ 250".
     */
    private fun fetchUserwalletData(userId: String) {
        val requestBody = UserdashboardRequest(userId)
        val call = apiService.getUserData(requestBody)

        call.enqueue(object : Callback<UserdashboardResponse> {
            override fun onResponse(
                call: Call<UserdashboardResponse>,
                response: Response<UserdashboardResponse>
            ) {
                // Retrofit runs this callback on the main thread, so the TextView can be updated
                // directly. A non-2xx response, or one without a wallet, leaves the previous text in place.
                if (response.isSuccessful) {
                    val data = response.body()?.data
                    data?.UserWallet?.serviceWallet?.let { tvservicebalence.text = "₹ " + it }
                }
            }

            // On a network or parsing error, the throwable is logged and a short toast is shown.
            // The balance text keeps whatever it last held, either the layout default or "Login To
            // View".
            override fun onFailure(call: Call<UserdashboardResponse>, t: Throwable) {
                Log.e("DashboardError", "Network or parsing error", t)
                Toast.makeText(applicationContext, "none", Toast.LENGTH_SHORT).show()

            }
        })
    }


    /**
     * The category name travels under the "services" extra key, so Bbps_form has to read that same
     * key to learn which category was chosen.
     */
    private fun callbbps(service: String) {
        var intent = Intent(this, Bbps_form::class.java)
        intent.putExtra("services", service)
        startActivity(intent)

    }

    /**
     * Loads the BBPS category list once per activity creation. On a non-2xx code or a failure it
     * only logs, leaving bbpsServices unchanged, which means empty on first load. No retry
     * happens, so BBPS tiles stay inactive until the screen is reopened.
     */
    private fun getservices() {

        apiService.getbbpslist().enqueue(object : Callback<BbpsCategoryResponse> {
            override fun onResponse(
                call: Call<BbpsCategoryResponse>,
                response: Response<BbpsCategoryResponse>
            ) {
                if (response.isSuccessful) {
                    // A null body, RecResponse or Data all collapse to an empty list rather than
                    // keeping the old contents.
                    bbpsServices = response.body()?.RecResponse?.Data ?: emptyList()
                    Log.e("APIBBPS", "Fetched services: $bbpsServices")
                } else {
                    Log.e("API", "Error code: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<BbpsCategoryResponse>, t: Throwable) {
                Log.e("API", "Failure: ${t.message}")
            }
        })

    }

    /**
     * Performs a linear search over the loaded categories. If two entries share an id, the first
     * one in list order wins. The result is null when the list is empty or contains no matching
     * BbpsId.
     */
    private fun getServiceName(id: Int): String? {
        return bbpsServices.find { it.BbpsId == id }?.Bbps_name
    }

}
