/*
 * Shows recharge plans with the amount in rupees, the validity and the description, and offers two
 * actions per row. A tap on the row calls onItemClick, and a tap on the More icon calls
 * onMoreClick, both with that row's plan.
 */
package com.galdedor.shop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.R
import com.galdedor.shop.models.RechargePlan

class RechargePlanAdapter(
    private val plans: List<RechargePlan>,
    private val onItemClick: (RechargePlan) -> Unit,
    private val onMoreClick: (RechargePlan) -> Unit
) : RecyclerView.Adapter<RechargePlanAdapter.PlanViewHolder>() {

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAmount: TextView = itemView.findViewById(R.id.textView14)
        val tvValidity: TextView = itemView.findViewById(R.id.tv_validity)
        val tvShortDesc: TextView = itemView.findViewById(R.id.tv_longdesc)
        val btnMore: ImageView = itemView.findViewById(R.id.btnMore)

        /**
         * Because this is an inner class, bind can reach the adapter's callbacks directly. Its
         * listeners are set again on each bind, so they always capture the plan now shown.
         */
        fun bind(plan: RechargePlan) {
            tvAmount.text = "₹${plan.rs}"
            tvValidity.text = "Validity: ${plan.validity}"
            tvShortDesc.text = plan.desc

            itemView.setOnClickListener {
                onItemClick(plan)
            }

            // The icon has its own click listener and so takes its own taps. Tapping it calls only
            // onMoreClick, never onItemClick.
            btnMore.setOnClickListener {
                onMoreClick(plan)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.single_plan_layout, parent, false)
        return PlanViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        holder.bind(plans[position])
    }

    override fun getItemCount(): Int = plans.size
}
