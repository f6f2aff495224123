/*
 * Hosts the three tab fragments in R.id.container and switches them from the bottom navigation. On
 * every creation it also posts the app version. The first entry of the reply supplies a base URL,
 * which is saved in AppPrefs for other screens to put in front of image paths.
 */
package com.galdedor.shop

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.galdedor.shop.fragments.Featured_productFragment
import com.galdedor.shop.fragments.HomeFragment
import com.galdedor.shop.fragments.ProfileFragment
import com.galdedor.shop.models.AppVersionRequest
import com.galdedor.shop.models.AppversionResponse
import com.google.android.material.bottomnavigation.BottomNavigationView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launcher. The bottom navigation swaps Home, Shop and Profile in R.id.container, and the
 * app-version answer gives the base URL that every screen prefixes to image paths.
 */
class MainActivity : AppCompatActivity() {
    private val apiService: ApiInterface = ApiClient.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNav)
        // Returning true marks the tapped item as selected; an unknown id returns false and the
        // selection stays as it was.
        bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.home -> loadFragment(HomeFragment())
                R.id.shop -> loadFragment(Featured_productFragment())
                R.id.profile -> loadFragment(ProfileFragment())
                else -> return@setOnItemSelectedListener false
            }
            true
        }
        // Only on first creation; after recreation the fragment manager restores the current tab,
        // and loading Home again would replace it.
        if (savedInstanceState == null) {
            loadFragment(HomeFragment())
        }
        // Runs on every onCreate, including recreation, so the stored base_url is refreshed each
        // time.
        fetchAppVersion()
    }

    /**
     * replace without addToBackStack, so Back leaves the activity instead of stepping back through
     * tabs.
     */
    private fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    /** Stores data[0].base_url in AppPrefs under "base_url". */
    private fun fetchAppVersion() {
        apiService.sendAppVersion(AppVersionRequest(APP_VERSION)).enqueue(object : Callback<AppversionResponse> {
            override fun onResponse(call: Call<AppversionResponse>, response: Response<AppversionResponse>) {
                // A null body, an empty list or a null base_url returns early, keeping any value
                // stored earlier.
                val baseUrl = response.body()?.data?.firstOrNull()?.base_url ?: return
                getSharedPreferences("AppPrefs", MODE_PRIVATE).edit().putString("base_url", baseUrl).apply()
            }

            override fun onFailure(call: Call<AppversionResponse>, t: Throwable) {
                // A failure is only logged; the screens go on using the last stored base URL.
                Log.e("MainActivity", "sendAppVersion error: ${t.message}")
            }
        })
    }

    companion object {
        /**
         * Sent as a Double in AppVersionRequest.
         */
        const val APP_VERSION = 1.0
    }
}
