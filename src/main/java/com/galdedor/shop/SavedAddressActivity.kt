/*
 * Lists the user's saved addresses and lets each one be edited or deleted. fetchsavedaddress posts
 * the user id with address id 0 to the address lookup endpoint. On success it installs a new
 * adapter whose edit callback opens AddressFormActivity with the address fields as extras and
 * whose delete callback calls deletedaddress. deletedaddress posts a blanked address with status 0
 * to the add-address endpoint and fetches the list again on success. Fetches run from onCreate,
 * onResume, pull-to-refresh and after each successful delete, all keyed by the userid field.
 */
package com.galdedor.shop

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galdedor.shop.adapters.SavedAddressAdapter
import com.galdedor.shop.models.AddAddressRequest
import com.galdedor.shop.models.AddAddressResponse
import com.galdedor.shop.models.AddressListResponse
import com.galdedor.shop.models.UsersavedaddressRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SavedAddressActivity : AppCompatActivity() {
    private val apiService = ApiClient.getInstance()
    private lateinit var close:ImageView
    private lateinit var addnew:ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refresh:SwipeRefreshLayout
    lateinit var userid:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_address)

        val sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // A missing id becomes "", so userid is set before onResume reads it.
        userid = sharedPreferences.getString("UserId", "") ?: ""

        // This request goes out before the views below are looked up; the reply uses recyclerView
        // and refresh once it arrives. Because onResume also fetches, opening the screen sends two
        // identical requests.
        fetchsavedaddress(userid, 0)

        close = findViewById(R.id.iv_mysavedaddressback)
        addnew = findViewById(R.id.iv_addaddress)
        recyclerView = findViewById(R.id.rec_saveduser)
        refresh = findViewById(R.id.swipeRefreshLayoutsaveaddress)
        refresh.setOnRefreshListener {
            // The spinner is hidden at once instead of waiting for the reply.
            refresh.isRefreshing = false
            fetchsavedaddress(userid, 0)
        }

        close.setOnClickListener { finish() }
        addnew.setOnClickListener {
            val intent = Intent(this, AddressFormActivity::class.java)
            startActivity(intent)
        }
    }
    /**
     * Every shown caller passes 0 as aid. Each successful reply installs a new layout manager and
     * adapter, so the list scrolls back to the top.
     */
    private fun fetchsavedaddress(uid: String, aid: Int) {
        val requestBody = UsersavedaddressRequest(user_id = uid, address_id = aid)
        val call = apiService.getuseraddress(requestBody)
        call.enqueue(object : Callback<AddressListResponse> {
            override fun onResponse(call: Call<AddressListResponse>, response: Response<AddressListResponse>) {
                // A non-2xx reply changes nothing and leaves the current list on screen.
                if (response.isSuccessful) {
                    refresh.isRefreshing = false
                    val addressList = response.body()?.`data`
                    recyclerView.layoutManager = LinearLayoutManager(this@SavedAddressActivity)
                    // The data list may be null and goes to the adapter as it is. Edit opens the
                    // form with the address id, contact fields and an "ADDRESS_edit" title as
                    // extras. Delete passes the field userid and the row's address id, with blanks
                    // for everything else.
                    recyclerView.adapter = SavedAddressAdapter(
                        addressList,
                        onEditClick = { selectedAddress ->
                            val intent = Intent(this@SavedAddressActivity, AddressFormActivity::class.java)
                            intent.putExtra("ADDRESS_DATA", selectedAddress.addressID)
                            intent.putExtra("ADDRESS_FULLNAME", selectedAddress.fullName)
                            intent.putExtra("ADDRESS_CONTACT", selectedAddress.phoneNumber)
                            intent.putExtra("ADDRESS_PINCODE", selectedAddress.zipCode)
                            intent.putExtra("ADDRESS_COUNTRY", selectedAddress.country)
                            intent.putExtra("ADDRESS_STATE", selectedAddress.state)
                            intent.putExtra("ADDRESS_CITY", selectedAddress.city)
                            intent.putExtra("ADDRESS_STRETTADDRESS", selectedAddress.address)
                            intent.putExtra("ADDRESS_edit", "Edit Address")
                            startActivity(intent)
                        },
                        onDeleteClick = { selectedAddress ->
                            deletedaddress(userid, selectedAddress.addressID, "", "", "", "", "", "", "", "", 0, 0)
                        }
                    )
                }
            }
            override fun onFailure(call: Call<AddressListResponse>, t: Throwable) {
                // On failure the spinner is hidden and the error text is shown.
                refresh.isRefreshing = false
                Toast.makeText(this@SavedAddressActivity, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Runs after returning from AddressFormActivity, so added or edited addresses appear without a
     * manual refresh.
     */
    override fun onResume() {
        super.onResume()
        fetchsavedaddress(userid, 0)
    }

    // Deletion is sent through the add/update address endpoint with status 0
    private fun deletedaddress(uid:String,aid:Int,fullName:String,contactNumber:String,pincode:String,atype:String,country:String,state:String,city:String,streetAddress:String,stat:Int,pas:Int) {
        // With the delete callback's arguments, every text field is empty and both status and
        // forpass are 0, so only user_id and address_id identify the row. The atype argument fills
        // addressName.
        val requestBody = AddAddressRequest(
            user_id = uid,
            address_id = aid,
            full_name = fullName,
            phone_number = contactNumber,
            addressName = atype,
            address = streetAddress,
            zip_code = pincode,
            city = city,
            state = state,
            country = country,
            status = stat,
            forpass = pas
        )

        val call = apiService.adduseraddress(requestBody)

        call.enqueue(object : Callback<AddAddressResponse> {
            override fun onResponse(call: Call<AddAddressResponse>, response: Response<AddAddressResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    val data = body?.data
                    // Shows the server's message and reloads the list using the userid field
                    // rather than the uid parameter. The only shown caller passes that same field,
                    // so both are equal.
                    Toast.makeText(applicationContext, data?.msg, Toast.LENGTH_SHORT).show()
                    fetchsavedaddress(userid, 0)
                } else {
                    // A failed delete shows only the status code and does not reload the list.
                    Toast.makeText(applicationContext, "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<AddAddressResponse>, t: Throwable) {
                // On a network failure the list is not reloaded.
                Toast.makeText(applicationContext, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
