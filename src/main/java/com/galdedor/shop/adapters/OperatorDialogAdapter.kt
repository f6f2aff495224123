/*
 * Lists operators by name and logo, loading each logo with Glide and showing a placeholder
 * drawable until it arrives. Tapping a row hands that operator to onItemClick.
 */
package com.galdedor.shop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdedor.shop.R
import com.galdedor.shop.models.Operator

class OperatorDialogAdapter(
    private val operators: List<Operator>,
    private val onItemClick: (Operator) -> Unit
) : RecyclerView.Adapter<OperatorDialogAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.imgOperatorLogo)
        val name: TextView = itemView.findViewById(R.id.tvOperatorName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_operator, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = operators.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val operator = operators[position]
        holder.name.text = operator.operatorName

        // Glide ties the request to the view's context. Loading into a recycled ImageView replaces
        // any earlier request for that view, so an old logo cannot land on the wrong row.
        Glide.with(holder.logo.context)
            .load(operator.logo)
            .placeholder(R.drawable.baseline_add_photo_alternate_24)
            .into(holder.logo)

        holder.itemView.setOnClickListener { onItemClick(operator) }
    }
}
