/*
 * Lists a channel's participants after an optional header row. headerCount shifts every
 * participant's adapter position by one when a header is set. The rows being removed are kept as a
 * set of jids, so that state survives updateItems, and showRemovingProgress refreshes only the
 * affected row. A row's remove button shows only when removal is enabled, the row is not the
 * current user and the row is not being removed.
 */
package net.evvotec.sip.ui.component.adapters.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.MvpDelegate
import com.necam.mobileuc.R
import net.evvotec.sip.di.application.user.UserComponent
import net.evvotec.sip.ui.fragments.channels.ChannelOptionsHeader
import net.evvotec.sip.ui.mvp.model.chat.UiChannelContact

/**
 * A channel's participants under its options header (the first row). The current user's row has
 * no remove button; a row being removed shows a progress instead.
 */
class ChatParticipantsAdapter(
    private val parentDelegate: MvpDelegate<*>,
    private val component: UserComponent?,
    private val onRemoveClick: (UiChannelContact) -> Unit,
    private val onContactClick: (UiChannelContact) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Setting the header changes getItemCount without notifying, so the list must be refreshed
     * afterwards, e.g. through updateItems.
     */
    var header: ChannelOptionsHeader? = null

    /**
     * Changing the flag rebinds every row so each remove button is shown or hidden.
     */
    var isRemoveEnabled = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val participants = ArrayList<UiChannelContact>()
    private val removing = HashSet<String>()
    /**
     * Compared with each participant's displayName, not its jid.
     */
    private var currentUserName: String? = null

    /**
     * Nothing is notified here; the value takes effect at the next bind.
     */
    fun setCurrentUserName(name: String?) {
        currentUserName = name
    }

    fun updateItems(items: Collection<UiChannelContact>) {
        participants.clear()
        participants.addAll(items)
        notifyDataSetChanged()
    }

    fun showRemovingProgress(participantJid: String, isShown: Boolean) {
        if (isShown) removing.add(participantJid) else removing.remove(participantJid)
        // With a header, the participant at list index 2 is refreshed at adapter position 3. An
        // unknown jid still updates the set, but no row is refreshed.
        val index = participants.indexOfFirst { it.jid == participantJid }
        if (index >= 0) notifyItemChanged(index + headerCount())
    }

    private fun headerCount(): Int = if (header != null) 1 else 0

    override fun getItemCount(): Int = participants.size + headerCount()

    override fun getItemViewType(position: Int): Int =
        if (position < headerCount()) TYPE_HEADER else TYPE_PARTICIPANT

    /**
     * The header object is itself the view holder and is returned as is. header!! holds because
     * the header type is only reported while header is non-null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) {
            header!!
        } else {
            ParticipantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_chat_participant, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ParticipantViewHolder) return
        // Subtracting headerCount maps the adapter position back to the participant list.
        val participant = participants[position - headerCount()]
        // A null currentUserName matches any participant whose displayName is also null.
        val isCurrentUser = participant.displayName == currentUserName
        holder.title.text = participant.title
        val isRemoving = participant.jid in removing
        holder.progress.isVisible = isRemoving
        holder.remove.isVisible = isRemoveEnabled && !isCurrentUser && !isRemoving
        holder.remove.setOnClickListener { onRemoveClick(participant) }
        holder.itemView.setOnClickListener { onContactClick(participant) }
    }

    class ParticipantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)!!
        val progress: View = view.findViewById(R.id.progress)!!
        val remove: View = view.findViewById(R.id.remove)!!
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PARTICIPANT = 1
    }
}
