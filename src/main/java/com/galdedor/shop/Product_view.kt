/*
 * Shows a single product's detail screen and lets the user add it to their cart. onCreate reads
 * the stored base URL and user id and the product id and name passed in the Intent, then binds the
 * views and fetches the product detail. The detail response fills the text, the size and colour
 * drop-downs, the image slider and the related-products row, and then starts a second request that
 * checks the user's cart. The add-to-cart button requires a size or colour only when the response
 * marks that selector visible. It sends the request straight away for a logged-in user; otherwise
 * it goes through the login screen first.
 */
package com.galdedor.shop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galdedor.shop.adapters.ImageSliderAdapter
import com.galdedor.shop.adapters.MoreproductAdapter
import com.galdedor.shop.models.AddtocartRequest
import com.galdedor.shop.models.AddtocartResponse
import com.galdedor.shop.models.ProductDetailResponse
import com.galdedor.shop.models.ProductdetailRequest
import com.galdedor.shop.models.UsercartRequest
import com.galdedor.shop.models.UsercartResponse
import com.google.android.material.textfield.TextInputLayout
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Product_view : AppCompatActivity() {
    private lateinit var imageSlider: ViewPager2
    private lateinit var close: ImageView
    private lateinit var tvbussinessvolume: TextView
    private lateinit var tvproductname: TextView
    private lateinit var tvproductnameheading: TextView
    private lateinit var tvproductdesc: TextView
    private lateinit var tvproductdiscountedprice: TextView
    private lateinit var tvproductprice: TextView
    private lateinit var tvbvname: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var sizecontainer: TextInputLayout
    private lateinit var colcontainer: TextInputLayout
    private lateinit var sizeAutoComplete: AutoCompleteTextView
    private lateinit var colorAutoComplete: AutoCompleteTextView
    private lateinit var rating: RatingBar
    private lateinit var btn_add_to_cart: Button
    private lateinit var baseUrl: String
    private lateinit var userid: String
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. The
     * callback only runs after onCreate has assigned sharedPreferences, so reading it here is
     * valid. It repeats the add with the same colour and size ids, quantity 1 and status 1.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Check if the user is logged in after login
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            // A RESULT_OK from the login screen is not enough on its own; the stored flag decides
            // whether the retry happens.
            if (isLoggedIn) {
                // The user id is only known after login, so read it again
                userid = sharedPreferences.getString("UserId", "") ?: ""
                // Retry adding to cart after successful login
                addtocart(userid, productid.toInt(), selectedcolorid, selectedsizeid, 1, 1)
            }
        }
    }

    private lateinit var recviewhorizontal: RecyclerView
    private lateinit var dotsIndicator: WormDotsIndicator

    private val apiService: ApiInterface = ApiClient.getInstance()
    /**
     * Raw id string from the Intent. Both add-to-cart calls convert it with toInt, so it must hold
     * a decimal integer by the time the button is pressed.
     */
    private var productid: String = ""
    private var productheading: String = ""
    /**
     * The id the server returns in the detail response. The cart check compares against this
     * value, not against productid.
     */
    private var new_productid: Int = 0
    /**
     * A value of 0 means nothing has been picked yet; the add-to-cart button treats 0 as a missing
     * choice.
     */
    private var selectedsizeid: Int = 0
    private var selectedcolorid: Int = 0
    /**
     * Copied from the detail response. While they stay 0, before the response arrives or when the
     * product has no such option, the button requires no colour or size.
     */
    private var colvisstatus:Int = 0
    private var sizevisstatus:Int = 0
    private var isItemInCart = false

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_view)

        // The base URL is handed to both image adapters. A missing preference becomes an empty
        // string rather than null.
        val appSharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE)
        this.baseUrl = appSharedPreferences.getString("base_url", "") ?: ""

        sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE)
        // When nobody is logged in this is an empty string, and the cart check is still sent with
        // it.
        userid = sharedPreferences.getString("UserId", "") ?: ""

        val intent = intent
        productid = intent.getStringExtra("product_id") ?: ""
        productheading = intent.getStringExtra("product_name") ?: ""

        // initViews must run after the Intent extras are read, because it writes productheading
        // into the heading view. It must also run before fetchproductdetail, which uses
        // progressBar and the other views.
        initViews()

        // Restores the ids written by onSaveInstanceState under the same keys, so a selection
        // survives recreation such as a rotation.
        if (savedInstanceState != null) {
            selectedsizeid = savedInstanceState.getInt("selectedsizeid", 0)
            selectedcolorid = savedInstanceState.getInt("selectedcolorid", 0)
        }

        fetchproductdetail(productid)
    }

    private fun initViews() {
        close = findViewById(R.id.iv_productview_back)
        sizecontainer = findViewById(R.id.selectsize)
        colcontainer = findViewById(R.id.selectcolor)
        progressBar = findViewById(R.id.productview_loader)
        tvbussinessvolume = findViewById(R.id.tv_bv)
        tvproductname = findViewById(R.id.tv_product_name)
        tvproductnameheading = findViewById(R.id.tv_productview_productname)
        tvproductdesc = findViewById(R.id.tv_product_description)
        tvbvname = findViewById(R.id.tvbvname)
        tvproductdiscountedprice = findViewById(R.id.tvdiscountedprice)
        tvproductprice = findViewById(R.id.tvproductprice)
        sizeAutoComplete = findViewById(R.id.tiet_size)
        colorAutoComplete = findViewById(R.id.tiet_Col)
        rating = findViewById(R.id.productviewratingBar)
        btn_add_to_cart = findViewById(R.id.btn_addtocart)
        imageSlider = findViewById(R.id.iv_activityproductimage)
        dotsIndicator = findViewById(R.id.dotsIndicator)
        recviewhorizontal = findViewById(R.id.rv_horizontal)

        // ORing in the flag keeps the view's existing paint flags and strikes through the
        // undiscounted price.
        tvproductprice.paintFlags = tvproductprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tvproductnameheading.text = productheading

        // The checks run in order: colour first, then size, then login. Only one message shows per
        // tap.
        btn_add_to_cart.setOnClickListener {
            // Only a status of exactly 1 makes the choice mandatory here.
            if ( colvisstatus == 1 && selectedcolorid == 0) {
                Toast.makeText(this, "Please select a color", Toast.LENGTH_SHORT).show()
            } else if ( sizevisstatus == 1 && selectedsizeid == 0) {
                Toast.makeText(this, "Please select a size", Toast.LENGTH_SHORT).show()
            } else {
                val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
                if (isLoggedIn) {
                    // Proceed with add to cart if logged in
                    addtocart(userid, productid.toInt(), selectedcolorid, selectedsizeid, 1, 1)
                } else {
                    // Navigate to Login activity
                    loginLauncher.launch(Intent(this, Login::class.java))
                }
            }
        }

        close.setOnClickListener {
            finish()
        }
    }

    /**
     * The progress bar is shown before the call is queued. Both the success and failure callbacks
     * hide it, whatever the HTTP status is.
     */
    private fun fetchproductdetail(pId: String) {
        progressBar.visibility = View.VISIBLE
        val request = ProductdetailRequest(pId)
        apiService.getproductdetail(request).enqueue(object : Callback<ProductDetailResponse> {
            override fun onResponse(call: Call<ProductDetailResponse>, response: Response<ProductDetailResponse>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    // A successful response with a null body or null data updates nothing and
                    // shows no message.
                    response.body()?.data?.let { data ->
                        new_productid = data.productID

                        tvbussinessvolume.text = "B.V: ${data.businessVolume}"
                        tvproductname.text = data.productName
                        tvproductdesc.text = data.description
                        tvproductdiscountedprice.text = "₹ ${data.discountedPrice}/-"
                        tvproductprice.text = "₹ ${data.productPrice}/-"
                        tvbvname.text = "${data.bV_name} |"
                        colvisstatus = data.color_vis_status
                        sizevisstatus = data.size_vis_status

                        // Started before the out-of-stock block below. Retrofit delivers both
                        // callbacks on the main thread, so this callback finishes first, and the
                        // cart callback then sees the "Out Of Stock" text and leaves the button
                        // alone.
                        checkIfProductInCart(userid, new_productid)

                        // Any non-zero status shows the container.
                        colcontainer.visibility = if (colvisstatus == 0) View.GONE else View.VISIBLE
                        sizecontainer.visibility = if (sizevisstatus == 0) View.GONE else View.VISIBLE

                        // Names are kept in the same order as the server lists, so an index into
                        // sizeList is also an index into productSize.
                        val sizeList: List<String> = data.productSize?.map { it.sizeName } ?: emptyList()
                        val colorList: List<String> = data.productColor?.map { it.colorName } ?: emptyList()

                        val sizeAdapter = ArrayAdapter(this@Product_view, android.R.layout.simple_dropdown_item_1line, sizeList)
                        sizeAutoComplete.setAdapter(sizeAdapter)

                        val colorAdapter = ArrayAdapter(this@Product_view, android.R.layout.simple_dropdown_item_1line, colorList)
                        colorAutoComplete.setAdapter(colorAdapter)

                        // position is in the drop-down's filtered list, so the tapped name is
                        // looked up in sizeList, which follows the order of productSize. When
                        // productSize is null the list is empty, so no item can be clicked and
                        // the !! is never reached.
                        sizeAutoComplete.setOnItemClickListener { parent, _, position, _ ->
                            selectedsizeid = data.productSize!![sizeList.indexOf(parent.getItemAtPosition(position))].sizeID
                        }

                        // Same lookup as sizes: colorList follows the order of productColor.
                        colorAutoComplete.setOnItemClickListener { parent, _, position, _ ->
                            selectedcolorid = data.productColor!![colorList.indexOf(parent.getItemAtPosition(position))].colorID
                        }

                        val imageUrls = data.productImages?.map { it.imageURL } ?: emptyList()
                        imageSlider.adapter = ImageSliderAdapter(imageUrls, baseUrl)
                        // The indicator is attached after the adapter is set, so it reads the page
                        // count from that adapter.
                        dotsIndicator.setViewPager2(imageSlider)

                        val layoutManager = LinearLayoutManager(this@Product_view, RecyclerView.HORIZONTAL, false)
                        recviewhorizontal.layoutManager = layoutManager

                        val relatedProducts = data.relatedProducts ?: emptyList()
                        // Tapping a related product opens a new instance of this screen on top of
                        // the current one, using the same extra keys that onCreate reads.
                        val productAdapter = MoreproductAdapter(relatedProducts, baseUrl) { selectedProduct ->
                            val intent = Intent(this@Product_view, Product_view::class.java).apply {
                                putExtra("product_id", selectedProduct.ProductID.toString())
                                putExtra("product_name", selectedProduct.ProductName)
                            }
                            startActivity(intent)
                        }
                        recviewhorizontal.adapter = productAdapter

                        // Check for out of stock
                        if (data.stockQuantity == 0) {
                            btn_add_to_cart.text = "Out Of Stock"
                            btn_add_to_cart.isEnabled = false
                            btn_add_to_cart.alpha = 0.5f
                            // The button text is compared later in checkIfProductInCart, so this
                            // label has to stay in step with that check.
                            btn_add_to_cart.setOnClickListener(null) // Remove click listener for out-of-stock products
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ProductDetailResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@Product_view, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Parameter order is colour, then size. Callers pass selectedcolorid before selectedsizeid to
     * match.
     */
    private fun addtocart(userid: String, pid: Int, colid: Int, sizeid: Int, qty: Int, status: Int) {
        val request = AddtocartRequest(userid, pid, colid, sizeid, qty, status)
        apiService.addtocart(request).enqueue(object : Callback<AddtocartResponse> {
            override fun onResponse(call: Call<AddtocartResponse>, response: Response<AddtocartResponse>) {
                // An empty body with a 2xx status is reported as an error and shows the status
                // code.
                if (response.isSuccessful && response.body() != null) {
                    showCartPopup()
                    Toast.makeText(this@Product_view, "One item added to cart.", Toast.LENGTH_SHORT).show()
                    // The button is only disabled; its text and listener are left unchanged.
                    btn_add_to_cart.isEnabled = false
                } else {
                    Toast.makeText(this@Product_view, "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<AddtocartResponse>, t: Throwable) {
                Toast.makeText(this@Product_view, "Failed: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showCartPopup() {
        val cartPopup = findViewById<LinearLayout>(R.id.cart_popup)
        val btnViewCart = findViewById<Button>(R.id.btn_view_cart)
        cartPopup.visibility = View.VISIBLE
        // Moves the popup down by its own height, then animates it back to 0, so it slides up into
        // place.
        cartPopup.translationY = cartPopup.height.toFloat()
        cartPopup.animate().translationY(0f).setDuration(300).start()
        // Each call replaces the previous listener on the same button.
        btnViewCart.setOnClickListener {
            startActivity(Intent(this, UsercartActivity::class.java))
        }
        // After 3000 ms the popup slides back down and becomes GONE when the animation ends. Every
        // call schedules its own hide.
        Handler(Looper.getMainLooper()).postDelayed({
            cartPopup.animate().translationY(cartPopup.height.toFloat()).setDuration(300).withEndAction {
                cartPopup.visibility = View.GONE
            }.start()
        }, 3000)
    }

    /**
     * The keys must match the ones onCreate reads from savedInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedsizeid", selectedsizeid)
        outState.putInt("selectedcolorid", selectedcolorid)
    }

    private fun checkIfProductInCart(userId: String, productId: Int) {
        val usercartreq = UsercartRequest(userId)
        val call = apiService.getcartdetails(usercartreq)

        call.enqueue(object : Callback<UsercartResponse> {
            override fun onResponse(call: Call<UsercartResponse>, response: Response<UsercartResponse>) {
                if (response.isSuccessful) {
                    // A response without an Items list returns early and leaves the button in
                    // whatever state it already had.
                    val usercartlist = response.body()?.data?.Items ?: return

                    // An empty cart gives false, so the button is set to "Add to Cart".
                    val isProductInCart = usercartlist.any { it.ProductID == productId }

                    if (btn_add_to_cart.text.toString() == "Out Of Stock") {
                        return
                    }

                    if (isProductInCart) {
                        btn_add_to_cart.isEnabled = false
                        btn_add_to_cart.text = "Item already in cart"
                        // Removing the listener makes a later re-enable inert until a fresh screen
                        // is opened.
                        btn_add_to_cart.setOnClickListener(null)
                    } else {
                        // The listener set in initViews is still attached on this path, so the
                        // button works again.
                        btn_add_to_cart.isEnabled = true
                        btn_add_to_cart.text = "Add to Cart"

                    }
                }
            }

            override fun onFailure(call: Call<UsercartResponse>, t: Throwable) {
                Toast.makeText(this@Product_view, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
