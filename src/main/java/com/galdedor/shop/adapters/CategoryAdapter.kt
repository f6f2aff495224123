/*
 * Binds CategoryItem cards, each showing a name and an icon loaded from baseurl joined to
 * Category_img. The layout is a constructor argument so a subclass can reuse the binding with a
 * smaller card. A tap starts SubCategorylistActivity through the adapter's context.
 */
package com.galdedor.shop.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdedor.shop.R
import com.galdedor.shop.SubCategorylistActivity
import com.galdedor.shop.models.CategoryItem

/**
 * The grid of all categories. A card opens the category's subcategories with CATEGORY_ID and
 * CATEGORY_NAME.
 */
open class CategoryAdapter(
    private val context: Context,
    private val baseurl: String,
    private val categoryList: List<CategoryItem>,
    private val layout: Int = R.layout.single_category_layout
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Any layout passed in must contain these three ids, since every view holder looks them up.
     */
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryName: TextView = view.findViewById(R.id.tv_categoryname)
        val categoryIcon: ImageView = view.findViewById(R.id.imageView2)
        val cardView: CardView = view.findViewById(R.id.categorycard)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categoryList[position]
        holder.categoryName.text = category.CatagoryName
        // baseurl and Category_img are joined with no separator.
        Glide.with(context).load(baseurl + category.Category_img).into(holder.categoryIcon)
        holder.cardView.setOnClickListener {
            val intent = Intent(context, SubCategorylistActivity::class.java)
            // The id is sent as a String, not an Int, so the receiver must read it with
            // getStringExtra.
            intent.putExtra("CATEGORY_ID", category.CategoryID.toString())
            intent.putExtra("CATEGORY_NAME", category.CatagoryName)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = categoryList.size
}
