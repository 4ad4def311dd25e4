/*
 * Keeps the device phone book's synced raw contacts for an account in step with the app's
 * contacts, exposing each job as an RxJava Single or Completable. Every read goes through a
 * callable around AndroidPhoneBookReader and every write through a callable or action around
 * AndroidPhoneBookWriter. Each is subscribed on IO and then moved to Rx3Schedulers.scheduler() for
 * the in-memory work. The compile steps mutate the RawContact objects they receive, setting state
 * to NEED_INSERT, NEED_UPDATE or NEED_DELETE. applyMobileRawContactsChanges then writes those
 * marked lists into a named contacts group, and replaceMobileRawContacts chains compile and apply.
 */
package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName

import com.necam.mobileuc.R

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import javax.inject.Inject

import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.data.model.contact.mobile.State
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.account.AccountInfo
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainCompletable
import net.evvotec.sip.utils.extensions.subscribeOnIoObserveOnMainSingle
import net.evvotec.sip.utils.log.LogHelper
import net.evvotec.sip.utils.rx.Rx3Schedulers
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.logger

/**
 * One shared instance per user scope; each public method builds a new pipeline and keeps no state
 * between calls other than the logger and logHelper.
 */
@UserScope
internal class MobileContactsSyncHelper @Inject constructor(
    private val context: Context,
    private val reader: AndroidPhoneBookReader,
    private val writer: AndroidPhoneBookWriter,
) : IMobileContactsSyncHelper {

    private val logger: ILogger by logger(AppSoftwareLevel.DataSource.Database, AppFeature.User.Contacts.Mobile.Sync)
    /**
     * Lazy so the helper is created on first use, after the logger delegate can supply its logger.
     */
    private val logHelper by lazy { LogHelper(logger) }

    /**
     * Emits Pair(cleaned, deleted + removed). Example: two contacts with only a mobile entry and
     * three also having a private entry give delete count 2 and, say, cleanup Pair(3, 1), so the
     * result is Pair(3, 3).
     */
    override fun deleteOrCleanupSyncableContacts(info: AccountInfo): Single<Pair<Int, Int>> {
        return Single.fromCallable(FetchingSyncableContactsCallable(reader))
            .subscribeOnIoObserveOnMainSingle()
            .observeOn(Rx3Schedulers.scheduler())
            .map { androidPhoneBookContactsMap ->
                val nativeContactsToDeleteIds = mutableListOf<Long>()
                val nativeContactsToBeCleanedIds = mutableListOf<Long>()

                // Ids without a mobile contact for this account are left untouched.
                androidPhoneBookContactsMap.contactIds.forEach { id ->
                    val mobileContact = androidPhoneBookContactsMap.getMobileContact(info, id)
                    if (mobileContact != null) {
                        val privateContact = androidPhoneBookContactsMap.getPrivateContact(info, id)
                        if (privateContact == null) {
                            // No private counterpart, so the whole native contact is removed.
                            nativeContactsToDeleteIds.add(mobileContact.id)
                        } else {
                            // A private counterpart exists, so the native contact is kept and only
                            // cleaned.
                            nativeContactsToBeCleanedIds.add(mobileContact.id)
                        }
                    }
                }

                // Copied to read-only lists so the flatMap below works on fixed snapshots.
                Pair(nativeContactsToDeleteIds.toList(), nativeContactsToBeCleanedIds.toList())
            }
            .flatMap { (nativeContactsToDeleteIds, nativeContactsToBeCleanIds) ->
                val deleteCallbleSingle = Single.fromCallable(
                    DeleteNativeContactsCallable(
                        writer,
                        nativeContactsToDeleteIds,
                        true
                    )
                )
                    .subscribeOnIoObserveOnMainSingle()
                // The delete and cleanup writes run independently; zip waits for both and fails if
                // either fails.
                val cleanupErrorsCallableSingle = Single.fromCallable(
                    CleanupContactsInfoErrorsCallable(
                        writer,
                        nativeContactsToBeCleanIds,
                        true
                    )
                )
                    .subscribeOnIoObserveOnMainSingle()

                // The cleanup Pair is destructured in the lambda; its removed count is added to
                // the delete count.
                Single.zip(
                    deleteCallbleSingle,
                    cleanupErrorsCallableSingle,
                ) { nativeContactsToDeleteIdsCount: Int, (cleanedCount, removedCount): Pair<Int, Int> ->
                    Pair(cleanedCount, nativeContactsToDeleteIdsCount + removedCount)
                }
            }
            .observeOn(Rx3Schedulers.scheduler())
            .compose(LogHelper.logCompletable(logHelper, "deleteOrCleanupSyncableContacts"))
    }

    /**
     * Returns the server source ids that no device raw contact carries. Example: server [a, b, c]
     * against device [a, c] gives [b]. The order of serverSourceIds is kept.
     */
    override fun compileDeletedRawContacts(
        accountInfo: AccountInfo,
        serverSourceIds: List<String>
    ): Single<List<String>> {
        return createSyncSource(accountInfo)
            .observeOn(Rx3Schedulers.scheduler())
            .map { sourceDeviceRawContacts ->
                val deviceSourceIds = ArrayList<String>()
                for (rawContact in sourceDeviceRawContacts) {
                    val rawContactSourceId = rawContact.sourceId
                    // Raw contacts without a source id are dropped, so they can never match a
                    // server id.
                    if (rawContactSourceId != null) {
                        deviceSourceIds.add(rawContactSourceId)
                    }
                }
                deviceSourceIds
            }
            .map { sourceDeviceRawContactIds ->
                serverSourceIds.filter { serverRawContactId ->
                    !sourceDeviceRawContactIds.contains(serverRawContactId)
                }
            }
            .compose(LogHelper.logCompletable(logHelper, "compileDeletedRawContacts"))
    }

    /**
     * Compiles the replacement against what the account already holds, applies it with isError
     * false, and emits the same mutated list only after the apply completes.
     */
    override fun replaceMobileRawContacts(
        replacingRawContacts: List<RawContact>,
        accountInfo: AccountInfo,
    ): Single<List<RawContact>> {
        return createSyncSource(accountInfo)
            .observeOn(Rx3Schedulers.scheduler())
            .map { accountRawContacts ->
                logger.debug(
                    "[accountRawContacts.size:${accountRawContacts.size}, " +
                            "replacingRawContacts.size:${replacingRawContacts.size}]",
                    null
                )
                // With existing raw contacts, the full diff decides the insert, update or delete
                // for each one.
                if (accountRawContacts.isNotEmpty()) {
                    compileRawContactsChanges(accountRawContacts, replacingRawContacts)
                } else {
                    // Nothing on the device yet, so every replacing contact is inserted. onEach
                    // returns the same list with its items mutated.
                    replacingRawContacts.onEach { contact ->
                        contact.state = State.NEED_INSERT
                    }
                }
            }
            .flatMap { compiledRawContactsChanges ->
                applyMobileRawContactsChanges(compiledRawContactsChanges, accountInfo, false)
                    .andThen(Single.fromCallable { compiledRawContactsChanges })
            }
            .compose(LogHelper.logCompletable(logHelper, "replaceMobileRawContacts"))
    }

    /**
     * Builds, for every app contact, a single mobile raw contact merged from its linked raw
     * contacts, and returns only the entries that need a write, plus each contact's deleted raw
     * contacts marked NEED_DELETE.
     */
    override fun mergeContactsToMobileRawContactsAndGetCompiledChanges(accountInfo: AccountInfo): Single<List<RawContact>> {
        return Single.fromCallable(FetchContactsCallable(reader, accountInfo))
            .subscribeOnIoObserveOnMainSingle()
            .compose(LogHelper.logCompletable(logHelper, "fetchContacts"))
            .observeOn(Rx3Schedulers.scheduler())
            .map { contacts ->
                val timeStamp = logHelper.logStarted("compileMobileRawContactsChanges", null)
                logger.debug("[contacts.size:${contacts.size}]", null)
                val compiledRawContacts = mutableListOf<RawContact>()
                contacts.forEach { contact ->
                    var mobileContact = contact.mobileContact
                    // The placeholder id -1L is what the linked-contacts branch below uses to tell
                    // a new entry from a stored one.
                    if (mobileContact == null) {
                        // create new mobileContact
                        mobileContact = RawContact(
                            -1L,
                            null,
                            "privateContact.mobileContact",
                            State.NEED_INSERT
                        )
                    }

                    val linkedRawContacts = contact.linkedRawContacts
                    if (linkedRawContacts.isEmpty()) {
                        // Only a stored entry (real id and the sync authority) is deleted. A fresh
                        // placeholder is skipped instead, and return@forEach also skips this
                        // contact's deletedRawContacts loop.
                        if (mobileContact.id != -1L && "privateContact.mobileContact" == mobileContact.authority) {
                            // mobileContact needs to be deleted
                            logger.debug("[Contact has not linked raw contacts but has mobileContact, mark mobileContact to delete]", null)
                            mobileContact.state = State.NEED_DELETE
                        } else {
                            // contact isn't mobileContact, but hasn't any mobileRawContact, skip contact
                            logger.debug("[Contact hasn't linked raw contacts and has not mobileContact, skip]", null)
                            return@forEach
                        }
                    } else {
                        // compile and sync mobileContact with linked contacts/raw contacts
                        val linkedRawContact = RawContact(-1L, null, null, State.UNKNOWN)
                        // Linked data is first gathered into a throwaway accumulator with
                        // clearPhones true, then merged into the mobile contact with clearPhones
                        // false.
                        linkedRawContacts.forEach { rawContact ->
                            linkedRawContact.mergeMimeDatas(
                                mimeDatas = rawContact.mimeDatas,
                                forceUpdate = false,
                                clearPhones = true
                            )
                            linkedRawContact.linkedRawContactIds.add(rawContact.id)
                        }

                        // Replaces the id list wholesale, so links that are no longer present drop
                        // out.
                        mobileContact.linkedRawContactIds = linkedRawContact.linkedRawContactIds
                        mobileContact.mergeMimeDatas(
                            mimeDatas = linkedRawContact.mimeDatas,
                            forceUpdate = false,
                            clearPhones = false
                        )
                        // The display name always follows the app contact, whatever the merged
                        // data holds.
                        mobileContact.updateDisplayName(contact.displayName)
                        mobileContact.compileMimeDatas()
                    }

                    //mobileContact needs to be deleted if it has no phone data in one of the first three meta states
                    val hasMobilePhone =
                        mobileContact.mimeDatas.any { mimeData ->
                            Phone.CONTENT_ITEM_TYPE == mimeData.mimeType && mimeData.metaState.ordinal in 0..2
                        }

                    // Without a phone row in the first three meta states the entry is deleted,
                    // even right after a successful merge.
                    if (hasMobilePhone.not()) {
                        logger.debug("[mobileContact without data, mark mobileContact to delete]", null)
                        mobileContact.state = State.NEED_DELETE
                    }
                    //compile mobileContact changes
                    mobileContact.run {
                        // NOT_CHANGED or UNKNOWN entries are written only if hasChanges() reports
                        // edits; every other state, including a new NEED_INSERT, is always added.
                        if ((state == State.NOT_CHANGED || state == State.UNKNOWN) && !hasChanges()) {
                            //contact not changed
                        } else {
                            compiledRawContacts.add(mobileContact)
                        }
                    }

                    // Deleted raw contacts are appended after the mobile contact, whatever
                    // happened to it.
                    contact.deletedRawContacts.forEach { deletedRawContact ->
                        deletedRawContact.state = State.NEED_DELETE
                        compiledRawContacts.add(deletedRawContact)
                    }

                }
                logger.debug("[return compiledRawContacts.size:${compiledRawContacts.size}]", null)

                logHelper.logFinished("compileMobileRawContactsChanges", timeStamp, null)

                return@map compiledRawContacts
            }
            .compose(LogHelper.logCompletable(logHelper, "mergeContactsToMobileRawContactsAndGetCompiledChanges"))
    }

    override fun getMobileRawContacts(accountInfo: AccountInfo): Single<List<RawContact>> {
        // Passes forMobileAuthority true, while the compile paths read with the default false.
        return createSyncSource(accountInfo, forMobileAuthority = true)
            .observeOn(Rx3Schedulers.scheduler())
            .compose(LogHelper.logCompletable(logHelper, "getMobileRawContacts"))
    }

    /**
     * Resolves the group id first, then runs ChangesApplyAction with it, so writes never start
     * before a group id is known.
     */
    override fun applyMobileRawContactsChanges(
        compiledRawContactsChanges: List<RawContact>,
        accountInfo: AccountInfo,
        isError: Boolean
    ): Completable {
        // The group is looked up by this localized name, so it depends on the current string
        // resource.
        val groupName = context.getString(R.string.contacts_group_mobile_contacts)
        return Single.fromCallable(GroupIdCallable(writer, groupName, accountInfo, true))
            .flatMap { groupId ->
                if (groupId == 0L) {
                    // A result of 0L counts as not found, and the lookup is repeated once with the
                    // last argument false. Any other id is used as is.
                    Single.fromCallable(GroupIdCallable(writer, groupName, accountInfo, false))
                } else {
                    Single.just(groupId)
                }
            }
            .subscribeOnIoObserveOnMainSingle()
            .flatMapCompletable { groupId ->
                Completable.fromAction(
                    ChangesApplyAction(
                        groupId,
                        compiledRawContactsChanges,
                        writer,
                        accountInfo,
                        isError
                    )
                )
                    .subscribeOnIoObserveOnMainCompletable()
            }
            .doOnSubscribe {
                // Logged on subscription, before the group lookup starts.
                logger.debug("[compiledRawContactsChanges.size:${compiledRawContactsChanges.size}]", null)
            }
            .observeOn(Rx3Schedulers.scheduler())
            .compose(logHelper.completableTransformer("applyMobileRawContactsChanges", null))
    }

    /**
     * Runs CallStoreAction with aggregator false over the given raw contacts, after the phone book
     * writes are done.
     */
    override fun completeRawContactsSync(rawContacts: List<RawContact>): Completable {
        return Completable.fromAction(
            CallStoreAction(
                aggregator = false,
                rawContacts = rawContacts,
                cb = writer
            )
        )
            .subscribeOnIoObserveOnMainCompletable()
            .observeOn(Rx3Schedulers.scheduler())
            .compose(logHelper.completableTransformer("completeRawContactsSync", null))
    }

    /**
     * Diffs by source id. Example: account [s1, s2] and replacing [s2, s3] give s1 NEED_DELETE, s2
     * NEED_UPDATE only if merging changed it, and s3 NEED_INSERT. Items without a source id on
     * either side are ignored.
     */
    private fun compileRawContactsChanges(
        accountRawContacts: List<RawContact>,
        replacingRawContacts: List<RawContact>,
    ): MutableList<RawContact> {
        val timeStamp = logHelper.logStarted("compileRawContactsChanges", null)

        // associateBy keeps the last replacing contact for a repeated source id.
        val rawContactsSourceMap = replacingRawContacts
            .filter { it.sourceId.isNullOrEmpty().not() }
            .associateBy { it.sourceId }
            .toMutableMap()

        val compiledRawContacts = mutableListOf<RawContact>()

        accountRawContacts
            .filter { it.sourceId.isNullOrEmpty().not() }
            .forEach { accountRawContact ->
                val rawContact = rawContactsSourceMap[accountRawContact.sourceId]
                // No replacement has this source id, so the device entry is deleted.
                if (rawContact == null) {
                    // accountRawContact doesn't exist anymore in sourceRawContacts
                    accountRawContact.state = State.NEED_DELETE
                } else {
                    accountRawContact.mergeMimeDatas(
                        mimeDatas = rawContact.mimeDatas,
                        forceUpdate = false,
                        clearPhones = false
                    )

                    // Name comes from the first structured name, else the last organization value,
                    // else an empty string.
                    accountRawContact.updateDisplayName(
                        displayName = rawContact.mimeDatas
                            .firstOrNull { mimeData -> mimeData.mimeType == StructuredName.CONTENT_ITEM_TYPE }
                            ?.value
                            ?: rawContact.mimeDatas.lastOrNull { mimeData -> mimeData.mimeType == Organization.CONTENT_ITEM_TYPE }?.value
                            ?: ""
                    )
                    accountRawContact.compileMimeDatas()

                    // delete when no data entry is left in one of the first three meta states
                    if (accountRawContact.mimeDatas.none { mimeData ->
                            mimeData.metaState.ordinal in 0..2
                        }) {
                        // Deleted when no data row at all is left in the first three meta states.
                        accountRawContact.state = State.NEED_DELETE
                    }
                    // Removing the match leaves only unmatched entries for insertion. A second
                    // account entry with the same source id then finds no match and is deleted.
                    rawContactsSourceMap.remove(accountRawContact.sourceId)
                }

                compiledRawContacts.run {
                    // Deletions are always written; other entries only when hasChanges() is true.
                    if (accountRawContact.state == State.NEED_DELETE) {
                        add(accountRawContact)
                    } else if (accountRawContact.hasChanges()) {
                        accountRawContact.state = State.NEED_UPDATE
                        add(accountRawContact)
                    }
                }
            }

        // Replacements never matched become inserts, each first merged with its own data using
        // forceUpdate true.
        rawContactsSourceMap.values.forEach { newRawContact ->
            newRawContact.mergeMimeDatas(
                mimeDatas = newRawContact.mimeDatas,
                forceUpdate = true,
                clearPhones = false
            )
            newRawContact.state = State.NEED_INSERT
            compiledRawContacts.add(newRawContact)
        }

        logger.debug("[return compiledRawContacts.size:${compiledRawContacts.size}]", null)

        logHelper.logFinished("compileRawContactsChanges", timeStamp, null)

        return compiledRawContacts
    }

    /**
     * Reads the account's raw contacts under the sync authority on IO. forMobileAuthority defaults
     * to false.
     */
    private fun createSyncSource(
        accountInfo: AccountInfo,
        forMobileAuthority: Boolean = false
    ) = Single.fromCallable(
        ContactsSourceCallable(
            cb = reader,
            accountInfo = accountInfo,
            authority = "privateContact.mobileContact",
            forMobileAuthority = forMobileAuthority
        )
    )
        .subscribeOnIoObserveOnMainSingle()
}
