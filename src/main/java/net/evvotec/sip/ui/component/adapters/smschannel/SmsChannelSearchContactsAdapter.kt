/*
 * Lists contact search results in a RecyclerView, followed by two extra rows for a typed phone
 * number: one to use that number and one to create a contact from it. The extra rows exist only
 * while selectedPhone is set, and getItemViewType picks them by their position from the end of the
 * list. Clicks go to the ICallback held in callback, directly for contacts and through
 * PhoneClickListener for the two phone rows. Callers must notify the adapter after changing
 * contacts, selectedPhone or searchQuery, since these plain properties do not do it themselves.
 */
package net.evvotec.sip.ui.component.adapters.smschannel

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.di.application.user.managechat.ManageChatComponent
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sip.utils.extensions.boldAll
import net.evvotec.sipdata.utils.phone.PhoneUtils

class SmsChannelSearchContactsAdapter(
    component: ManageChatComponent?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ICallback {
        fun onContactClick(contact: UiContact)
        fun onPhoneClick(phone: UiPhone)
        fun onCreateContactClick(phone: UiPhone)
    }

    companion object {
        internal const val ITEM_VIEW_TYPE_REGULAR = 0
        internal const val ITEM_VIEW_TYPE_PHONE = 1
        internal const val ITEM_VIEW_TYPE_CREATE = 2
    }

    var selectedPhone: UiPhone? = null

    var searchQuery: String? = null
    var callback: ICallback? = null

    open val createContactRowVisible: Boolean = true

    var contacts: List<UiContact> = emptyList()

    /**
     * Returns -1 when uri is null or no contact has that uri; with duplicate uris the first match
     * wins.
     */
    fun indexOfContact(uri: Uri?): Int {
        return contacts.indexOfFirst { uri != null && uri == it.uri }
    }

    /**
     * Selection is matched by uri, not by the contact instance; insertion order is kept.
     */
    open val selectedContacts = LinkedHashSet<ProvisionalSmsChannelContact>()

    open val extraRowCount = 2
    override fun getItemCount(): Int {
        // For example, 3 contacts with a phone set give 5 items, and positions 3 and 4 are the
        // phone and create rows.
        return contacts.size + if (selectedPhone != null) extraRowCount else 0
    }

    override fun getItemViewType(position: Int): Int {
        val hasPhone = selectedPhone != null
        return when {
            hasPhone && position == itemCount - extraRowCount -> ITEM_VIEW_TYPE_PHONE
            // If createContactRowVisible is false, the last position falls through to a regular
            // row, and onBindViewHolder binds nothing there because getOrNull finds no contact
            // past the list.
            hasPhone && position == itemCount - 1 && createContactRowVisible -> ITEM_VIEW_TYPE_CREATE
            else -> ITEM_VIEW_TYPE_REGULAR
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SmsChannelContactViewHolder -> {
                (contacts.getOrNull(position))?.let { contact ->
                    val isSelected = selectedContacts.any { it.uri == contact.uri }
                    val query = searchQuery
                    // Fall back to the secondary text when the contact has no display name
                    val title = contact.displayName ?: holder.getSubtitle(contact)
                    holder.titleView.text = title?.let { query.orEmpty().boldAll(it) }
                    val subtitle = holder.getSubtitle(contact)?.let { query.orEmpty().boldAll(it) }
                    holder.subtitleView.text = subtitle
                    holder.subtitleView.visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
                    holder.avatarView.setAvatar(contact.avatarUrl, contact.initials)
                    // Selection shows through the activated state of both the avatar and the whole
                    // row.
                    holder.avatarView.isActivated = isSelected
                    holder.itemView.isActivated = isSelected
                    // A new listener is set on every bind because holders are recycled across
                    // different contacts.
                    holder.itemView.setOnClickListener { callback?.onContactClick(contact) }
                }
            }
            is SmsChannelPhoneViewHolder -> {
                selectedPhone?.let { phone ->
                    val number = phone.number
                    // The number row is enabled only when PhoneUtils accepts the number and also
                    // reports no validation error for it.
                    holder.itemView.isEnabled =
                        PhoneUtils.isValid(number) && PhoneUtils.getValidationError(number).isNullOrEmpty()
                    holder.numberView.text = PhoneUtils.format(number)
                    holder.itemView.setOnClickListener(
                        PhoneClickListener(PhoneClickListener.ACTION_PHONE, phone, this)
                    )
                }
            }
            is SmsChannelCreateContactViewHolder -> {
                selectedPhone?.let { phone ->
                    holder.itemView.setOnClickListener(
                        PhoneClickListener(PhoneClickListener.ACTION_CREATE_CONTACT, phone, this)
                    )
                }
            }
        }
    }

    /**
     * The view type from getItemViewType picks the holder class, and onBindViewHolder then
     * branches on that class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_PHONE -> SmsChannelPhoneViewHolder(LayoutInflater.from(parent.context), parent)
            ITEM_VIEW_TYPE_CREATE -> SmsChannelCreateContactViewHolder(LayoutInflater.from(parent.context), parent)
            else -> SmsChannelContactViewHolder(LayoutInflater.from(parent.context), parent)
        }
    }

    fun removeContactSelection(contactUri: Uri) {
        selectedContacts.removeIf { it.uri == contactUri }
        // Refreshes the row whose contact has this uri so that its activated state is cleared.
        notifyItemChanged(indexOfContact(contactUri))
    }
}
