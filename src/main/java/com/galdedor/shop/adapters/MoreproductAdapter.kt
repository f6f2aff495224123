/*
 * Shows related products as cards in a RecyclerView, each card sized to 45% of the screen width,
 * so the list suits a horizontal row. Each bind fills the name, a struck-through original price,
 * the discounted price, the discount percentage, the BV_name value and the rating, and uses Glide
 * to load an image from baseUrl joined to the product's image path. Tapping a card passes that
 * product to onItemClick. The list is fixed when the adapter is built, and nothing here reports
 * changes to it.
 */
package com.galdedor.shop.adapters

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdedor.shop.R
import com.galdedor.shop.models.RelatedProduct

class MoreproductAdapter(
    private val productList: List<RelatedProduct>,
    private val baseUrl: String,
    private val onItemClick: (RelatedProduct) -> Unit
) : RecyclerView.Adapter<MoreproductAdapter.ProductViewHolder>() {

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productName: TextView = view.findViewById(R.id.tv_product_name)
        val discountedPrice: TextView = view.findViewById(R.id.tv_price1)
        val tvbvname: TextView = view.findViewById(R.id.tv_bvname)
        val originalPrice: TextView = view.findViewById(R.id.tv_price2)
        val discount: TextView = view.findViewById(R.id.tv_discount)
        val productImage: ImageView = view.findViewById(R.id.imageView3)
        val totalRating: TextView = view.findViewById(R.id.tv_totalrating)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_product_layout, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // The params come from inflating with the parent. The width is set again on every bind
        // because holders are recycled.
        val layoutParams = holder.itemView.layoutParams
        // toInt truncates: a 1080 px wide screen gives 1080 * 0.45 = 486 px, and 1079 px gives
        // 485.55, so 485.
        layoutParams.width = (holder.itemView.context.resources.displayMetrics.widthPixels * 0.45).toInt()
        holder.itemView.layoutParams = layoutParams

        val product = productList[position]
        holder.productName.text = product.ProductName
        holder.originalPrice.text = "₹${product.ProductPrice}"
        // OR-ing keeps the view's other paint flags. Rebinding sets the same bit again, so nothing
        // builds up.
        holder.originalPrice.paintFlags = holder.originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.tvbvname.text = product.BV_name.toString()
        holder.discountedPrice.text = "₹${product.DiscountedPrice}"
        holder.discount.text = "- ${product.ProductDiscount} %"
        holder.totalRating.text = product.Rating.toString()
        // The two strings are joined as they are, with no separator added, so together they must
        // form the full address.
        Glide.with(holder.itemView.context)
            .load(baseUrl + product.PrimeryImageURL)
            .into(holder.productImage)
        // The listener is replaced on each bind so that a recycled card reports its current
        // product.
        holder.itemView.setOnClickListener {
            onItemClick(product)
        }
    }

    override fun getItemCount(): Int = productList.size
}
