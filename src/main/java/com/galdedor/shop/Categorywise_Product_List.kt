/*
 * Shows the products of one category and subcategory in a two-column grid, using IDs and names
 * passed in the launching Intent. onCreate binds the views, sets the header and back button, and
 * calls fetchproducts once at start and again on every swipe-to-refresh, always for page 1 with 50
 * items. On a successful reply fetchproducts rebuilds the grid's layout manager and
 * ProductAdapter, toggles the empty-list animation and wires taps to open Product_view. Every
 * callback branch stops the refresh spinner, so the swipe indicator does not stay on after a reply
 * or a failure.
 */
package com.galdedor.shop

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.galdedor.shop.adapters.ProductAdapter
import com.galdedor.shop.models.ProductResponse
import com.galdedor.shop.models.ProductsRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Categorywise_Product_List : AppCompatActivity() {

    private lateinit var rvProducts: RecyclerView
    private lateinit var tv_categoryname: TextView
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from the "AppPrefs" preferences in onCreate before the first request starts, so it is
     * always set by the time a response builds a ProductAdapter with it.
     */
    lateinit var baseUrl: String
    private val apiService: ApiInterface = ApiClient.getInstance()
    private lateinit var close: ImageView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var noproductanimation: LottieAnimationView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categorywise_product_list)


        baseUrl = getSharedPreferences("AppPrefs", MODE_PRIVATE).getString("base_url", "") ?: ""

        // Intent params
        close = findViewById(R.id.iv_categorywiseproductlist_back)
        tv_categoryname = findViewById(R.id.tv_category_name)
        // getStringExtra returns null for a missing extra, and toString() on null gives the text
        // "null", so these four values are never null and a missing ID is sent to the server as
        // that text.
        val IntnetCID = intent.getStringExtra("CATEGORY_ID").toString()
        val IntnetSCID = intent.getStringExtra("SUBCATEGORY_ID").toString()
        val IntnetCNAME = intent.getStringExtra("CATEGORY_NAME").toString()
        val IntnetSCNAME = intent.getStringExtra("SUBCATEGORY_NAME").toString()
        refresh = findViewById(R.id.srlcategorywiseproductlist)
        noproductanimation = findViewById(R.id.lottieAnimationView)


        tv_categoryname.setText("${IntnetCNAME} | ${IntnetSCNAME}")

        close.setOnClickListener {
            finish()

        }

        // Swipe to refresh products
        refresh.setOnRefreshListener {
            // Reuses the IDs captured from the Intent, so a refresh repeats the first request
            // exactly and replaces what is shown rather than loading further pages.
            fetchproducts(IntnetCID, IntnetSCID, 1, 50)
        }
        rvProducts = findViewById(R.id.rvProducts)

        // Load the first page of products
        fetchproducts(IntnetCID, IntnetSCID, 1, 50)

    }

    private fun fetchproducts(CID: String, SCID: String, pagea: Int, pagesizea: Int) {
        val request = ProductsRequest(

            CategoryID = CID,
            SubCategoryID = SCID,
            page = pagea,
            pageSize = pagesizea
        )
        apiService.getproducts(request).enqueue(object : Callback<ProductResponse> {
            override fun onResponse(
                call: Call<ProductResponse>,
                response: Response<ProductResponse>
            ) {
                if (response.isSuccessful) {
                     refresh.isRefreshing = false
                    // A null body is treated like an empty list, so it shows the no-products
                    // animation instead of failing.
                    val products = response.body()?.data ?: listOf()
                    if (products.size == 0){
                        noproductanimation.visibility = View.VISIBLE
                    } else {
                        noproductanimation.visibility = View.GONE
                    }
                    // RecyclerView Setup
                    rvProducts.layoutManager = GridLayoutManager(this@Categorywise_Product_List, 2)
                    rvProducts.adapter = ProductAdapter(products, baseUrl) { product ->
                        // Open the product details
                        val intent = Intent(this@Categorywise_Product_List, Product_view::class.java)
                        intent.putExtra("product_id", "${product.ProductID}") // pass product ID
                        intent.putExtra("product_name", "${product.ProductName}") // pass product name
                        startActivity(intent)

                    }

                } else {
                    // On an HTTP error the previous grid and animation state are left as they
                    // were; only the status code is shown.
                    refresh.isRefreshing = false
                    Toast.makeText(
                        applicationContext,
                        "Error: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                refresh.isRefreshing = false
                Toast.makeText(
                    this@Categorywise_Product_List,
                    "Failed: ${t.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }


}
