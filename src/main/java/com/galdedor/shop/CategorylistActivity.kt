/*
 * Shows the product categories in a three-column grid. onCreate reads the stored base URL, sets up
 * the grid and requests the category list. The callback hides the loader, then either gives the
 * list and the base URL to a CategoryAdapter or shows a toast for an HTTP error or a failed call.
 * The close icon only finishes the activity.
 */
package com.galdedor.shop

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galdedor.shop.adapters.CategoryAdapter
import com.galdedor.shop.models.CategoryListResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategorylistActivity : AppCompatActivity() {

    /**
     * Read once in onCreate from the "base_url" key of AppPrefs; a missing value becomes an empty
     * string, which is passed to the adapter as is.
     */
    lateinit var  baseUrl:String
    private lateinit var progressBar: ProgressBar
    private lateinit var close:ImageView
    private val apiService = ApiClient.getInstance()
    private var sharedPreferences: SharedPreferences? = null
    private var swiperefresh: SwipeRefreshLayout? = null
    var selectedCategoryname:String=""
    var selectedCategoryId:Int=0
    var selectedSubCategoryId:Int=0
    var selectedSubCategoryname:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categorylist)
        // Get Base URL
        baseUrl = getSharedPreferences("AppPrefs", MODE_PRIVATE).getString("base_url", "")?:""
        progressBar=findViewById(R.id.categorylist_loader)
        close=findViewById(R.id.closecategories)
        // Initialize
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewCategory)
        // The adapter is set only when the response arrives, so the grid stays empty until then.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        fetchCategory()

        close.setOnClickListener {
            finish()
        }
    }

    private fun fetchCategory() {
        // The loader shows before the request is enqueued, and every answer or failure hides it again.
        progressBar.visibility= View.VISIBLE
        apiService.getcategorylist().enqueue(object : Callback<CategoryListResponse> {
            override fun onResponse(
                call: Call<CategoryListResponse>,
                response: Response<CategoryListResponse>
            ) {
                if (response.isSuccessful) {
                    progressBar.visibility= View.GONE
                    // A null body or null data gives an empty list, so the grid still gets an
                    // adapter, just with no items.
                    val category = response.body()?.data ?: emptyList()
                    // The view is looked up again by id because the recyclerView local from
                    // onCreate is out of scope inside this callback.
                    val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewCategory)
                    recyclerView.adapter = CategoryAdapter(this@CategorylistActivity, baseUrl, category)
                } else {
                    progressBar.visibility= View.GONE
                    // The message appends the Response object's own string form to the text.
                    Toast.makeText(
                        this@CategorylistActivity,
                        "Failed to load categories"+response,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<CategoryListResponse>, t: Throwable) {
                // Calls that never got an HTTP response, or whose body failed to parse, land here,
                // and the loader is hidden just as on success.
                progressBar.visibility= View.GONE
                Toast.makeText(this@CategorylistActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
