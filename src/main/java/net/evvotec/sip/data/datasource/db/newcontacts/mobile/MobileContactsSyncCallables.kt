package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import io.reactivex.rxjava3.functions.Action
import java.util.concurrent.Callable
import net.evvotec.sip.data.model.contact.mobile.PhoneBookContact
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.domain.model.account.AccountInfo

/** The phone-book reads and writes of MobileContactsSyncHelper, each run on its own scheduler. */

/** The app's raw contacts in the phone book, by contact. */
class FetchingSyncableContactsCallable(private val reader: AndroidPhoneBookReader) : Callable<SyncableContacts> {
    override fun call() = reader.readSyncableContacts()
}

/** Removes the raw contacts [ids]; answers how many went. */
class DeleteNativeContactsCallable(
    private val writer: AndroidPhoneBookWriter,
    private val ids: List<Long>,
    private val asSyncAdapter: Boolean,
) : Callable<Int> {
    override fun call() = writer.deleteRawContacts(ids, asSyncAdapter)
}

/** Clears the sync errors of the raw contacts [ids]; answers how many were cleaned and removed. */
class CleanupContactsInfoErrorsCallable(
    private val writer: AndroidPhoneBookWriter,
    private val ids: List<Long>,
    private val asSyncAdapter: Boolean,
) : Callable<Pair<Int, Int>> {
    override fun call() = writer.cleanupSyncErrors(ids, asSyncAdapter)
}

/** The phone book by contact, with the app's copies of the account. */
class FetchContactsCallable(
    private val reader: AndroidPhoneBookReader,
    private val accountInfo: AccountInfo,
) : Callable<List<PhoneBookContact>> {
    override fun call() = reader.readContacts(accountInfo, MOBILE_AUTHORITY)
}

/** The app's raw contacts of the account: only those kept as [authority] ([forMobileAuthority]), or all. */
class ContactsSourceCallable(
    private val cb: AndroidPhoneBookReader,
    private val accountInfo: AccountInfo,
    private val authority: String,
    private val forMobileAuthority: Boolean,
) : Callable<List<RawContact>> {
    override fun call() = cb.readAccountRawContacts(accountInfo, authority, forMobileAuthority)
}

/** The id of the account's contact group [groupName]: looked up ([lookupOnly], 0 when missing) or created. */
class GroupIdCallable(
    private val writer: AndroidPhoneBookWriter,
    private val groupName: String,
    private val accountInfo: AccountInfo,
    private val lookupOnly: Boolean,
) : Callable<Long> {
    override fun call() =
        if (lookupOnly) writer.findGroupId(groupName, accountInfo) else writer.createGroup(groupName, accountInfo)
}

/** Writes compiled raw contact changes into the phone book. */
class ChangesApplyAction(
    private val groupId: Long,
    private val changes: List<RawContact>,
    private val writer: AndroidPhoneBookWriter,
    private val accountInfo: AccountInfo,
    private val isError: Boolean,
) : Action {
    override fun run() = writer.applyChanges(groupId, changes, accountInfo, isError)
}

private const val MOBILE_AUTHORITY = "privateContact.mobileContact"
