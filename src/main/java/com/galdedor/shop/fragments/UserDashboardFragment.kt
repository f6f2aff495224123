/*
 * Shows the user's name and user code from the UserPrefs store that ProfileFragment also reads,
 * and binds the sponsor and team text views and the profile image. It is shown as a child of
 * ProfileFragment. Its back icon pops that fragment's child back stack, and its logout icon clears
 * UserPrefs, starts Login and finishes the host activity, the same steps as the profile's logout.
 */
package com.galdedor.shop.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galdedor.shop.ApiClient
import com.galdedor.shop.ApiInterface
import com.galdedor.shop.Login
import com.galdedor.shop.R

class UserDashboardFragment : Fragment() {
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var tvusername:TextView
    private lateinit var tvusercode: TextView
    private lateinit var tvsponser_name:TextView
    private lateinit var tvsponser_id:TextView
    private lateinit var tvactiveteam:TextView
    private lateinit var tvtotalteam:TextView
    private lateinit var tvactiveteaml:TextView
    private lateinit var tvtotalteaml:TextView
    private lateinit var tvactiveteamr:TextView
    private lateinit var tvtotalteamr:TextView
    private lateinit var logouticon:ImageView
    private lateinit var back:ImageView
    private lateinit var userimg:ImageView
    private lateinit var swipedownrefres:SwipeRefreshLayout
    private val apiService: ApiInterface = ApiClient.getInstance()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view is not attached here because the fragment manager attaches it to the container
        // itself.
        val view =inflater.inflate(R.layout.fragment_user_dashboard, container, false)
        sharedPreferences=requireContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
        sharedPreferences.getString("UserId","")
        // Unlike the profile header, missing keys give empty text here, so a cleared store shows
        // blank name and code fields.
        val username=sharedPreferences.getString("FullName","")
        // Each view is bound and filled immediately after being found, so the text set here is
        // what the user first sees.
        tvusername=view.findViewById(R.id.textView6)
        tvusername.text=username
        val usercode=sharedPreferences.getString("UserCode","")
        tvusercode=view.findViewById(R.id.textView4)
        tvusercode.text=usercode
        tvsponser_name=view.findViewById(R.id.tv_sponser_name)
        tvsponser_id=view.findViewById(R.id.tv_sponserid)
        tvactiveteam=view.findViewById(R.id.tv_activeteam)
        tvtotalteam=view.findViewById(R.id.tv_totalteam)
        tvactiveteaml=view.findViewById(R.id.tv_activeteamleft)
        tvtotalteaml=view.findViewById(R.id.tv_totalteamleft)
        tvactiveteamr=view.findViewById(R.id.tv_activeteamright)
        tvtotalteamr=view.findViewById(R.id.tv_totalteamright)
        userimg=view.findViewById(R.id.userdashboard_profileimage)
        swipedownrefres=view.findViewById(R.id.swipeRefreshLayout)
        // The indicator is turned off as soon as a pull starts, so the gesture only shows it
        // briefly.
        swipedownrefres.setOnRefreshListener {
            swipedownrefres.isRefreshing=false
        }
        logouticon=view.findViewById(R.id.iv_userdashboardlogout)
        logouticon.setOnClickListener {
            // This clears every key in UserPrefs. Finishing the host activity afterwards keeps
            // Back from returning to the dashboard after logout.
            sharedPreferences.edit().clear().apply()
            startActivity(Intent(requireContext(), Login::class.java))
            requireActivity().finish()
        }
        back=view.findViewById(R.id.iv_userdashboardback)
        back.setOnClickListener {
            // Pops the stack that holds the dashboard (the profile's child stack).
            parentFragmentManager.popBackStack()
        }
        return view
    }

}
