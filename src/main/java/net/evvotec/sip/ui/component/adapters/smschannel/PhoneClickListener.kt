/*
 * Routes a row click to the adapter's callback as either a phone pick or a create-contact request,
 * by action code.
 */
package net.evvotec.sip.ui.component.adapters.smschannel

import android.view.View
import net.evvotec.sip.ui.mvp.model.contact.UiPhone

internal class PhoneClickListener(
    private val action: Int,
    private val phone: UiPhone,
    private val adapter: SmsChannelSearchContactsAdapter,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any other code means create-contact; a null callback drops the click.
        when (action) {
            ACTION_PHONE -> adapter.callback?.onPhoneClick(phone)
            else -> adapter.callback?.onCreateContactClick(phone)
        }
    }

    companion object {
        const val ACTION_PHONE = 0
        const val ACTION_CREATE_CONTACT = 1
    }
}
