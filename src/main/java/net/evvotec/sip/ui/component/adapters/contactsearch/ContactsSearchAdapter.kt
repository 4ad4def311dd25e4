/*
 * Shows search results with the searched text bolded in names. setItems replaces the rows and the
 * search used for highlighting, and drops presences of contacts no longer listed. updatePresence
 * stores a contact's presence and redraws just that row. Binding picks the highlight pattern, the
 * number to show, the presence icon and the buttons. Attach and detach report the contact under
 * the holder's position, so the listener can follow presence only for rows on screen.
 */
package net.evvotec.sip.ui.component.adapters.contactsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.regex.Pattern
import com.necam.mobileuc.R
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import net.evvotec.sip.utils.extensions.highlightFirstMatch
import net.evvotec.sip.utils.regexp.RegexpHelper
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * The contacts found for a search: the name with the searched text in bold, the matching (or
 * primary) number, the presence and the unread count, with call and chat actions. Rows coming on
 * and leaving the screen are reported, so their presence is followed only while shown.
 */
class ContactsSearchAdapter(private val regexpHelper: RegexpHelper) : RecyclerView.Adapter<ContactsSearchAdapter.ViewHolder>() {

    interface IItemActionsListener {
        fun onItemClicked(itemView: View, contact: UiContact)

        fun onCallClicked(itemView: View, contact: UiContact)

        fun onChatClicked(itemView: View, contact: UiContact)

        fun onItemAttached(item: UiContact)

        fun onItemDetached(item: UiContact)
    }

    val items: MutableList<UiContact> = mutableListOf()

    private var searchString: String = ""
    private var searchPattern: Pattern? = null
    private var itemActionsListener: IItemActionsListener? = null
    /**
     * The map is keyed by UiContact equality. A stored null and a missing entry look the same: the
     * icon is hidden.
     */
    private val presences = HashMap<UiContact, UiPresenceStatus?>()

    fun setItemActionsListener(listener: IItemActionsListener?) {
        itemActionsListener = listener
    }

    /**
     * Replaces the rows. Names are highlighted where [searchPattern] matches, or, without one,
     * where the typed [searchString] does.
     */
    fun setItems(contacts: List<UiContact>, searchString: String, searchPattern: Pattern?) {
        items.clear()
        items.addAll(contacts)
        this.searchString = searchString
        this.searchPattern = searchPattern
        // Removes the presences of contacts missing from the new results, so the map does not grow
        // from search to search. Contacts that stay keep their presence.
        presences.keys.retainAll(contacts.toSet())
        notifyDataSetChanged()
    }

    fun updatePresence(contact: UiContact, presence: UiPresenceStatus?) {
        presences[contact] = presence
        // A contact that is not listed still has its presence stored, but no row is redrawn; the
        // next setItems drops that entry unless the contact is listed then.
        val index = items.indexOf(contact)
        if (index >= 0) notifyItemChanged(index)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.contact_name)
        val number: TextView = view.findViewById(R.id.contact_number)
        val presence: ImageView = view.findViewById(R.id.contact_presence_icon)
        val unread: TextView = view.findViewById(R.id.contact_unread_count)
        val call: View = view.findViewById(R.id.contact_call)
        val chat: View = view.findViewById(R.id.contact_chat)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_contact_search, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = items[position]
        val name = contact.displayName.orEmpty()
        // An explicit searchPattern wins. Without one, a pattern is built from searchString on
        // each bind, and an empty string means no highlighting.
        val pattern = searchPattern ?: searchString.takeIf { it.isNotEmpty() }?.let { regexpHelper.searchPattern(it) }
        // Only the first match in the name is bolded, the text taken from the pair's second value.
        holder.name.text = if (pattern == null) name else name.highlightFirstMatch(pattern).second
        // A contact found by a number other than its primary shows that number; with no number
        // flagged as matching, the primary is shown.
        val phone = contact.phones.firstOrNull { it.matches } ?: contact.primaryPhone()
        holder.number.text = phone?.let { PhoneUtils.formatPhoneNumber(it.number) ?: it.number }.orEmpty()
        val presence = presences[contact]
        holder.presence.visibility = if (presence != null) View.VISIBLE else View.INVISIBLE
        presence?.let { holder.presence.setImageResource(it.iconRes) }
        holder.unread.visibility = if (contact.unreadCount > 0) View.VISIBLE else View.GONE
        holder.unread.text = contact.unreadCount.toString()
        holder.call.visibility = if (contact.phones.isNotEmpty()) View.VISIBLE else View.GONE
        holder.chat.visibility = if (contact.canChat) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { itemActionsListener?.onItemClicked(it, contact) }
        // The call and chat callbacks get the row's view, not the button that was tapped.
        holder.call.setOnClickListener { itemActionsListener?.onCallClicked(holder.itemView, contact) }
        holder.chat.setOnClickListener { itemActionsListener?.onChatClicked(holder.itemView, contact) }
    }

    /**
     * A holder without a binding position (NO_POSITION, -1) finds no item through getOrNull, so
     * nothing is reported.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        items.getOrNull(holder.bindingAdapterPosition)?.let { itemActionsListener?.onItemAttached(it) }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        items.getOrNull(holder.bindingAdapterPosition)?.let { itemActionsListener?.onItemDetached(it) }
    }
}
