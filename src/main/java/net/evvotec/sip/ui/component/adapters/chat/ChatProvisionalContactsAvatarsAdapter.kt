/*
 * Shows the contacts picked so far as a row of avatars. setContacts replaces the whole list, while
 * addContact and removeContact change single rows and notify exactly those positions, so
 * RecyclerView can animate them. The delete button reports the contact's jid, and only when that
 * jid is non-null.
 */
package net.evvotec.sip.ui.component.adapters.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact

/**
 * The contacts picked for a channel, as a row of avatars; a contact's delete button passes its jid on.
 */
class ChatProvisionalContactsAvatarsAdapter(
    private val listener: IDeleteBtnClickListener
) : RecyclerView.Adapter<ChatProvisionalContactsAvatarsAdapter.AvatarViewHolder>() {

    fun interface IDeleteBtnClickListener {
        fun onDeleteBtnClick(contactJid: String)
    }

    private val contacts = ArrayList<UiChannelContact>()

    fun setContacts(newContacts: Collection<UiChannelContact>) {
        contacts.clear()
        contacts.addAll(newContacts)
        notifyDataSetChanged()
    }

    fun addContact(contact: UiChannelContact) {
        contacts.add(contact)
        // The new contact is the last element, so its position is size - 1.
        notifyItemInserted(contacts.size - 1)
    }

    fun removeContact(contactJid: String) {
        // Only the first contact with this jid is removed; an unknown jid changes nothing.
        val index = contacts.indexOfFirst { it.jid == contactJid }
        if (index >= 0) {
            contacts.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder =
        AvatarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_chat_provisional_contact, parent, false))

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        val contact = contacts[position]
        // Falls back to the display name when there are no initials.
        holder.title.text = contact.initials ?: contact.displayName
        // The click captures the contact bound here; a recycled row gets a new listener at its
        // next bind.
        holder.delete.setOnClickListener { contact.jid?.let(listener::onDeleteBtnClick) }
    }

    class AvatarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)!!
        val delete: View = view.findViewById(R.id.delete)!!
    }
}
