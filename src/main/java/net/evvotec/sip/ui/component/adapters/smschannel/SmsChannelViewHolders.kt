package net.evvotec.sip.ui.component.adapters.smschannel

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necam.mobileuc.R
import net.evvotec.sip.ui.component.widgets.avatar.AvatarView
import net.evvotec.sip.ui.mvp.model.contact.UiContact

/** A contact row of the SMS recipients search. */
class SmsChannelContactViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.list_item_sms_channel_contact, parent, false)
) {
    val titleView: TextView = checkNotNull(itemView.findViewById(R.id.title))
    val subtitleView: TextView = checkNotNull(itemView.findViewById(R.id.subtitle))
    val avatarView: AvatarView = checkNotNull(itemView.findViewById(R.id.avatar))

    /** The contact's numbers, comma separated; null when it has none. */
    fun getSubtitle(contact: UiContact): String? =
        contact.phones.map { it.number }.filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }?.joinToString(", ")
}

/** The row that sends to the typed number itself. */
class SmsChannelPhoneViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.list_item_sms_channel_phone, parent, false)
) {
    val numberView: TextView = checkNotNull(itemView.findViewById(R.id.number))
}

/** The row that creates a contact for the typed number. */
class SmsChannelCreateContactViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.list_item_sms_channel_create_contact, parent, false)
)
