package net.evvotec.sip.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.necam.mobileuc.R
import net.evvotec.sip.di.HasComponent
import net.evvotec.sip.di.application.user.contact.ContactComponent
import net.evvotec.sip.di.application.user.contact.ContactModule
import net.evvotec.sip.domain.model.callhistory.CallEntry
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.domain.model.logout.LogoutReason
import net.evvotec.sip.ui.fragments.contactcard.ContactCardFragment

/**
 * Shows one contact's card (ContactCardFragment) for the contact uri it is started with.
 */
class ContactCardActivity : BaseActivity(), HasComponent<ContactComponent> {

    private var component: ContactComponent? = null

    /** Created once per activity; without a session this starts the logout and gives null. */
    override fun getComponent(): ContactComponent? {
        if (component == null) {
            setupUserSessionManager()
            if (userSessionManager.checkSession()) {
                component = userSessionManager.getUserComponent()!!.createContactComponent(ContactModule(this))
            } else {
                logoutHelper.logout(this, LogoutReason.SessionCheckFailed)
            }
        }
        return component
    }

    override fun getContainerId(): Int = R.id.content_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secondary)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            val fragment = ContactCardFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CONTACT_URI, intent.getStringExtra(EXTRA_CONTACT_URI))
                    putSerializable(ARG_CONTACT_CALL_LOG, intent.getSerializableExtra(EXTRA_CALL_LOG))
                }
            }
            addFragment(fragment, "ContactFragment")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_CONTACT_URI = "net.evvotec.sip.ui.EXTRA_CONTACT_URI"
        private const val EXTRA_CALL_LOG = "net.evvotec.sip.ui.EXTRA_CALL_LOG"

        /** ContactCardFragment reads the contact under this key. */
        private const val ARG_CONTACT_URI = "arg.ARG_CONTACT_URI"
        private const val ARG_CONTACT_CALL_LOG = "arg.ARG_CONTACT_CALL_LOG"

        /** The card of a contact, given as its contact uri (or the uri's text). */
        @JvmStatic
        fun createIntent(context: Context, contactUri: Any): Intent =
            Intent(context, ContactCardActivity::class.java)
                .putExtra(EXTRA_CONTACT_URI, ContactUri.build(contactUri).toString())

        /** The card of a call history entry: its calls, and the contact its number belongs to if any. */
        @JvmStatic
        fun createIntent(context: Context, callEntry: CallEntry): Intent =
            Intent(context, ContactCardActivity::class.java).putExtra(EXTRA_CALL_LOG, callEntry)
    }
}
