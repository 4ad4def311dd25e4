package net.evvotec.sip.ui.fragments.channels

import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import net.evvotec.sip.databinding.ViewChannelOptionsHeaderBinding

/**
 * The channel's options shown above its participants: description, phone number, notifications
 * switch, member count and the add and show-all actions.
 */
class ChannelOptionsHeader(parent: RecyclerView) : RecyclerView.ViewHolder(
    ViewChannelOptionsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
) {
    val binding: ViewChannelOptionsHeaderBinding = ViewChannelOptionsHeaderBinding.bind(itemView)

    /** A blank description hides its line. */
    var channelDescription: String? = null
        set(value) {
            field = value
            binding.channelDescription.text = value
            binding.channelDescription.isVisible = !value.isNullOrBlank()
        }
}
