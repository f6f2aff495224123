/*
 * Loads the URL from an intent extra into a WebView with JavaScript enabled. Subclasses change the
 * screen by overriding the two open properties, which onCreate reads.
 */
package com.galdedor.shop

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Shows the checkout page given in the checkout_url extra. */
open class Webview : AppCompatActivity() {
    /**
     * Whatever layout a subclass gives must contain R.id.webview, or findViewById returns null.
     */
    protected open val layout = R.layout.activity_webview
    protected open val urlExtra = "checkout_url"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // With a WebViewClient set, followed links load inside this view instead of opening a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(urlExtra) ?: "")
    }
}
