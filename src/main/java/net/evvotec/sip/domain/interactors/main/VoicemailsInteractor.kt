/*
 * Domain layer for voicemail that passes calls through to several repositories and returns RxJava
 * 1 types, adapting some results with extension helpers. Every mutation (delete all, delete by id,
 * mark read, delete read ones) runs a repository completable and then refresh. Refresh fetches the
 * unread count and storage usage, writes both to the global storage and combines them into
 * VoicemailsServiceInfo. The cached getters later read those stored values back with no repository
 * call, and refreshVoicemails zeroes the stored count and hides notifications.
 */
package net.evvotec.sip.domain.interactors.main

import net.evvotec.sip.data.datasource.db.DbResultMapper
import net.evvotec.sip.data.datasource.storages.IGlobalStorage
import net.evvotec.sip.domain.model.block.BlockedPhoneNumber
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.domain.model.voicemail.VoicemailsServiceInfo
import net.evvotec.sip.domain.repository.block.IBlockedNumberRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.notifications.INotificationsRepository
import net.evvotec.sip.domain.repository.settings.IVoicemailSettingsRepository
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository
import net.evvotec.sip.utils.extensions.rx1r
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.extensions.toRxJava1CompletableValue
import net.evvotec.sip.utils.extensions.toRxJava1Observable
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.LoggerFactory
import rx.Emitter
import rx.Observable
import rx.Single
import rx.functions.Func2

open class VoicemailsInteractor(
    private val globalStorage: IGlobalStorage,
    private val voicemailsRepository: IVoicemailsRepository,
    private val notificationsRepository: INotificationsRepository,
    private val contactRepository: IContactRepository,
    private val blockedNumberRepository: IBlockedNumberRepository,
    private val voicemailSettingsRepository: IVoicemailSettingsRepository,
    private val phoneParser: IPhoneParser,
) : IVoicemailsInteractor {

    /**
     * JvmField exposes the logger to Java as a plain field with no getter.
     */
    @JvmField
    val logger = LoggerFactory.getLogger(AppSoftwareLevel.Domain, AppFeature.User.Calls.VoiceMail)

    init {
        logger.v("[VoicemailsInteractor()]")
    }

    /**
     * Final even though the class is open, so subclasses can replace only refresh and the members
     * not marked final.
     */
    final override fun blockNumber(number: BlockedPhoneNumber) = blockedNumberRepository.addBlockedNumber(number).toRxJava1CompletableValue()

    final override fun unblockNumber(number: BlockedPhoneNumber) = blockedNumberRepository.removeBlockedNumber(number).toRxJava1CompletableValue()

    final override fun deleteAllRecords(): Single<VoicemailsServiceInfo> {
        logger.v("[VoicemailsInteractor.deleteAllRecords]")
        // refresh() is called here, so its log lines are written when the chain is built, but it
        // is subscribed only after the delete completes; if the delete fails, no refresh runs and
        // the Single reports that error.
        return voicemailsRepository.deleteAllRecords().andThen(refresh())
    }

    final override fun deleteRecords(ids: IntArray): Single<VoicemailsServiceInfo> {
        logger.v("[VoicemailsInteractor.deleteRecords]")
        return voicemailsRepository.deleteRecords(ids).andThen(refresh())
    }

    final override fun updateRecordsWasRead(ids: IntArray, wasRead: Boolean): Single<VoicemailsServiceInfo> {
        logger.v("[VoicemailsInteractor.updateRecordsWasRead]")
        return voicemailsRepository.updateRecordsWasRead(ids, wasRead).andThen(refresh())
    }

    final override fun deleteAllRecordsWithReadStatus(): Single<VoicemailsServiceInfo> {
        logger.v("[VoicemailsInteractor.deleteAllRecordsWithReadStatus]")
        return voicemailsRepository.deleteAllRecordsWithReadStatus().andThen(refresh())
    }

    final override fun observeVoicemails() = voicemailsRepository.observeVoicemails().toObservable()

    final override fun getVoicemailsServiceInfo(): Single<VoicemailsServiceInfo> {
        logger.v("[VoicemailsInteractor.getVoicemailsServiceInfo]")
        logger.v("[VoicemailsInteractor.getUnreadVoicemailsCount]")
        // Each value is also cached in the global storage
        val unreadVoicemailCountSingle = voicemailsRepository.getUnreadCount()
            .doOnSuccess { globalStorage.setUnreadVoicemailsCount(it) }
        logger.v("[VoicemailsInteractor.getVoicemailUsage]")
        // Zip subscribes to both sources. If one fails after the other has already succeeded, the
        // successful value is still cached while the returned Single errors. The pair is combined
        // by VoicemailsInfoFunctions, which is given this interactor.
        return Single.zip(
            unreadVoicemailCountSingle,
            voicemailsRepository.getVoicemailUsage().doOnSuccess { globalStorage.setVoicemailUsage(it) },
            VoicemailsInfoFunctions(this) as Func2<Int, Int, VoicemailsServiceInfo>
        )
    }

    /**
     * Open and not final, so a subclass can change what every mutation method emits after it
     * finishes.
     */
    fun refresh(): Single<VoicemailsServiceInfo> = getVoicemailsServiceInfo()

    final override fun getVoicemails(status: Int, unreadOnly: Boolean, limit: Int?): Observable<List<Voicemail>> {
        logger.v("[VoicemailsInteractor.getVoicemails]")
        // A negative limit is dropped, so -1 becomes null, 0 stays 0 and 20 stays 20; null stays
        // null.
        return voicemailsRepository.getVoicemails(status, unreadOnly, limit.takeIf { it != null && it >= 0 })
    }

    // Keeps only the given numbers that are blocked
    final override fun filterBlockedNumbers(numbers: List<String>) = blockedNumberRepository.getBlockedNumbers()
        .map(DbResultMapper(12))
        .map(CallEntryFunction(numbers, 1))
        .toRxJava1Observable(Emitter.BackpressureMode.BUFFER)

    /**
     * Shorthand for all voicemails of a status, with no unread filter and no limit.
     */
    final override fun getVoicemails(status: Int) = getVoicemails(status, false, null)

    final override fun refreshVoicemails() {
        // Only the cached count is zeroed; read flags in the repository stay as they are, and the
        // next refresh overwrites the cache.
        globalStorage.setUnreadVoicemailsCount(0)
        notificationsRepository.hideNotifications()
    }

    final override fun getContactByPhone(number: String) =
        contactRepository.getContactByPhone(PhoneSearchParams.ByNumberOrExtension(number, phoneParser)).rx1r()

    final override fun checkVoicemailEnabled() =
        voicemailSettingsRepository.checkVoicemailEnabled(false).map(DbResultMapper(11)).rx1r()

    final override fun getVoicemailTranscription(voicemail: Voicemail): Single<String> {
        logger.v("[VoicemailsInteractor.getVoicemailTranscription]")
        // Only the id of the passed voicemail is used to look up the transcription.
        return voicemailsRepository.getVoicemail(voicemail.id)
    }

    final override fun getCachedVoicemailsServiceInfo(): VoicemailsServiceInfo {
        logger.v("[VoicemailsInteractor.getCachedVoicemailsServiceInfo]")
        // Returns whatever the last refresh stored, or the storage's own values if no refresh has
        // run yet.
        return VoicemailsServiceInfo(globalStorage.getUnreadVoicemailsCount(), globalStorage.getVoicemailUsage())
    }

    final override fun getUnreadVoicemailsCount(): Int {
        return globalStorage.getUnreadVoicemailsCount()
    }
}
