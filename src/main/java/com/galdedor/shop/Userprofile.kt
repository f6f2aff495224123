/*
 * Shows the signed-in user's profile screen. onCreate reads the stored user id, binds the text
 * views and calls fetchUserData, which posts that id and fills the views when the response
 * arrives. The profile picture is loaded separately with Glide, using a base URL from one
 * preferences file joined to a path from another. The views must be bound before fetchUserData
 * runs, because its callback writes to them.
 */
package com.galdedor.shop

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.galdedor.shop.models.UserdashboardRequest
import com.galdedor.shop.models.UserdashboardResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Userprofile : AppCompatActivity() {
    private lateinit var tvusercode: TextView
    private lateinit var tvusername: TextView
    private lateinit var tvuseremail: TextView
    private lateinit var tvuserphone: TextView
    private lateinit var tvsponsername: TextView
    private lateinit var tvsponsercode: TextView
    private lateinit var tvstatus: TextView
    private lateinit var tvkycstatus: TextView
    private lateinit var tvcountry: TextView
    private lateinit var tvrankname: TextView
    private lateinit var tvpacname: TextView
    private lateinit var tvreward: TextView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var userimg: ImageView
    private lateinit var close: ImageView


    private val apiService = ApiClient.getInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_userprofile)

        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // The default is "", so if no id is stored, an empty id is sent to the server rather than
        // the request being skipped.
        val userid = sharedPreferences.getString("UserId", "")


        close = findViewById(R.id.iv_userprofile_back)
        tvusercode = findViewById(R.id.tv_usercode)
        tvusername = findViewById(R.id.tv_username)
        tvuseremail = findViewById(R.id.tv_useremail)
        tvuserphone = findViewById(R.id.usercontactnumber)

        tvsponsername = findViewById(R.id.tv_sponsername)
        tvsponsercode = findViewById(R.id.tv_sponsercode)
        tvstatus = findViewById(R.id.tv_status)
        tvkycstatus = findViewById(R.id.tv_kycstatus)
        tvcountry = findViewById(R.id.tv_country)
        tvrankname = findViewById(R.id.tv_ranknamename)
        tvpacname = findViewById(R.id.tv_pacname)
        tvreward = findViewById(R.id.tv_reward)


        // Every lateinit view above is already assigned at this point; a callback touching an
        // unassigned one would throw UninitializedPropertyAccessException.
        fetchUserData(userid.toString())


        val userprofilepath = sharedPreferences.getString("ProfilePath","")

        val sharedPre = getSharedPreferences("AppPrefs", MODE_PRIVATE)
        val baseurl = sharedPre.getString("base_url", "")

        userimg = findViewById(R.id.iv_profilepath)

        // The URL is plain concatenation, so if either stored value is missing, the other alone is
        // requested; any load failure falls back to the same drawable used while loading.
        Glide.with(this)
            .load(baseurl + userprofilepath)
            .placeholder(R.drawable.man)   // loading time image
            .error(R.drawable.man)         // if error then show this
            .into(userimg)


        close.setOnClickListener {
            finish()
        }



    }

    private fun fetchUserData(userId: String) {
        val requestBody = UserdashboardRequest(userId = userId)
        val call = apiService.getUserData(requestBody)

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, which is why the views are set directly here.
        call.enqueue(object : Callback<UserdashboardResponse> {
            override fun onResponse(
                call: Call<UserdashboardResponse>,
                response: Response<UserdashboardResponse>
            ) {
                if (response.isSuccessful) {
                    val responseBody = response.body()

                    val userData = responseBody?.data

                   // If data or UserDetail is null, the safe-call chain yields null and toString()
                   // shows the literal text "null"; the concatenated lines below likewise append
                   // "null".
                   tvusername.text = userData?.UserDetail?.userName.toString()

                    tvusercode.text = "User Code : " + userData?.UserDetail?.userCode

                    tvuserphone.text = userData?.UserDetail?.phoneNumber.toString()

                    tvuseremail.text = userData?.UserDetail?.userEmail.toString()

                    tvsponsername.text = userData?.UserDetail?.sponserName.toString()

                    tvsponsercode.text = userData?.UserDetail?.sponserCode.toString()

                    tvstatus.text = "Status : " + userData?.UserDetail?.status

                    tvkycstatus.text = "Kyc Status : " + userData?.UserDetail?.kycStatus

                    // A country with no place shows as the country followed by ",null".
                    tvcountry.text = userData?.UserDetail?.country + "," + userData?.UserDetail?.place

                    // The prefix plus " " leaves two spaces after the colon, e.g. "Reward :  50".
                    tvreward.text = "Reward : " +" "+ userData?.UserDetail?.reward

                    tvpacname.text = "Pac Name : " + " "+ userData?.UserDetail?.pacName

                    tvrankname.text = "Rank Name : " + " "+userData?.UserDetail?.rankName




                } else {
                    // A non-2xx response only logs its status code; the views keep whatever text
                    // the layout gave them.
                    Log.e("DashboardError", "Response not successful: ${response.code()}")
                }
            }

            // Covers both network errors and bodies that fail to parse; nothing is shown to the
            // user.
            override fun onFailure(call: Call<UserdashboardResponse>, t: Throwable) {
                Log.e("DashboardError", "Network or parsing error", t)
            }
        })
    }
}
