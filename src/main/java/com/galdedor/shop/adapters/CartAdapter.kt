/*
 * Binds CartItem rows and turns taps into callbacks without changing the items itself. The
 * quantity buttons pass the proposed new value, within 1 to StockQuantity, and the owner must
 * apply it and refresh the list. Images load from baseUrl joined directly to each item's
 * PrimeryImageURL.
 */
package com.galdedor.shop.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdedor.shop.R
import com.galdedor.shop.models.CartItem

/**
 * The rows of the cart. + and − report the new quantity through onQuantityChanged (never below 1
 * or above the stock), the delete card reports the item through onRemoveClick, and the image
 * through onImageClick. The list itself is refreshed by the owner.
 */
class CartAdapter(
    private val context: Context,
    private val items: MutableList<CartItem>,
    private val baseUrl: String,
    private val onQuantityChanged: (CartItem, Int) -> Unit,
    private val onRemoveClick: (CartItem) -> Unit,
    private val onImageClick: (CartItem) -> Unit
) : RecyclerView.Adapter<CartAdapter.CartViewHolder>() {

    /**
     * Caches the row's seven views once per inflated row.
     */
    inner class CartViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.cartitemproductname)
        val price: TextView = view.findViewById(R.id.tv_cart_product_price)
        val quantity: TextView = view.findViewById(R.id.tv_quantity)
        val image: ImageView = view.findViewById(R.id.imageView3)
        val add: CardView = view.findViewById(R.id.card_addquantity)
        val subtract: CardView = view.findViewById(R.id.card_subquantity)
        val remove: CardView = view.findViewById(R.id.cardivdeleteproductitem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        return CartViewHolder(LayoutInflater.from(context).inflate(R.layout.single_product_usercart, parent, false))
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.ProductName
        // The price shown is DiscountedPrice after a ₹ sign.
        holder.price.text = "₹ ${item.DiscountedPrice}"
        holder.quantity.text = item.Quantity.toString()
        // Joined with no separator, so baseUrl must end where the path begins.
        Glide.with(context).load(baseUrl + item.PrimeryImageURL).into(holder.image)
        holder.add.setOnClickListener {
            // The limit is StockQuantity: with Quantity 3 and StockQuantity 3, the tap shows "Only
            // 3 in stock" and no callback runs.
            if (item.Quantity < item.StockQuantity) onQuantityChanged(item, item.Quantity + 1)
            else Toast.makeText(context, "Only ${item.StockQuantity} in stock", Toast.LENGTH_SHORT).show()
        }
        holder.subtract.setOnClickListener {
            // At quantity 1 the minus button does nothing and gives no message; removal goes
            // through the delete card.
            if (item.Quantity > 1) onQuantityChanged(item, item.Quantity - 1)
        }
        holder.remove.setOnClickListener { onRemoveClick(item) }
        holder.image.setOnClickListener { onImageClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
