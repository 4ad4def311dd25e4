/*
 * Routes a click on a contact row to the holder's listener with the holder and contact: variant 0
 * calls onCall, 1 calls onChat, and any other value calls onDetails.
 */
package net.evvotec.sip.ui.component.adapters.contacts.holders

import android.view.View
import net.evvotec.sip.ui.mvp.model.contact.UiContact

class ContactItemClickListener(
    val holder: ContactItemViewHolder,
    val contact: UiContact,
    val variant: Int
) : View.OnClickListener {
    override fun onClick(v: View?) = with(holder) {
        when (variant) {
            0 -> {
                listener.onCall(this, contact)
            }
            1 -> {
                listener.onChat(this, contact)
            }
            else -> {
                listener.onDetails(this, contact)
            }
        }
    }
}
