package com.galdedor.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WalletBottomSheet(
    private val wallets: List<String> = emptyList(),
    private val onWalletSelected: (String) -> Unit = {}
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The system recreates a shown sheet (after a rotation, say) through the no-argument
        // constructor, without its list and callback, so that sheet closes at once for a new one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_wallets, container, false)
        for (wallet in wallets) {
            val textView = TextView(requireContext()).apply {
                text = wallet
                textSize = 18f
                // setPadding takes pixels, not dp.
                setPadding(24, 24, 24, 24)
                isClickable = true
                isFocusable = true
                // The system list selector gives pressed feedback on tap.
                setBackgroundResource(android.R.drawable.list_selector_background)
                // The chosen name is passed to the callback first, then the sheet closes.
                setOnClickListener {
                    onWalletSelected(wallet)
                    dismiss()
                }
            }
            (view as ViewGroup).addView(textView)
        }
        return view
    }
}
