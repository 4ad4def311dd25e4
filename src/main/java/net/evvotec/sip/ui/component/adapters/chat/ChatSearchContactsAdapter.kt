/*
 * Shows the contacts a chat or channel can be created with. setContacts replaces the list and
 * rebinds everything, and each row shows its contact's title and selected flag. A click reports
 * the contact's jid to the listener.
 */
package net.evvotec.sip.ui.component.adapters.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.MvpDelegate
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact

/**
 * The contacts a new chat or channel can be made with; a row click passes the contact's jid on.
 */
class ChatSearchContactsAdapter(
    private val parentDelegate: MvpDelegate<*>,
    private val component: UserComponent?,
    private val listener: IContactClickListener
) : RecyclerView.Adapter<ChatSearchContactsAdapter.ContactViewHolder>() {

    fun interface IContactClickListener {
        fun onContactClick(contactJid: String)
    }

    private val contacts = ArrayList<UiChannelContact>()

    fun setContacts(newContacts: Collection<UiChannelContact>) {
        contacts.clear()
        contacts.addAll(newContacts)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder =
        ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_chat_search_contact, parent, false))

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        holder.title.text = contact.title
        // The row's selected state comes straight from the contact's flag, so changing a selection
        // takes a new setContacts call.
        holder.itemView.isSelected = contact.isSelected
        // A contact with a null jid ignores clicks.
        holder.itemView.setOnClickListener { contact.jid?.let(listener::onContactClick) }
    }

    class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)!!
    }
}
