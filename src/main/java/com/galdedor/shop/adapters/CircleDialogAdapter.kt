/*
 * Binds telecom Circle entries to rows showing CircleName, and passes the tapped circle to the
 * constructor callback.
 */
package com.galdedor.shop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.R
import com.galdedor.shop.models.Circle

/**
 * Lists telecom circles for selection. A tap hands the chosen Circle back through onItemClick.
 */
class CircleDialogAdapter(
    private val circles: List<Circle>,
    private val onItemClick: (Circle) -> Unit
) : RecyclerView.Adapter<CircleDialogAdapter.ViewHolder>() {

    /**
     * Looks up the name view once per inflated row.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tvcircleName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_circle, parent, false))
    }

    override fun getItemCount(): Int = circles.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val circle = circles[position]
        holder.name.text = circle.CircleName
        // Set again on every bind so a recycled row reports the circle at its current position.
        holder.itemView.setOnClickListener { onItemClick(circle) }
    }
}
