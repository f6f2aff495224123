/*
 * Binds each Product to a card that shows the name, the original price struck through, the
 * discounted price, the discount percentage, BV_name and the rating. Glide loads the image from
 * baseUrl followed by the product's image path. A tap on the card passes the product to
 * onItemClick. Unlike MoreproductAdapter, it keeps the width that the layout gives and changes no
 * layout params.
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
import com.galdedor.shop.models.Product

class ProductAdapter(
    private val productList: List<Product>,
    private val baseUrl: String,
    private val onItemClick: (Product) -> Unit
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val productName: TextView = view.findViewById(R.id.tv_product_name)
        val discountedPrice: TextView = view.findViewById(R.id.tv_price1)
        val bvname: TextView = view.findViewById(R.id.tv_bvname)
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
        val product = productList[position]

        holder.productName.text = product.ProductName
        holder.originalPrice.text = "₹${product.ProductPrice}"
        // OR adds the strike-through bit and keeps the others, so rebinding a recycled view
        // changes nothing.
        holder.originalPrice.paintFlags = holder.originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.bvname.text = product.BV_name.toString()
        holder.discountedPrice.text = "₹${product.DiscountedPrice}"
        holder.discount.text = "- ${product.ProductDiscount} %"
        holder.totalRating.text = product.Rating.toString()
        // A relative path such as "img/a.png" only resolves if baseUrl ends with a slash.
        Glide.with(holder.itemView.context)
            .load(baseUrl + product.PrimeryImageURL)
            .into(holder.productImage)

        // This is reset on every bind, so the captured product always matches the row now shown.
        holder.itemView.setOnClickListener {
            onItemClick(product)
        }
    }

    override fun getItemCount(): Int = productList.size
}
