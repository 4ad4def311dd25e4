package net.evvotec.sip.ui.mvp.transitions.contactcard

import android.net.Uri

/** Where the contact card leads. */
interface ContactCardScreenTransitions {
    /** @return false when no app can write the email */
    fun sendEmail(email: String): Boolean

    fun openAddress(address: String)

    fun openChat(jid: String)

    fun openSmsComposer(phoneNumber: String)

    /** [sipUri] carries the tones dialled once the call is up (a conference's id and pin), if any. */
    fun makeCall(phoneNumber: String, sipUri: String?)

    fun openCreateContact(phoneNumber: String)

    fun openDeviceContactEditor(contactId: Long)

    fun openPersonalContactEditor(contactUri: Uri)

    fun openSharedContactEditor(contactUri: Uri)

    fun openPresenceStatus()

    fun close()
}
