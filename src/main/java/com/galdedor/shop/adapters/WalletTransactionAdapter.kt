/*
 * Renders wallet transactions and gives each row a credited or debited look. onBindViewHolder
 * decides by whether Credit is above zero. Credited rows get green text, the credit icon tinted
 * green and the Credit amount. All other rows get red text, the debit icon and the Debit amount.
 * Every row shows the transaction number, narration and date as given.
 */
package com.galdedor.shop.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galdedor.shop.R
import com.galdedor.shop.models.WalletTransaction

/**
 * transactions is internal, so other code in the module can read the list the rows come from.
 */
class WalletTransactionAdapter(internal val transactions: List<WalletTransaction>) :
    RecyclerView.Adapter<WalletTransactionAdapter.TransactionViewHolder>() {

    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val type: TextView = itemView.findViewById(R.id.tv_transactiontype)
        val image: ImageView = itemView.findViewById(R.id.imageView9)
        val amount: TextView = itemView.findViewById(R.id.tv_tramount)
        val number: TextView = itemView.findViewById(R.id.textView18)
        val remarks: TextView = itemView.findViewById(R.id.tv_remark)
        val date: TextView = itemView.findViewById(R.id.tv_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction, parent, false)
        return TransactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = transactions[position]

        // Zero or negative Credit falls to the debit branch. A row with Credit 0 and Debit 50
        // shows "Debited" and "₹ 50". A row with both at 0 also shows as debited, with its Debit
        // value.
        if (transaction.Credit > 0) {
            holder.type.text = "Credited"
            // Both branches set every color, icon, tint and amount, so a recycled row never keeps
            // the look of an earlier transaction.
            holder.type.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.activegreen)
            )
            holder.amount.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.activegreen)
            )
            holder.image.setImageResource(R.drawable.incomecredit)
            holder.image.setColorFilter(
                ContextCompat.getColor(holder.itemView.context, R.color.activegreen)
            )
            // The amount is the raw value after the rupee sign with no number formatting, so its
            // text is whatever toString gives for the type of Credit.
            holder.amount.text = "₹ ${transaction.Credit}"
        } else {
            holder.type.text = "Debited"
            holder.type.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.inactivered)
            )
            holder.amount.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.inactivered)
            )
            holder.image.setImageResource(R.drawable.incomedebit)
            holder.image.setColorFilter(
                ContextCompat.getColor(holder.itemView.context, R.color.inactivered)
            )
            holder.amount.text = "₹ ${transaction.Debit}"
        }

        holder.number.text = transaction.TranNo.toString()
        holder.remarks.text = transaction.Narration
        // Ondate is shown through toString, with no date formatting applied.
        holder.date.text = transaction.Ondate.toString()
    }

    override fun getItemCount(): Int = transactions.size
}
