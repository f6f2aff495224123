/*
 * Lists wallets in a RecyclerView, with each row showing a name, a balance as text and an icon.
 * onBindViewHolder hands the wallet at a position to the holder's bind, which fills the views.
 * bind also sets a row click that calls the constructor's onClick function with that wallet.
 */
package com.galdedor.shop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galdedor.shop.R
import com.galdedor.shop.models.Wallet

class WalletAdapter(
    private val wallets: List<Wallet>,
    private val onClick: (Wallet) -> Unit
) : RecyclerView.Adapter<WalletAdapter.WalletViewHolder>() {

    inner class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val walletName: TextView = itemView.findViewById(R.id.walletName)
        private val walletBalance: TextView = itemView.findViewById(R.id.walletBalance)
        private val walletIcon: ImageView = itemView.findViewById(R.id.walletIcon)

        /**
         * This runs on every rebind, so the click listener is reset to the current wallet rather
         * than the one a recycled view showed before.
         */
        fun bind(wallet: Wallet) {
            walletName.text = wallet.name
            walletBalance.text = wallet.balance.toString()
            // wallet.icon is used as a drawable resource id, so it must hold a valid R.drawable
            // value.
            walletIcon.setImageResource(wallet.icon)

            itemView.setOnClickListener {
                onClick(wallet)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wallet_item, parent, false)
        return WalletViewHolder(view)
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        holder.bind(wallets[position])
    }

    override fun getItemCount(): Int = wallets.size
}
