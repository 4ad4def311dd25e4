/*
 * Turns contact card actions into activity starts and intents from the given activity. External
 * intents go through startIfHandled, which reports false instead of throwing when no app handles
 * them. This app's own screens are started directly, and calls go through callingUtils.
 */
package net.evvotec.sip.ui.navigation.contactcard

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import net.evvotec.sip.ui.ChatActivity
import net.evvotec.sip.ui.ContactEditActivity
import net.evvotec.sip.ui.ProfileActivity
import net.evvotec.sip.ui.mvp.transitions.contactcard.ContactCardScreenTransitions
import net.evvotec.sip.utils.ui.CallingUtils

/** The contact card's transitions from the activity that shows it. */
class ContactCardScreenTransitionsImpl(
    private val activity: Activity,
    private val callingUtils: CallingUtils
) : ContactCardScreenTransitions {

    /**
     * Only sendEmail returns the result, so callers learn when no mail app handles the mailto
     * intent.
     */
    override fun sendEmail(email: String): Boolean =
        startIfHandled(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)))

    override fun openAddress(address: String) {
        // The address is URI-encoded into the q parameter of a geo URI, so spaces and commas
        // survive.
        startIfHandled(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))))
    }

    override fun openChat(jid: String) {
        activity.startActivity(ChatActivity.createIntent(activity, jid))
    }

    override fun openSmsComposer(phoneNumber: String) {
        startIfHandled(Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null)))
    }

    override fun makeCall(phoneNumber: String, sipUri: String?) {
        // Calling is delegated to callingUtils with this activity; sipUri may be null.
        callingUtils.makeCall(activity, phoneNumber, sipUri)
    }

    override fun openCreateContact(phoneNumber: String) {
        activity.startActivity(ContactEditActivity.createPersonalContactIntent(activity, phoneNumber))
    }

    override fun openDeviceContactEditor(contactId: Long) {
        // Appends the id to the contacts content URI, so id 42 gives .../contacts/42, and asks an
        // editor app to edit that contact.
        startIfHandled(Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)))
    }

    override fun openPersonalContactEditor(contactUri: Uri) {
        activity.startActivity(ContactEditActivity.createPersonalContactIntentWithUri(activity, contactUri))
    }

    override fun openSharedContactEditor(contactUri: Uri) {
        activity.startActivity(ContactEditActivity.createConferenceBridgeIntentWithUri(activity, contactUri))
    }

    override fun openPresenceStatus() {
        activity.startActivity(Intent(activity, ProfileActivity::class.java))
    }

    override fun close() {
        activity.finish()
    }

    /**
     * Returns true once startActivity returns, and false when ActivityNotFoundException is thrown.
     * Other exceptions propagate to the caller.
     */
    private fun startIfHandled(intent: Intent): Boolean = try {
        activity.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
