/*
 * Collects person jids and identities from callers, then resolves them into Contact objects with a
 * single refreshCache call and answers later lookups from the in-memory jidToContact map. The add
 * methods fill the request sets. refreshCache sorts the person jids into sms, conference and
 * personal groups, then chains three repository fetches (personal jids, sms jids, identities), and
 * each fetch writes its results into the shared map. Lookups only see contacts once the returned
 * Completable has completed.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactsCache
import net.evvotec.sip.domain.usecase.IsConferenceJidUseCase
import net.evvotec.sip.domain.usecase.IsSmsJidUseCase
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.lazyLogger

class ContactsCache(
    private val contactRepository: IContactRepository,
    private val isSmsJidUseCase: IsSmsJidUseCase,
    private val isConferenceJidUseCase: IsConferenceJidUseCase
) : IContactsCache {

    private val logger by lazyLogger(AppSoftwareLevel.DataSource.Cache, AppFeature.User.Contacts)

    /**
     * Being a set, this drops duplicate jids, and addPersonJid lets only non-null, valid jids in.
     */
    private val personJids = mutableSetOf<String>()
    private val identities = mutableSetOf<String>()
    /**
     * Entries are never removed. A later write for the same jid replaces the earlier one, so
     * identity results, written last, win over personal or sms results.
     */
    private val jidToContact = mutableMapOf<String, Contact>()

    override fun getContactById(contactId: String?): Contact? {
        return contactId?.let { jidToContact[it] }
    }

    /**
     * The jids are sorted, and the identities copied, when this method is called, not on
     * subscribe, so anything added after the call is not requested by this Completable.
     */
    override fun refreshCache(): Completable {
        val smsJids = mutableListOf<String>()
        val confJids = mutableListOf<String>()
        val personalJids = mutableListOf<String>()

        personJids.forEach {
            when {
                isSmsJidUseCase(it) -> smsJids.add(it)
                // The sms check runs first, so a jid matching both goes to smsJids. Conference
                // jids are collected here but never fetched, so they stay absent from the map.
                isConferenceJidUseCase(it) -> confJids.add(it)
                else -> personalJids.add(it)
            }
        }

        // The fetches run one after another through andThen. If one fails, the later ones never
        // run, but entries already written stay in the map.
        return contactRepository.getContactByJids(personalJids)
            .doOnSuccess {
                logger.info("Found ${it.size} personal contacts from requested ${personalJids.size}.", null)
                it.forEach {
                    val jid = it.jid
                    // Contacts without a jid can't be keyed, so they are skipped.
                    if (jid != null) {
                        jidToContact[jid] = it
                    }
                }
            }
            .ignoreElement()
            .andThen(contactRepository.getContactBySmsJids(ArrayList(smsJids)).doOnSuccess { smsContactsByJid ->
                logger.info("Found ${smsContactsByJid.size} sms contacts from requested ${smsJids.size}.", null)
                // The sms result already comes keyed by jid, so it is merged as is.
                jidToContact.putAll(smsContactsByJid)
            }.ignoreElement())
            .andThen(contactRepository.getActiveDirectoryDelegate().getContactByIdentities(LinkedHashSet(identities))
                .doOnSuccess {
                    logger.info("Found ${it.size} contacts using ${identities.size} identities.", null)
                    it.forEach { contact -> contact.jid?.let { jid -> jidToContact[jid] = contact } }
                }.ignoreElement())
            .doOnSubscribe { _ ->
                logger.info("Starting to fetch contacts, ${personalJids.size} contacts by personal jid, ${smsJids.size} contacts by sms jid," +
                        "${identities.size} contacts by identities", null)
            }
    }

    /**
     * Keeps the input order and silently drops jids with no cached contact, so the result can be
     * shorter than the input.
     */
    override fun getContactsByIds(jids: Collection<String>): List<Contact> {
        return jids.mapNotNull { jidToContact[it] }
    }

    override fun getContactByNumber(identity: String): Contact? {
        // Identity results are keyed by jid, so the contact is matched by its id (its identity).
        return jidToContact.values.firstOrNull { it.id == identity }
    }

    /**
     * Null or invalid jids are ignored without an error.
     */
    fun addPersonJid(jid: String?) {
        if (jid != null && JidUtils.isValidJid(jid)) {
            personJids.add(jid)
        }
    }

    fun addPersonJids(jids: Collection<String>) = jids.forEach(::addPersonJid)

    /**
     * Identities are added without validation. The set removes duplicates.
     */
    fun addIdentities(identities: List<String>) {
        this.identities.addAll(identities)
    }
}
