/*
 * Shows the subcategories of one category in a three-column grid, with a floating button that
 * opens the product list for the whole category. onCreate reads the saved base URL from the
 * "AppPrefs" preferences and the category id and name from the launching intent. It then calls
 * fetchsubCategory, which posts the id and hands the returned list to SubcategoryAdapter together
 * with the base URL, id and name. The progress bar is shown before the request and hidden in every
 * callback branch.
 */
package com.galdedor.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galdedor.shop.adapters.SubcategoryAdapter
import com.galdedor.shop.models.SubcategoryListResponse
import com.galdedor.shop.models.SubcategorylistRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubCategorylistActivity : AppCompatActivity() {
    private lateinit var close: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private val apiService = ApiClient.getInstance()
    private lateinit var swiperefresh: SwipeRefreshLayout
    /**
     * Read by the response callback when it builds the adapter, so it must be assigned before
     * fetchsubCategory runs.
     */
    lateinit var baseUrl: String
    private lateinit var floatingbutton: FloatingActionButton
    private lateinit var categoryname: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_categorylist)
        val sharedPrefs = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        // Falls back to an empty string when no URL has been stored.
        baseUrl = sharedPrefs.getString("base_url","") ?: ""
        // A missing extra becomes the text "null" and is still sent as the category id.
        val intnetcid= intent.getStringExtra("CATEGORY_ID").toString()
        categoryname= intent.getStringExtra("CATEGORY_NAME").toString()
        floatingbutton=findViewById(R.id.floatingActionButton)
        progressBar=findViewById(R.id.subcategorylist_loader)
        close=findViewById(R.id.closesubcategories)
        recyclerView = findViewById(R.id.recyclerViewSubCategory)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // Called after baseUrl and categoryname are set, because the callback passes both to the
        // adapter. The grid stays empty until the reply arrives.
        fetchsubCategory(intnetcid)
        close.setOnClickListener{
            finish()
        }
        floatingbutton.setOnClickListener{
            // Inside this lambda, this refers to the activity, which supplies the Context for the
            // Intent.
            val intent = Intent(this, Categorywise_Product_List::class.java)
            intent.putExtra("CATEGORY_NAME", categoryname)
            intent.putExtra("CATEGORY_ID", intnetcid)
            // Sent as a String like CATEGORY_ID, which is how the product list reads it; "0" asks for
            // every subcategory.
            intent.putExtra("SUBCATEGORY_ID", "0")
            // Goes with the "0" id above: no single subcategory is chosen, so no subcategory name
            // is sent.
            intent.putExtra("SUBCATEGORY_NAME", "")
            startActivity(intent)
        }
    }
    private fun fetchsubCategory(cID: String) {
        progressBar.visibility = View.VISIBLE

        val requestBody = SubcategorylistRequest(cID)

        apiService.getsubcategorylist(requestBody).enqueue(object :
            Callback<SubcategoryListResponse> {
            override fun onResponse(call: Call<SubcategoryListResponse>, response: Response<SubcategoryListResponse>) {
                if (response.isSuccessful) {
                    progressBar.visibility = ProgressBar.GONE
                    // A null body or null data gives an empty list, so the grid shows nothing
                    // rather than failing. cID and categoryname are passed on for the adapter's
                    // own use.
                    recyclerView.adapter = SubcategoryAdapter(this@SubCategorylistActivity,baseUrl, response.body()?.data ?: emptyList(),cID,categoryname)
                } else {
                    progressBar.visibility = ProgressBar.GONE
                    // Any non-2xx reply ends here without retrying; the message says categories
                    // even though subcategories were requested.
                    Toast.makeText(this@SubCategorylistActivity, "Failed to load categories", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<SubcategoryListResponse>, t: Throwable) {
                progressBar.visibility = ProgressBar.GONE
                // Shows the throwable's message for network or parsing failures; it reads "null"
                // when the throwable has none.
                Toast.makeText(this@SubCategorylistActivity, "Subcategory error: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
