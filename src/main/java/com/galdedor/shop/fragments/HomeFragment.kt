/*
 * Builds a home screen that greets the user from stored preferences and shows a horizontal
 * category list, a two-column product grid and an image slider with dot indicators. Taps on the
 * service tiles open other screens. onCreateView binds the views, sets layout managers and starts
 * three asynchronous Retrofit calls, and each callback checks that the fragment is still added
 * before it installs an adapter. The slider callback creates the ImageAdapter, rebuilds the dots
 * and posts a self-repeating runnable on a main-thread Handler; onPause and onDestroyView remove
 * it, and onResume posts it again when images exist.
 */
package com.galdedor.shop.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.galdedor.shop.ApiClient
import com.galdedor.shop.ApiInterface
import com.galdedor.shop.Bbps_form
import com.galdedor.shop.CategorylistActivity
import com.galdedor.shop.DTHRechargeActivity
import com.galdedor.shop.MobileandDTHrechargeFormActivity
import com.galdedor.shop.Product_view
import com.galdedor.shop.R
import com.galdedor.shop.RechargeandservicesActivity
import com.galdedor.shop.adapters.CategoryAdapterHomepage
import com.galdedor.shop.adapters.ImageAdapter
import com.galdedor.shop.adapters.ProductAdapter
import com.galdedor.shop.models.CategoryListResponse
import com.galdedor.shop.models.ProductResponse
import com.galdedor.shop.models.ProductsRequest
import com.galdedor.shop.models.SliderRequest
import com.galdedor.shop.models.SliderResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {
    private lateinit var mobilerecharge: ConstraintLayout
    private lateinit var dthrecharge: ConstraintLayout
    private lateinit var tvusername: TextView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var recviewtopcategory: RecyclerView
    private lateinit var electricty: ConstraintLayout
    private lateinit var recJustArrived: RecyclerView
    private lateinit var ivmoretopcategory : ImageView
    private var cardproduct: CardView? = null
    /**
     * Read from AppPrefs in onCreateView (an empty string if absent) and handed to both list
     * adapters.
     */
    private lateinit var baseUrl: String
    private val apiService: ApiInterface = ApiClient.getInstance()
    private lateinit var more_recharge: CardView
    private lateinit var ivnotificationbell : ImageView
    // --- Slider properties ---
    private lateinit var viewPager: ViewPager2
    private lateinit var dotsLayout: LinearLayout
    /**
     * Holds one TextView per slider image, so a pager position is also an index into this list;
     * only createDots rebuilds it.
     */
    private val dots = ArrayList<TextView>()
    /**
     * Stays null until the slider response arrives; the runnable and onResume count a null adapter
     * as zero images.
     */
    private var imageAdapter: ImageAdapter? = null

    /**
     * Bound to the main looper so the runnable runs on the UI thread, where the pager may be
     * changed.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Use a companion object for constants
    companion object {
        // Milliseconds before the first automatic slide and between later ones.
        const val AUTO_SLIDE_INTERVAL: Long = 3000
    }

    // --- Auto-slide runnable ---
    private val runnable = object : Runnable {
        // Each run posts itself again, so one post keeps a chain going until removeCallbacks is
        // called with this same object.
        override fun run() {
            // Stop sliding once the fragment is detached or the pager has no adapter
            if (!isAdded || viewPager.adapter == null) return

            if ((imageAdapter?.itemCount ?: 0) == 0) {
                // No images yet, just reschedule.
                handler.postDelayed(this, AUTO_SLIDE_INTERVAL)
                return
            }

            val currentItem = viewPager.currentItem
            // Wraps at the end, e.g. with 3 images position 2 goes to 0, while position 0 goes to
            // 1.
            val newItem = if (currentItem == imageAdapter!!.itemCount - 1) 0 else (currentItem + 1)
            viewPager.setCurrentItem(newItem, true)

            // Reschedule the post for the next scroll
            handler.postDelayed(this, AUTO_SLIDE_INTERVAL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // UserPrefs supplies FullName; if it is missing the greeting reads "Hello " with nothing
        // after it.
        sharedPreferences = requireContext().getSharedPreferences("UserPrefs", android.content.Context.MODE_PRIVATE)
        val masterPref = requireContext().getSharedPreferences("AppPrefs",android.content.Context.MODE_PRIVATE)
        baseUrl = masterPref.getString("base_url","")?:""
        tvusername = view.findViewById(R.id.txt_homeusername)
        tvusername.text = "Hello ${sharedPreferences.getString("FullName","")}"
        dthrecharge = view.findViewById(R.id.cl_dthrecharge)
        mobilerecharge = view.findViewById(R.id.cl_homerecharge)
        recviewtopcategory = view.findViewById(R.id.hsv_fh)
        recJustArrived = view.findViewById(R.id.recJust_Arrived)
        electricty = view.findViewById(R.id.cl_helectricty)
        more_recharge = view.findViewById(R.id.card_morerecharge)
        ivnotificationbell = view.findViewById(R.id.iv_hf_notification_icon)
        ivmoretopcategory = view.findViewById(R.id.iv_hf_moretopcategories)

        // --- Initialize slider views ---
        viewPager = view.findViewById(R.id.viewPager)
        dotsLayout = view.findViewById(R.id.dotsLayout)

        // The layout managers are set before the fetches start, so each adapter can show items as
        // soon as a callback assigns it.
        recviewtopcategory.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        fetchCategory()

        recJustArrived.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        // The fixed arguments go in order into ProductsRequest: category, empty subcategory, page
        // 1, page size 50.
        fetchProducts("101", "", 1, 50)

        // Opened inside this fragment's own container through loadFragment, not by starting a new
        // activity.
        ivnotificationbell.setOnClickListener { loadFragment(NotificationFragment()) }
        ivmoretopcategory.setOnClickListener { startActivity(Intent(activity, CategorylistActivity::class.java)) }

        electricty.setOnClickListener {
            val intent = Intent(activity, Bbps_form::class.java)
            // The target screen receives the service name under the key "services".
            intent.putExtra("services", "Electricity")
            startActivity(intent)
        }

        dthrecharge.setOnClickListener { startActivity(Intent(activity, DTHRechargeActivity::class.java)) }
        more_recharge.setOnClickListener { startActivity(Intent(activity, RechargeandservicesActivity::class.java)) }
        mobilerecharge.setOnClickListener { startActivity(Intent(activity, MobileandDTHrechargeFormActivity::class.java)) }

        // --- Fetch slider data ---
        fetchSliderImages()

        // --- Setup page change listener ---
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // This fires for swipes and for the runnable's setCurrentItem calls, so the dots
            // follow both.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateDots(position)
            }
        })

        return view
    }

    /**
     * Creates size grey bullets and marks the first one black, matching the pager, which starts at
     * position 0 with a new adapter; a size of 0 leaves the row empty.
     */
    private fun createDots(size: Int) {
        // 1. Check for context first
        val context = context ?: return
        val resources = context.resources

        // Clearing both the views and the list keeps them in step; otherwise a second fetch would
        // append a second row of bullets.
        dotsLayout.removeAllViews()
        dots.clear()
        for (i in 0 until size) {
            val dot = TextView(context)
            dot.text = "•"
            dot.textSize = 30f
            // 2. Use the modern resources.getColor with a null theme
            dot.setTextColor(resources.getColor(android.R.color.darker_gray, null))
            dotsLayout.addView(dot)
            dots.add(dot)
        }
        if (dots.isNotEmpty()) {
            // 3. Use the modern resources.getColor with a null theme
            dots[0].setTextColor(resources.getColor(android.R.color.black, null))
        }
    }

    /**
     * Greys every bullet, then marks only the one at position black.
     */
    private fun updateDots(position: Int) {
        // 1. Check for context first
        val context = context ?: return
        val resources = context.resources

        for (i in dots.indices) {
            // 2. Use the modern resources.getColor with a null theme
            dots[i].setTextColor(resources.getColor(android.R.color.darker_gray, null))
        }
        // This guard covers a page callback that arrives while dots is empty or shorter than the
        // pager, e.g. before createDots has run.
        if (dots.isNotEmpty() && position < dots.size) {
            // 3. Use the modern resources.getColor with a null theme
            dots[position].setTextColor(resources.getColor(android.R.color.black, null))
        }
    }

    // --- Manage the auto-slide timer lifecycle ---
    override fun onPause() {
        super.onPause()
        // Stopping the chain here keeps the slider from advancing while the screen is not in the
        // foreground.
        handler.removeCallbacks(runnable)
    }

    override fun onResume() {
        super.onResume()
        // Start the slide show only if we have images
        if ((imageAdapter?.itemCount ?: 0) > 0) {
            // The first slide comes one interval after resuming; a fetch that finished while
            // paused relies on this post.
            handler.postDelayed(runnable, AUTO_SLIDE_INTERVAL)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The runnable refers to the viewPager field, which still points at the destroyed view, so
        // the chain is cut here.
        handler.removeCallbacks(runnable)
    }

    /**
     * Replaces whatever is in R.id.container via the child fragment manager and adds the change to
     * the back stack, so Back returns to this screen.
     */
    private fun loadFragment(fragment: Fragment) {
        // The child fragment manager cannot be used before the fragment is attached, so the method
        // does nothing in that case.
        if (!isAdded) return
        // commitAllowingStateLoss lets the commit go through after the state is saved instead of
        // throwing.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * Fills the horizontal category list once from getcategorylist.
     */
    private fun fetchCategory() {
        apiService.getcategorylist().enqueue(object : Callback<CategoryListResponse> {

            override fun onResponse(call: Call<CategoryListResponse>, response: Response<CategoryListResponse>) {
                // A response can arrive after the fragment is detached, when its context and views
                // are no longer usable.
                if (!isAdded) return

                if (response.isSuccessful) {
                    // response.body() is of type CategoryListResponse
                    val categoryList = response.body()?.data ?: emptyList()

                    val context = context ?: return

                    recviewtopcategory.adapter = CategoryAdapterHomepage(context, baseUrl, categoryList)
                }
            }

            // A failure is only logged, and the list keeps no adapter.
            override fun onFailure(call: Call<CategoryListResponse>, t: Throwable) {
                // Handle network failure
                Log.e("HomeFragment", "fetchCategory error: ${t.message}")
            }
        })
    }

    /**
     * Wraps the four values into ProductsRequest and shows the result in the grid.
     */
    private fun fetchProducts(cId: String, scid: String, pagea: Int, pagesizea: Int) {
        val requestBody = ProductsRequest(cId, scid, pagea, pagesizea)
        apiService.getproducts(requestBody).enqueue(object : Callback<ProductResponse> {
            override fun onResponse(call: Call<ProductResponse>, response: Response<ProductResponse>) {
                if (!isAdded) return
                if (response.isSuccessful) {
                    val products = response.body()?.data ?: emptyList()
                    // 1. Safely get the context from the fragment.
                    val context = context ?: return

                    // The click lambda gets the tapped product and opens its detail screen.
                    recJustArrived.adapter = ProductAdapter(products,baseUrl) { product ->
                        // 2. Open the product details screen for the tapped item.
                        val intent = Intent(context, Product_view::class.java).apply {
                            // Both values are sent as strings, whatever their type in the model.
                            putExtra("product_id", product.ProductID.toString())
                            putExtra("product_name", product.ProductName.toString())

                        }
                        startActivity(intent)
                    }
                }
                else {
                    val context = context ?: return
                    // Shows the HTTP status code, e.g. a 500 response shows "Error: 500".
                    Toast.makeText(context, "Error: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                // Unlike the slider failure, this one shows no toast.
                Log.e("HomeFragment", "fetchProducts error: ${t.message}")
            }
        })
    }

    // --- Slider API Call Function ---
    private fun fetchSliderImages() {
        val requestBody = SliderRequest("s")
        apiService.getsliderimage(requestBody).enqueue(object : Callback<SliderResponse> {
            override fun onResponse(call: Call<SliderResponse>, response: Response<SliderResponse>) {
                if (!isAdded) return // Guard against late responses

                if (response.isSuccessful) {
                    val sliderItems = response.body()?.data ?: emptyList()
                    // Only each item's image path goes on to the adapter, in the order the server
                    // sent them.
                    val imageUrls = sliderItems.map { it.Img_path }

                    val context = context ?: return // Get context or exit

                    // A new adapter replaces the old one and the pager resets to position 0, which
                    // matches the freshly built dots.
                    imageAdapter = ImageAdapter(imageUrls)
                    viewPager.adapter = imageAdapter
                    createDots(imageUrls.size)

                    // Clearing before posting keeps a single chain even when this callback runs
                    // again.
                    handler.removeCallbacks(runnable) // Remove any old schedules
                    // isResumed also stays false after the view is destroyed, so no chain starts
                    // for a view that is gone.
                    if (imageUrls.isNotEmpty() && isResumed) {
                        // Nothing is posted for an empty list, so the dots and pager stay idle
                        // until the next fetch or resume. Nor while the fragment is paused or its
                        // view is gone: onResume then starts the one chain.
                        handler.postDelayed(runnable, AUTO_SLIDE_INTERVAL) // Start a single, new one
                    }
                } else {
                    val context = context ?: return // Get context or exit
                    Toast.makeText(context, "Failed to load slider", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<SliderResponse>, t: Throwable) {
                // Without this guard, a late failure would reach context after detaching and
                // silently skip the toast.
                if (!isAdded) return // Guard against late failures
                Log.e("HomeFragment", "fetchSliderImages error: ${t.message}")
                val context = context ?: return // Get context or exit
                Toast.makeText(context, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
