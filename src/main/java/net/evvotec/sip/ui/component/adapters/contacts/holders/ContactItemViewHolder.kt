/*
 * Binds one UiContact and its presence into a contacts-list row. Each bind replaces all three
 * click listeners with ContactItemClickListener objects that carry this holder, the contact and an
 * index: 0 for the call button, 1 for chat, 2 for the row itself.
 */
package net.evvotec.sip.ui.component.adapters.contacts.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * A row of the contacts list: the name, the primary number, the presence and the unread count.
 * The call and chat buttons and the row itself go to [listener].
 */
class ContactItemViewHolder(view: View, val listener: Listener) : RecyclerView.ViewHolder(view) {

    interface Listener {
        fun onCall(holder: ContactItemViewHolder, contact: UiContact)

        fun onChat(holder: ContactItemViewHolder, contact: UiContact)

        fun onDetails(holder: ContactItemViewHolder, contact: UiContact)
    }

    private val name: TextView = view.findViewById(R.id.contact_name)
    private val number: TextView = view.findViewById(R.id.contact_number)
    private val presence: ImageView = view.findViewById(R.id.contact_presence_icon)
    private val unread: TextView = view.findViewById(R.id.contact_unread_count)
    private val call: View = view.findViewById(R.id.contact_call)
    private val chat: View = view.findViewById(R.id.contact_chat)

    fun bind(contact: UiContact, status: UiPresenceStatus?) {
        name.text = contact.displayName.orEmpty()
        // Shows the primary number, formatted, or as stored when formatting gives null, or nothing
        // when there is no primary phone.
        number.text = contact.primaryPhone()?.let { PhoneUtils.formatPhoneNumber(it.number) ?: it.number }.orEmpty()
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a presence
        // lay out alike.
        presence.visibility = if (status != null) View.VISIBLE else View.INVISIBLE
        status?.let { presence.setImageResource(it.iconRes) }
        unread.visibility = if (contact.unreadCount > 0) View.VISIBLE else View.GONE
        unread.text = contact.unreadCount.toString()
        // The call button shows only for a contact with at least one phone; chat shows only while
        // canChat is set.
        call.visibility = if (contact.phones.isNotEmpty()) View.VISIBLE else View.GONE
        chat.visibility = if (contact.canChat) View.VISIBLE else View.GONE
        // Listeners are rebuilt on every bind, so a recycled row never reports the contact it
        // showed before.
        call.setOnClickListener(ContactItemClickListener(this, contact, 0))
        chat.setOnClickListener(ContactItemClickListener(this, contact, 1))
        itemView.setOnClickListener(ContactItemClickListener(this, contact, 2))
    }
}
