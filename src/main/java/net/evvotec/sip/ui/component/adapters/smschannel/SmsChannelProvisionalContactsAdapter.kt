/*
 * Shows the provisional recipients from a list the adapter owns. Each update replaces the whole
 * list and redraws every row. A delete click only reports its contact to the caller, and the list
 * changes only when updateContacts is called again.
 */
package net.evvotec.sip.ui.component.adapters.smschannel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The recipients picked for a new SMS group, as a row; a recipient's delete button passes it to [onDeleteClick].
 */
class SmsChannelProvisionalContactsAdapter(
    private val onDeleteClick: (ProvisionalSmsChannelContact) -> Unit
) : RecyclerView.Adapter<SmsChannelProvisionalContactsAdapter.ContactViewHolder>() {

    val contacts = ArrayList<ProvisionalSmsChannelContact>()

    /**
     * The same list is cleared and refilled, so the caller's collection is copied and later
     * changes to it are not seen. Without a diff, every row is redrawn.
     */
    fun updateContacts(newContacts: Collection<ProvisionalSmsChannelContact>) {
        contacts.clear()
        contacts.addAll(newContacts)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder =
        ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_chat_provisional_contact, parent, false))

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        // A contact with no display name shows its phone number, formatted.
        holder.title.text = contact.displayName ?: PhoneUtils.format(contact.phoneNumber)
        // Each bind replaces the listener, so a reused holder deletes the contact it currently
        // shows.
        holder.delete.setOnClickListener { onDeleteClick(contact) }
    }

    class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions make a layout missing these ids fail when the holder is created,
         * not later at bind.
         */
        val title: TextView = view.findViewById(R.id.title)!!
        val delete: View = view.findViewById(R.id.delete)!!
    }
}
