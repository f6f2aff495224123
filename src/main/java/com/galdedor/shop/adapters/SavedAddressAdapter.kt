/*
 * Lists saved addresses with the full name, the phone number prefixed "+91-", and one line joining
 * address, city, state, zip code and country with ", ". The edit and delete icons each open an
 * AlertDialog. Only its positive button passes the address to onEditClick or onDeleteClick, and
 * the negative button just closes the dialog. The list may be null, in which case no rows are
 * shown.
 */
package com.galdedor.shop.adapters

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdedor.shop.R
import com.galdedor.shop.models.Address

class SavedAddressAdapter(
    private val addressList: List<Address>?,
    private val onEditClick: (Address) -> Unit,
    private val onDeleteClick: (Address) -> Unit
) : RecyclerView.Adapter<SavedAddressAdapter.AddressViewHolder>() {

    inner class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card = view.findViewById<ImageView>(R.id.iv_editaddress)
        val name = view.findViewById<TextView>(R.id.tvsa_fullname)
        val contact = view.findViewById<TextView>(R.id.tvsa_conntactnumber)
        val address = view.findViewById<TextView>(R.id.textView12)
        val deleteIcon = view.findViewById<ImageView>(R.id.iv_deleteaddress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_useraddress, parent, false)
        return AddressViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        // This line is reached only when the list is non-null, since a null list makes the count
        // 0.
        val item = addressList?.get(position)
        holder.name.text = item?.fullName.toString()
        holder.contact.text = "+91-${item?.phoneNumber}"
        holder.address.text = "${item?.address}, ${item?.city}, ${item?.state}, ${item?.zipCode}, ${item?.country}"

        holder.card.setOnClickListener {
            AlertDialog.Builder(holder.itemView.context)
                .setTitle("Edit Address")
                .setMessage("Do you want to edit this address?")
                .setPositiveButton("Yes") { _, _ -> item?.let { onEditClick(it) } }
                .setNegativeButton("No", null)
                .show()
        }

        holder.deleteIcon.setOnClickListener {
            AlertDialog.Builder(holder.itemView.context)
                .setTitle("Delete Address")
                .setMessage("Are you sure you want to delete this address?")
                .setPositiveButton("Delete") { _, _ -> item?.let { onDeleteClick(it) } }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    /**
     * A null list counts as 0 rows, so onBindViewHolder is never called.
     */
    override fun getItemCount(): Int = addressList?.size ?: 0
}
