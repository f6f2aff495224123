package com.galdedor.shop.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.galdedor.shop.R

/** The notifications panel over the home screen; its close button pops it off the back stack. */
class NotificationFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_notification, container, false)
        view.findViewById<ImageView>(R.id.closenotification).setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        return view
    }
}
