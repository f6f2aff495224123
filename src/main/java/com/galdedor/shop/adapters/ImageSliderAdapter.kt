package com.galdedor.shop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galdedor.shop.R

/**
 * One page per image for a ViewPager2. Each path is loaded after baseUrl, joined with no
 * separator; the home slider passes an empty baseUrl because its paths are whole URLs.
 */
open class ImageSliderAdapter(
    private val imageUrls: List<String>,
    private val baseUrl: String
) : RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder>() {

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.banner_image, parent, false))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        Glide.with(holder.image.context).load(baseUrl + imageUrls[position]).into(holder.image)
    }

    override fun getItemCount(): Int = imageUrls.size
}
