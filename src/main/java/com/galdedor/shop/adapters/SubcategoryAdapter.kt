/*
 * Shows subcategory cards in a RecyclerView, each with its name and an image that Glide loads from
 * the base URL joined with the item's image path. RecyclerView calls onCreateViewHolder to inflate
 * a card, onBindViewHolder to fill one for a position, and getItemCount to learn how many
 * positions exist. Tapping a card starts Categorywise_Product_List with the parent category name
 * and id from the constructor, plus the tapped item's own id and name.
 */
package com.galdedor.shop.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galdedor.shop.Categorywise_Product_List
import com.galdedor.shop.R
import com.galdedor.shop.models.CategoryItem

/**
 * cID and categoryname are the same for every row; only the subcategory fields change from one
 * position to the next.
 */
class SubcategoryAdapter(
    private val context: Context,
    private val baseurl: String,
    private val SubcategoryList: List<CategoryItem>,
    private val cID: String,
    private val categoryname: String,


    ) : RecyclerView.Adapter<SubcategoryAdapter.SubCategoryViewHolder>() {

    inner class SubCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoryName: TextView = view.findViewById(R.id.tv_categoryname)
        val categoryIcon: ImageView = view.findViewById(R.id.imageView2)
        val cardView: CardView = view.findViewById(R.id.categorycard)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubcategoryAdapter.SubCategoryViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.single_category_layout, parent, false)
        return SubCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        val subCategoryName = SubcategoryList[position]
        holder.categoryName.text = subCategoryName.CatagoryName
        // No separator is added between the two parts, so the slash has to come from baseurl or
        // from Category_img.
        val iconurl = baseurl + subCategoryName.Category_img
        Log.d("TAG","This "+iconurl)
        Glide.with(context)
            .load(iconurl)
            .into(holder.categoryIcon)

        // The listener captures this position's item, so each rebind replaces the earlier listener
        // with one for the item now shown.
        holder.cardView.setOnClickListener {
            val intent = Intent(context, Categorywise_Product_List::class.java)
            intent.putExtra("CATEGORY_NAME", categoryname)
            intent.putExtra("CATEGORY_ID", cID)
            intent.putExtra("SUBCATEGORY_ID", subCategoryName.CategoryID.toString())
            intent.putExtra("SUBCATEGORY_NAME", subCategoryName.CatagoryName.toString())
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        // The row count follows the list given at construction, which the adapter never changes.
        return SubcategoryList.size
    }
}
