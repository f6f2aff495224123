/*
 * Shows the static help and support layout, and its back icon closes the screen, returning to
 * whichever screen opened it.
 */
package com.galdedor.shop

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class HelpandsupportActivity : AppCompatActivity() {

    private lateinit var close: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_helpandsupport)
        close = findViewById(R.id.iv_helpandsupport_back)
        close.setOnClickListener {
            finish()
        }
    }
}
