package com.galdedor.shop.adapters

/** The home slider's pages: whole image URLs, loaded as given. */
class ImageAdapter(imageUrls: List<String>) : ImageSliderAdapter(imageUrls, "")
