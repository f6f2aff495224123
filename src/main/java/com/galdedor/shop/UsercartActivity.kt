/*
 * Shows the user's cart. onCreate reads the user id and image base URL from preferences, then
 * posts a cart request, and the reply fills the totals and a one-column list. Quantity changes and
 * removals both go through the add-to-cart call, with different quantity and status values. Each
 * success refetches the whole cart, which rebuilds the adapter and rebinds the checkout button.
 * The button opens the checkout page in Webview when the cart has items and otherwise returns to
 * MainActivity. All views must be bound in onCreate before the first fetch, because the callbacks
 * write to them.
 */
package com.galdedor.shop

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.adapters.CartAdapter
import com.galdedor.shop.models.AddtocartRequest
import com.galdedor.shop.models.AddtocartResponse
import com.galdedor.shop.models.CartItem
import com.galdedor.shop.models.UsercartRequest
import com.galdedor.shop.models.UsercartResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UsercartActivity : AppCompatActivity() {

    /**
     * Used for the cart fetch and for both quantity updates and removals, which share the
     * addtocart call.
     */
    private val apiService = ApiClient.getInstance()
    private lateinit var recproducts : RecyclerView
    private lateinit var btncheckout : Button
    private lateinit var tvitemcount : TextView
    private lateinit var tvtotalprice : TextView
    private lateinit var tvtotalamount : TextView
    private lateinit var tvtotaldiscount : TextView

    /**
     * Read from AppPrefs key base_url in onCreate, empty when unset, and only handed to
     * CartAdapter.
     */
    lateinit var baseUrl : String
    /**
     * Read from UserPrefs key UserId, empty when unset; sent as the cart owner and appended to the
     * checkout URL.
     */
    lateinit var userid : String

    // The checkout site's host is the setting galdedor.web.url when a run gives it (as
    // galdedor.api.url is for the API), else the store's own host.
    var redirecturl = System.getProperty(ApiClient.WEB_URL_PROPERTY, "https://store.example/") + "auth/CheckPage?pg=1&userIds="

    private var sharedPreferences: SharedPreferences? = null
    private lateinit var close : ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercart)

        val globalPrefs = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        baseUrl = globalPrefs.getString("base_url", "") ?: ""
        val userPrefs = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        userid = userPrefs.getString("UserId", "") ?: ""

        btncheckout = findViewById(R.id.btn_checkout)
        tvitemcount = findViewById(R.id.tv_totalitems)
        tvtotalprice = findViewById(R.id.tv_totalprice)
        tvtotalamount = findViewById(R.id.tv_totalamount)
        tvtotaldiscount = findViewById(R.id.tv_totaldiscount)
        recproducts = findViewById(R.id.rec_usercart)
        close = findViewById(R.id.ivmycartclose)

        close.setOnClickListener { finish() }
        // Initial handler until the first cart reply replaces it; tapping before then only shows a
        // toast.
        btncheckout.setOnClickListener { Toast.makeText(this,"Loading cart...",Toast.LENGTH_SHORT).show() }

        // Asynchronous; the views keep their layout values until onResponse runs.
        fetchcartdetails(userid)
    }

    /**
     * Retrofit delivers these callbacks on the main thread, so they update views directly. A
     * non-2xx reply, or a null body or data, leaves the screen unchanged with no message.
     */
    private fun fetchcartdetails(uid : String) {
        val request = UsercartRequest(UserId = uid)
        val call : Call<UsercartResponse> = apiService.getcartdetails(request)

        call.enqueue(object : Callback<UsercartResponse> {
            override fun onResponse(call: Call<UsercartResponse>,response: Response<UsercartResponse>) {
                if (response.isSuccessful){
                    response.body()?.data?.let{cart ->
                        tvitemcount.text = cart.ItemCount.toString()
                        tvtotalprice.text = "₹ ${cart.TotalPrice}"
                        tvtotalamount.text = "₹ ${cart.TotalAmount}"
                        tvtotaldiscount.text = "₹ ${cart.TotalDiscount}"
                        // Example: ItemCount 3 makes the button open the checkout web page, while
                        // ItemCount 0 turns it into a way back to MainActivity.
                        if (cart.ItemCount > 0) {
                            btncheckout.text = "Checkout"
                            btncheckout.isEnabled = true
                            // The listener is set anew on every fetch and replaces the previous
                            // one, so only the latest cart reply decides where a tap goes.
                            btncheckout.setOnClickListener {
                                // With userid 42 this is redirecturl followed by 42, ending in
                                // userIds=42.
                                val checkoutUrl = "$redirecturl$userid"
                                val intent = Intent(this@UsercartActivity, Webview::class.java).apply {
                                    putExtra("checkout_url", checkoutUrl)
                                }
                                startActivity(intent)
                            }
                        } else {
                            btncheckout.text = "Add items to checkout"
                            btncheckout.isEnabled = true
                            btncheckout.setOnClickListener {
                                val resetIntent = Intent(this@UsercartActivity, MainActivity::class.java)
                                // CLEAR_TOP removes activities above an existing MainActivity in
                                // the task, and finish then drops this screen as well.
                                resetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(resetIntent)
                                finish()
                            }
                        }

                        // A new adapter is built on each fetch from a mutable copy of the reply's
                        // items, so after any update the list shows the server's state rather than
                        // local edits.
                        val adapter = CartAdapter(
                            context = this@UsercartActivity,
                            items = cart.Items.toMutableList(),
                            baseUrl = baseUrl,
                            onQuantityChanged = { item, newQty ->
                                updateItemQuantity(userid, item.ProductID, newQty)
                            },
                            onRemoveClick = { item ->
                                AlertDialog.Builder(this@UsercartActivity)
                                    .setTitle("Remove Item")
                                    .setMessage("Are you sure you want to remove ${item.ProductName} from the cart?")
                                    .setPositiveButton("Yes") { _, _ ->
                                        deleteitemfromcart(userid,item.ProductID,0,0,0,-1)
                                        // The delete is still in flight here, so the adapter still
                                        // holds the pre-delete list and a count of 1 means the
                                        // item being removed was the last one.
                                        val currentCount = (recproducts.adapter as? CartAdapter)?.itemCount ?: 0
                                        if (currentCount <= 1) { // ✅ Cart is empty after removing last item
                                            btncheckout.isEnabled = false
                                            btncheckout.text = "Add items to checkout"
                                        }
                                    }
                                    .setNegativeButton("No",null).show()
                            },
                            onImageClick = {item ->
                                if (item.ProductID > 0){
                                    val intent = Intent(this@UsercartActivity, Product_view::class.java)
                                    // The id is put as a String extra, not an Int.
                                    intent.putExtra("product_id",item.ProductID.toString())
                                    intent.putExtra("product_name",item.ProductName)
                                    startActivity(intent)
                                }else{
                                    Toast.makeText(this@UsercartActivity,"Invalid product",Toast.LENGTH_SHORT).show()
                                }
                            }
                        )
                        // A span count of 1 makes the grid a single column.
                        recproducts.layoutManager = GridLayoutManager(this@UsercartActivity,1)
                        recproducts.adapter = adapter
                    }
                }
            }
            override fun onFailure(call: Call<UsercartResponse>,t: Throwable) {
                // Called for network or conversion failures; HTTP error statuses arrive in
                // onResponse instead.
                Toast.makeText(this@UsercartActivity,"Failed: ${t.message}",Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Sends the whole new quantity with colour and size 0 and status 1. Success calls
     * fetchcartdetails, so the totals and list come from the server.
     */
    private fun updateItemQuantity(userid: String, productId: Int, newQty: Int) {
        val addtocartRequest = AddtocartRequest(userid, productId, 0, 0, newQty, 1)
        apiService.addtocart(addtocartRequest).enqueue(object : Callback<AddtocartResponse> {
            override fun onResponse(call: Call<AddtocartResponse>,response: Response<AddtocartResponse>) {
                if (response.isSuccessful) {
                    fetchcartdetails(userid)
                } else {
                    Toast.makeText(this@UsercartActivity, "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<AddtocartResponse>,t: Throwable) {
                Toast.makeText(this@UsercartActivity,"Failed to update quantity: ${t.message}",Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Arguments map in order onto AddtocartRequest; the only caller passes quantity 0 and status
     * -1.
     */
    private fun deleteitemfromcart(userid: String,pid : Int,colid : Int,sizeid: Int,qty: Int,Status: Int){
        val addtocartRequest = AddtocartRequest(userid,pid,colid,sizeid,qty,Status)
        val call : Call<AddtocartResponse> = apiService.addtocart(addtocartRequest)
        call.enqueue(object : Callback<AddtocartResponse>{
            override fun onResponse(call: Call<AddtocartResponse>,response: Response<AddtocartResponse>) {
                if (response.isSuccessful) {
                    // Refetching rebuilds the list without the removed item and resets the
                    // checkout button from the new ItemCount.
                    fetchcartdetails(userid)
                } else {
                    // Uses the application context, while the other toasts use the activity.
                    Toast.makeText(applicationContext,"Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<AddtocartResponse>,t: Throwable) {
                Toast.makeText(this@UsercartActivity,"Failed: ${t.message}",Toast.LENGTH_SHORT).show()
            }
        })
    }
}
