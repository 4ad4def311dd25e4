package net.evvotec.sip.domain.interactors.messaging

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact

/** Picking SMS recipients: the provisional contacts of a new SMS channel, company SMS groups and SMS chats. */
interface ISmsRecipientsInteractor {

    /** The current user. */
    fun getAllContacts(): Single<Contact>

    fun getGroupMmsParticipantLimit(): Int

    fun getCompanySmsGroups2(): Single<List<CompanySmsGroup>>

    /** Creates the group MMS channel of [contacts] and emits its jid. */
    fun createGroupMmsChannel(name: String, contacts: Collection<ProvisionalSmsChannelContact>): Single<String>

    fun clearProvisionalSmsChannelContacts2(): Completable

    fun isSmsSupported(): Boolean

    fun createSmsJid(phoneNumber: String): Single<String>

    fun getCountryCode(): String

    fun addProvisionalSmsChannelContact(contact: ProvisionalSmsChannelContact): Completable

    fun isProvisionalSmsChannelContact(contactUri: Uri): Single<Boolean>

    /** Contacts, but the current user, that have a number fit for SMS and match [searchString]. */
    fun searchSuitableSmsRecipients(searchString: String): Flowable<List<Contact>>

    /** Creates the SMS chat of [company] with [phone] and emits its jid. */
    fun createCompanySmsChat2(company: String, phone: String): Single<String>

    fun getProvisionalSmsChannelContacts2(): Single<Collection<ProvisionalSmsChannelContact>>

    fun findGroupMmsChatIdWithProvisionalContactsOnly(): Single<String>

    /** Adds or removes [contact]; emits it with true when it was added. */
    fun changeSmsChannelContactProvisioningState(contact: ProvisionalSmsChannelContact): Single<Pair<ProvisionalSmsChannelContact, Boolean>>

    fun removeProvisionalSmsChannelContact(contactUri: Uri): Completable
}
