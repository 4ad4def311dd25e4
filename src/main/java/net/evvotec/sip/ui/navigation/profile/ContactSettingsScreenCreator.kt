/*
 * Produces an activity screen for Cicerone: on each create call the held URI string goes through
 * ContactUri.build and into ContactCardActivity.createIntent with the given Context.
 */
package net.evvotec.sip.ui.navigation.profile

import android.content.Context
import android.content.Intent
import com.github.terrakok.cicerone.androidx.Creator
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.ui.ContactCardActivity

class ContactSettingsScreenCreator(
    private val contactUri: String
) : Creator<Context, Intent> {
    override fun create(context: Context): Intent {
        return ContactCardActivity.createIntent(context, ContactUri.build(contactUri))
    }
}
