package net.evvotec.sip.data.datasource.db.newcontacts.mobile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.contact.mobile.RawContact
import net.evvotec.sip.domain.model.account.AccountInfo

/** The phone-book side of the mobile contacts sync. */
interface IMobileContactsSyncHelper {
    /** Deletes the app's copies of phone-book contacts, or only cleans them where a private contact holds them; answers (cleaned, deleted). */
    fun deleteOrCleanupSyncableContacts(info: AccountInfo): Single<Pair<Int, Int>>

    /** Of [serverSourceIds], those no raw contact of the account has. */
    fun compileDeletedRawContacts(accountInfo: AccountInfo, serverSourceIds: List<String>): Single<List<String>>

    /** Makes the account's raw contacts those of [replacingRawContacts]; answers the changes written. */
    fun replaceMobileRawContacts(replacingRawContacts: List<RawContact>, accountInfo: AccountInfo): Single<List<RawContact>>

    /** Compiles the app's copies of the phone-book contacts anew; answers the changes. */
    fun mergeContactsToMobileRawContactsAndGetCompiledChanges(accountInfo: AccountInfo): Single<List<RawContact>>

    fun getMobileRawContacts(accountInfo: AccountInfo): Single<List<RawContact>>

    fun applyMobileRawContactsChanges(compiledRawContactsChanges: List<RawContact>, accountInfo: AccountInfo, isError: Boolean): Completable

    fun completeRawContactsSync(rawContacts: List<RawContact>): Completable
}
