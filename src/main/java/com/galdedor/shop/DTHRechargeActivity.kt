/*
 * Shows the DTH operators returned by the API as a list, opens the DTH form for whichever operator
 * is tapped, and shows the user's service wallet balance. onCreate reads the login state from the
 * "UserPrefs" preferences. If the user is logged in, it requests the balance through
 * fetchUserwalletData; otherwise it shows a login prompt on the balance card. Tapping that card
 * while logged out starts Login through loginLauncher, whose result re-reads the preferences and
 * refreshes the balance. The operator list is requested on every onCreate, whatever the login
 * state, and the list adapter is built inside its success callback.
 */
package com.galdedor.shop

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.adapters.OperatorDialogAdapter
import com.galdedor.shop.models.OperatorRequest
import com.galdedor.shop.models.OperatorResponse
import com.galdedor.shop.models.UserdashboardRequest
import com.galdedor.shop.models.UserdashboardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DTHRechargeActivity : AppCompatActivity() {

    private val apiService = ApiClient.getInstance()
    private lateinit var close: ImageView
    private lateinit var userid: String
    private lateinit var servicebalence: CardView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var tvservicebalence:TextView

    /**
     * Overwritten with the tapped operator's id in the adapter callback, but not added to the
     * Intent extras.
     */
    var selectedoperatorid: Int = 99
    /**
     * Registered as a property initializer so it exists before the activity starts. Only RESULT_OK
     * is handled, so a cancelled login leaves the balance text as it was.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            // With an empty default, a missing id fails the isNotEmpty check below, and the card
            // shows the login prompt instead of calling the API.
            userid = sharedPreferences.getString("UserId", "").toString()

            if (isLoggedIn && userid.isNotEmpty()) {
                fetchUserwalletData(userid)
            } else {
                tvservicebalence.text = "Login To View"

            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dthrecharge)
        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // Read before the login check, so userid is always initialized even when the user is
        // logged out.
        userid = sharedPreferences.getString("UserId", "").toString()
        close = findViewById(R.id.closedthreachrage)
        tvservicebalence = findViewById(R.id.tv_dthformbalence)
        servicebalence = findViewById(R.id.card_dthformbalence)
        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)

        if (!isLoggedIn) {
            tvservicebalence.text = "Login To View"
        } else {
            fetchUserwalletData(userid)
        }
        // Tapping the balance card opens Login only for a user who is still logged out; the
        // result arrives in loginLauncher.
        servicebalence.setOnClickListener {
            // Re-read on each tap rather than cached, so a login completed through loginLauncher
            // stops further launches.
            if (!sharedPreferences.getBoolean("isLoggedIn", false)) {
                val intent = Intent(this, Login::class.java)
                loginLauncher.launch(intent)
            }
        }

        close.setOnClickListener { finish()  }
        getopeartor()

    }
    /**
     * Posts the user id and writes the service wallet into the balance text. Retrofit on Android
     * delivers enqueue callbacks on the main thread, which is why the TextView can be set
     * directly. A non-successful response leaves the text unchanged.
     */
    private fun fetchUserwalletData(userId: String) {
        val requestBody = UserdashboardRequest(userId = userId)
        val call = apiService.getUserData(requestBody)
        call.enqueue(object : Callback<UserdashboardResponse> {
            override fun onResponse(
                call: Call<UserdashboardResponse>,
                response: Response<UserdashboardResponse>
            ) {
                if (response.isSuccessful) {
                    val data = response.body()
                    tvservicebalence.text = "Service Wallet ₹ ${data?.data?.UserWallet?.serviceWallet}"

                }
            }

            // Network or parsing failures are logged and shown as a short toast, and the balance
            // text is left as it was.
            override fun onFailure(call: Call<UserdashboardResponse>, t: Throwable) {
                Log.e("DashboardError", "Network or parsing error", t)
                Toast.makeText(applicationContext, "none", Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Requests operators of type "D". The RecyclerView gets its layout manager and adapter only
     * after a successful response, so it stays empty until then and stays empty if the request
     * fails.
     */
    private fun getopeartor() {
        val type = "D"
        val request = OperatorRequest(st = type)
        val call = apiService.postnumberoperator(request)

                    call.enqueue(object : Callback<OperatorResponse> {
                        override fun onResponse(call: Call<OperatorResponse>, response: Response<OperatorResponse>) {
                            if (response.isSuccessful) {
                                // A missing body, RecResponse or Data becomes an empty list, so
                                // the adapter shows no rows instead of throwing.
                                val operatorList = response.body()?.RecResponse?.Data ?: emptyList()

                                val recyclerView: RecyclerView = findViewById(R.id.dth_rechargerevview)
                                recyclerView.layoutManager = LinearLayoutManager(applicationContext)
                                recyclerView.adapter = OperatorDialogAdapter(
                                    operatorList,
                                ) { selectedOperator  ->
                                    selectedoperatorid = selectedOperator.operatorId
                                    val intent = Intent(this@DTHRechargeActivity, DTHformActivity::class.java)

                                    // DTHformActivity must read these same extra keys ("Dth_id",
                                    // "skey", "dth_logo").
                                    intent.putExtra("Dth_id", selectedOperator.operatorName)
                                    intent.putExtra("skey", selectedOperator.Skey)
                                    intent.putExtra("dth_logo", selectedOperator.logo)

                                    startActivity(intent)

                                }

                            } else {
                                Log.e("API", "Error code: ${response.code()}")
                            }
                        }

                        // Only logged, with no retry, so the operator list stays empty until the
                        // activity is created again.
                        override fun onFailure(call: Call<OperatorResponse>, t: Throwable) {
                            Log.e("API", "Failure: ${t.message}")
                        }
                    })


    }
}
