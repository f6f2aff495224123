/*
 * Collects seven address fields, fills them from intent extras, and sends them to the add/update
 * endpoint as one AddAddressRequest. The id read from ADDRESS_DATA in onCreate is captured by the
 * save button's listener and passed to saveAddress with the trimmed field values. The member comes
 * from the UserId that Login stores in UserPrefs. The form closes only on an HTTP success; any
 * other outcome leaves it open with the entered values.
 */
package com.galdedor.shop

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.galdedor.shop.models.AddAddressRequest
import com.galdedor.shop.models.AddAddressResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adds an address, or edits the one whose id comes in ADDRESS_DATA; the other ADDRESS_* extras
 * fill the fields. Saving goes through the add/update endpoint with status 1.
 */
class AddressFormActivity : AppCompatActivity() {
    /**
     * Bound in onCreate before any listener can fire. The save handler reads them in a fixed
     * order, and that order sets the list indices that saveAddress maps.
     */
    private lateinit var fullName: EditText
    private lateinit var contact: EditText
    private lateinit var pincode: EditText
    private lateinit var country: EditText
    private lateinit var state: EditText
    private lateinit var city: EditText
    private lateinit var street: EditText
    private lateinit var progressBar: ProgressBar
    /**
     * Taken once when the activity is constructed. ApiClient.getInstance() rebuilds the service
     * only if the base URL property has changed.
     */
    private val apiService: ApiInterface = ApiClient.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_form)

        fullName = findViewById(R.id.editTextaddressfullname)
        contact = findViewById(R.id.editTextaddresscontactnumber)
        pincode = findViewById(R.id.editTextaddresspincode)
        country = findViewById(R.id.editTextaddresscountry)
        state = findViewById(R.id.editTextaddressstate)
        city = findViewById(R.id.editTextaddresscity)
        street = findViewById(R.id.editTextaddressstreetadress)
        progressBar = findViewById(R.id.address_form_loader)

        // 0 asks the server for a new address.
        val addressId = intent.getIntExtra("ADDRESS_DATA", 0)
        // The heading changes only when ADDRESS_edit is present; otherwise the layout's own
        // heading text stays.
        intent.getStringExtra("ADDRESS_edit")?.let { findViewById<TextView>(R.id.tv_addressheading).text = it }
        // A missing extra gives null, which TextView.setText shows as an empty field, so an add
        // starts with blank fields.
        fullName.setText(intent.getStringExtra("ADDRESS_FULLNAME"))
        contact.setText(intent.getStringExtra("ADDRESS_CONTACT"))
        pincode.setText(intent.getStringExtra("ADDRESS_PINCODE"))
        country.setText(intent.getStringExtra("ADDRESS_COUNTRY"))
        state.setText(intent.getStringExtra("ADDRESS_STATE"))
        city.setText(intent.getStringExtra("ADDRESS_CITY"))
        street.setText(intent.getStringExtra("ADDRESS_STRETTADDRESS"))

        // Closing never sends anything; unsaved input is dropped.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<Button>(R.id.buttonsaveaddress).setOnClickListener {
            // Index order is 0 name, 1 contact, 2 pincode, 3 country, 4 state, 5 city, 6 street.
            // Trimming makes a field of spaces count as empty.
            val fields = listOf(fullName, contact, pincode, country, state, city, street).map { it.text.toString().trim() }
            // A single blank field blocks the whole request, so no partial address is ever sent.
            if (fields.any { it.isEmpty() }) {
                Toast.makeText(this, "Please fill all the fields", Toast.LENGTH_SHORT).show()
            } else {
                saveAddress(addressId, fields)
            }
        }
    }

    /**
     * Runs only after every field has passed the non-empty check; fields must be in the order
     * built by the click handler.
     */
    private fun saveAddress(addressId: Int, fields: List<String>) {
        // Falls back to an empty string when no session is stored; the request is still sent with
        // that user_id.
        val userId = getSharedPreferences("UserPrefs", MODE_PRIVATE).getString("UserId", "") ?: ""
        // Indices map back to the click handler's order, e.g. fields[6] (street) becomes address.
        // addressName is always "Home", and status 1 keeps the address rather than deleting it.
        val request = AddAddressRequest(
            user_id = userId,
            address_id = addressId,
            full_name = fields[0],
            phone_number = fields[1],
            addressName = "Home",
            address = fields[6],
            zip_code = fields[2],
            city = fields[5],
            state = fields[4],
            country = fields[3],
            status = 1,
            forpass = 0
        )
        // Stays visible until one of the two callbacks hides it.
        progressBar.visibility = View.VISIBLE
        apiService.adduseraddress(request).enqueue(object : Callback<AddAddressResponse> {
            override fun onResponse(call: Call<AddAddressResponse>, response: Response<AddAddressResponse>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    // Any 2xx response counts as saved; the body is read only for its message
                    // before the form closes.
                    Toast.makeText(applicationContext, response.body()?.data?.msg, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // For a non-2xx code, e.g. "Error: 500", the form stays open so the user can
                    // retry.
                    Toast.makeText(applicationContext, "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<AddAddressResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(applicationContext, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
