package com.galdedor.shop

/** Shows the payment page given in the payment_url extra. */
class WebViewAddfund : Webview() {
    override val layout = R.layout.activity_web_view_addfund
    override val urlExtra = "payment_url"
}
