package com.galdedor.shop.adapters

import android.content.Context
import com.galdedor.shop.R
import com.galdedor.shop.models.CategoryItem

/** The home screen's row of top categories: the category grid's cards in their small layout. */
class CategoryAdapterHomepage(context: Context, baseurl: String, categoryList: List<CategoryItem>) :
    CategoryAdapter(context, baseurl, categoryList, R.layout.single_category_layoutsmall)
