package com.galdedor.shop

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app. Its base URL is the system property galdedor.api.url, so a
 * run can point the app at its own server; without it the placeholder below is used. Callers
 * reach the service both as ApiClient.instance and as ApiClient.getInstance().
 */
object ApiClient {
    const val BASE_URL_PROPERTY = "galdedor.api.url"
    /** The setting for the checkout site's host (see UsercartActivity.redirecturl). */
    const val WEB_URL_PROPERTY = "galdedor.web.url"
    private const val DEFAULT_BASE_URL = "https://api.galdedor.example/api/"

    private var baseUrl: String? = null
    private var service: ApiInterface? = null

    val instance: ApiInterface
        @JvmName("instance") get() = getInstance()

    /** Builds the service again only when the configured base URL has changed. */
    @Synchronized
    fun getInstance(): ApiInterface {
        val url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)
        if (service == null || url != baseUrl) {
            service = Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface::class.java)
            baseUrl = url
        }
        return service!!
    }
}
