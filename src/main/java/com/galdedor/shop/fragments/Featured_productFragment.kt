/*
 * Shows a two-column grid of products fetched from the API, with pull-to-refresh, a cart badge
 * holding the item count, and shortcuts to the category list and the cart. onCreateView reads the
 * stored base URL, starts the first product fetch and wires the listeners. fetchproducts posts a
 * ProductsRequest and, on success, builds a new ProductAdapter whose clicks open Product_view.
 * updateCartBadge posts the stored user id and shows or hides the badge by the returned ItemCount;
 * it runs on each onResume and on every refresh. The product callbacks return early once the
 * fragment is no longer added, because responses can arrive after it is detached.
 */
package com.galdedor.shop.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galdedor.shop.ApiClient
import com.galdedor.shop.CategorylistActivity
import com.galdedor.shop.Product_view
import com.galdedor.shop.R
import com.galdedor.shop.UsercartActivity
import com.galdedor.shop.adapters.ProductAdapter
import com.galdedor.shop.models.ProductResponse
import com.galdedor.shop.models.ProductsRequest
import com.galdedor.shop.models.UsercartRequest
import com.galdedor.shop.models.UsercartResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Featured_productFragment : Fragment() {
    private lateinit var gotocart: ConstraintLayout
    private lateinit var tvmorecategories: ImageView
    private lateinit var rvProducts: RecyclerView
    private lateinit var swiperefresh: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar
    private val apiService = ApiClient.instance
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * This is read in onCreateView and passed to ProductAdapter. It is empty when AppPrefs holds
     * no base_url.
     */
    lateinit var baseUrl: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_featured_product, container, false)
        // This has to be set before fetchproducts is called, because the success callback hands it
        // to ProductAdapter.
        baseUrl = requireContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
            .getString("base_url", "") ?: ""

        //find views
        swiperefresh = view.findViewById(R.id.swiperefreshlayoutfeaturedproduct)
        rvProducts = view.findViewById(R.id.recviewfeatureproduct)
        progressBar = view.findViewById(R.id.featuredproduct_loader)

        // Show the loader and load the featured products
        progressBar.visibility = View.VISIBLE
        // The loader is shown only before this first load. Refreshes rely on the swipe spinner,
        // which both callbacks turn off.
        fetchproducts("110", "0", 1, 50)





        // pull to refresh reloads products and the cart badge
        swiperefresh.setOnRefreshListener {
            // The two calls are asynchronous and independent. Only the product callbacks stop the
            // refresh spinner, whatever the cart call does.
            fetchproducts("110", "0", 1, 50)
            updateCartBadge()
        }

        tvmorecategories = view.findViewById(R.id.morecategories)
        gotocart = view.findViewById(R.id.cart_container)
        //go to all categories
        tvmorecategories.setOnClickListener {
            var intent = Intent(requireContext(), CategorylistActivity::class.java)
            startActivity(intent)
        }

        //go to usercart
        gotocart.setOnClickListener {
            var intent = Intent(requireContext(), UsercartActivity::class.java)
            startActivity(intent)
        }
        return view
    }

    /**
     * The arguments go straight into ProductsRequest. Every caller here passes the same values, so
     * each refresh asks for the same page with the same page size.
     */
    private fun fetchproducts(cId: String, scid: String, pagea: Int, pagesizea: Int) {

        val requestBody = ProductsRequest(cId, scid, pagea, pagesizea)
        // Retrofit delivers enqueue callbacks on Android's main thread, so they cannot run before
        // onCreateView returns and the views are assigned.
        apiService.getproducts(requestBody).enqueue(object : Callback<ProductResponse> {
            override fun onResponse(
                call: Call<ProductResponse>,
                response: Response<ProductResponse>
            ) {
                // This stops before any view or requireContext is touched once the fragment is
                // detached, since requireContext would throw then.
                if (!isAdded) return
                swiperefresh.isRefreshing = false
                if (response.isSuccessful) {
                    progressBar.visibility = View.GONE
                    // A missing body or null data gives an empty grid rather than an error.
                    val products = response.body()?.data ?: emptyList()
                    // The layout manager and adapter are recreated on each successful response, so
                    // a refresh replaces the whole list.
                    rvProducts.layoutManager = GridLayoutManager(requireContext(), 2)
                    rvProducts.adapter = ProductAdapter(products,baseUrl) { productItem ->
                        // click handler -> open product view with id & name
                        val intent = Intent(requireContext(), Product_view::class.java).apply {
                            putExtra("product_id", productItem.ProductID.toString())
                            putExtra("product_name", productItem.ProductName.toString())
                        }
                        startActivity(intent)
                    }
                } else {
                    // A non-2xx response only reports the HTTP code, and the grid keeps whatever
                    // it showed before.
                    progressBar.visibility = View.GONE
                    Toast.makeText(
                        context, "Error: ${response.code()}", Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                if (!isAdded) return
                swiperefresh.isRefreshing = false
                Toast.makeText(
                    context, "Failed: ${t.message}", Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * The badge starts from zero scale so it pops in with a 300 ms bounce each time a count is
     * shown.
     */
    fun animateBadge(badge: View) {
        badge.scaleX = 0f
        badge.scaleY = 0f
        badge.animate().scaleX(1f).scaleY(1f).setDuration(300)
            .setInterpolator(BounceInterpolator()).start()
    }


    /**
     * This refreshes the badge whenever the fragment comes back to the foreground, for example
     * after the user leaves the cart screen.
     */
    override fun onResume() {
        super.onResume()
        updateCartBadge()
    }

    private fun updateCartBadge() {
        // This returns quietly if the view is gone or the layout has no badge, so a call before
        // the view exists or after it is destroyed does nothing.
        val root = view ?: return
        val badgeText = root.findViewById<TextView>(R.id.tv_cart_badge) ?: return
        val sharedPreferences =
            requireContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        // An empty user id is still sent, and the response alone decides the badge.
        val userId = sharedPreferences.getString("UserId", "") ?: ""

        val requestBody = UsercartRequest(userId)
        apiService.getcartdetails(requestBody).enqueue(object : Callback<UsercartResponse> {
            override fun onResponse(
                call: Call<UsercartResponse>,
                response: Response<UsercartResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A missing body, data or ItemCount leaves the badge as it was. Otherwise an
                    // ItemCount of 3 shows "3" with the animation, and 0 or less hides the badge.
                    val itemCount = body?.data?.ItemCount ?: return
                    if (itemCount > 0) {
                        badgeText.text = itemCount.toString()
                        badgeText.visibility = View.VISIBLE
                        animateBadge(badgeText)
                    } else {
                        badgeText.visibility = View.GONE
                    }
                }
            }

            // Failures are ignored, so the badge keeps its previous state.
            override fun onFailure(call: Call<UsercartResponse>, t: Throwable) {
            }
        })
    }

}
