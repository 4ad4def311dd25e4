/*
 * Shows the contact rows first and then, while [phone] is set, a phone row and, if
 * showCreateContact, a create row. The view type of a row follows from its offset past the
 * contacts. Setting contacts, phone or query does not notify the list, so the caller has to
 * refresh it. Clicks go to [listener]; the phone row reports its number as a nameless contact.
 */
package net.evvotec.sip.ui.component.adapters.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelContactViewHolder
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelCreateContactViewHolder
import net.evvotec.sip.ui.component.adapters.smschannel.SmsChannelPhoneViewHolder
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.utils.extensions.boldAll
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The contacts an SMS can go to, matching the typed query; while the query is a phone number a
 * row for it follows, and where contacts can be created, a row to create one with it.
 */
class SmsContactsAdapter(
    component: ManageChatComponent?,
    private val showCreateContact: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ICallback {
        fun onContactClick(name: String?, phones: MutableCollection<UiPhone>)
        fun onPhoneClick(phone: UiPhone)
        /** Only where the create row is shown. */
        fun onCreateContactClick(phone: UiPhone) {}
    }

    /**
     * None of these setters notifies the adapter; the rows change only after the caller calls
     * notifyDataSetChanged or similar.
     */
    var listener: ICallback? = null
    var contacts: List<UiContact> = emptyList()
    var phone: UiPhone? = null
    var query: String? = null

    /**
     * With 3 contacts, a phone and showCreateContact true there are 5 rows: 0 to 2 contacts, 3 the
     * phone, 4 the create row.
     */
    private val extraRowCount: Int get() = if (phone == null) 0 else if (showCreateContact) 2 else 1

    override fun getItemCount(): Int = contacts.size + extraRowCount

    /**
     * Positions before the extra rows give a negative offset and so fall to TYPE_CONTACT.
     */
    override fun getItemViewType(position: Int): Int = when (position - contacts.size) {
        0 -> TYPE_PHONE
        1 -> TYPE_CREATE
        else -> TYPE_CONTACT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_PHONE -> SmsChannelPhoneViewHolder(inflater, parent)
            TYPE_CREATE -> SmsChannelCreateContactViewHolder(inflater, parent)
            else -> SmsChannelContactViewHolder(inflater, parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SmsChannelContactViewHolder -> {
                val contact = contacts[position]
                // A null query highlights nothing; otherwise the query is bolded in both the title
                // and the subtitle.
                val text = query.orEmpty()
                // A contact without a display name shows its subtitle as the title, and the same
                // subtitle again below it.
                holder.titleView.text = (contact.displayName ?: holder.getSubtitle(contact))?.let { text.boldAll(it) }
                val subtitle = holder.getSubtitle(contact)?.let { text.boldAll(it) }
                holder.subtitleView.text = subtitle
                // The subtitle view is hidden for a null or blank subtitle, so the title stands
                // alone.
                holder.subtitleView.visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
                holder.avatarView.setAvatar(contact.avatarUrl, contact.initials)
                holder.itemView.setOnClickListener { listener?.onContactClick(contact.displayName, contact.phones) }
            }
            is SmsChannelPhoneViewHolder -> phone?.let { phone ->
                holder.itemView.isEnabled = PhoneUtils.isValid(phone.number)
                holder.numberView.text = PhoneUtils.format(phone.number)
                // The typed number goes through onContactClick with a null name and a one-phone
                // list, the same path a contact pick takes.
                holder.itemView.setOnClickListener { listener?.onContactClick(null, mutableListOf(phone)) }
            }
            is SmsChannelCreateContactViewHolder -> phone?.let { phone ->
                holder.itemView.setOnClickListener { listener?.onCreateContactClick(phone) }
            }
        }
    }

    companion object {
        private const val TYPE_CONTACT = 0
        private const val TYPE_PHONE = 1
        private const val TYPE_CREATE = 2
    }
}
