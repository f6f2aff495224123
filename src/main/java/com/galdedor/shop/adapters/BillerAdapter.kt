/*
 * Binds a list of OperatorData to rows showing each Operator name. Selection is passed out through
 * the constructor's callback, so the owner decides what a tap does.
 */
package com.galdedor.shop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.R
import com.galdedor.shop.models.OperatorData

/**
 * Lists the billers of a bill service. A tap hands the chosen biller back through onItemClick.
 */
class BillerAdapter(
    private val billers: List<OperatorData>,
    private val onItemClick: (OperatorData) -> Unit
) : RecyclerView.Adapter<BillerAdapter.ViewHolder>() {

    /**
     * Looks up the name view once per inflated row so binds can reuse it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.txtBillerName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_biller, parent, false))
    }

    override fun getItemCount(): Int = billers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val biller = billers[position]
        holder.name.text = biller.Operator
        // The listener is set again on every bind, so a recycled row reports the biller at its
        // current position.
        holder.itemView.setOnClickListener { onItemClick(biller) }
    }
}
