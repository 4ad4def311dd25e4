/*
 * getVoicemails emits twice: the stored list first, then the server's list, and both go through
 * the same status, unread and limit filter. Each record from the server is also pushed to
 * voicemailUpdates for observeVoicemails. Each delete or read-flag change calls the API first and
 * updates the local store only after that call completes, so a failed request leaves the store
 * unchanged. Counts, usage and transcripts come straight from the API and are not cached.
 */
package net.evvotec.sip.data.repository.voicemail

import android.content.Context
import net.evvotec.sip.data.datasource.db.IDataManagerVoicemails
import net.evvotec.sip.data.datasource.rest.apis.apiV2.rx1.VoicemailApi
import net.evvotec.sip.data.model.voicemail.DeleteRecordsRequest
import net.evvotec.sip.data.model.voicemail.ForwardVoicemailsRequest
import net.evvotec.sip.data.model.voicemail.UpdateRecordsWasReadRequest
import net.evvotec.sip.data.model.voicemail.VoicemailEntity
import net.evvotec.sip.data.model.voicemail.mapper.VoicemailEntitiesDataMapper
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.voicemail.Voicemail
import net.evvotec.sip.domain.repository.voicemail.IVoicemailsRepository
import rx.Completable
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * The voicemail box: the voice API is the source of truth, and [voicemailsStorage] keeps the last
 * list it gave so the screen has something to show before the server answers.
 */
@UserScope
class VoicemailsRepository(
    private val api: VoicemailApi,
    @JvmField val voicemailsStorage: IDataManagerVoicemails,
    private val mapper: VoicemailEntitiesDataMapper,
    private val context: Context,
) : IVoicemailsRepository {

    /** Every record fetched from the server passes through here, for observeVoicemails. */
    @JvmField
    val voicemailUpdates: PublishSubject<VoicemailEntity> = PublishSubject.create()

    override fun getVoicemails(status: Int, unreadOnly: Boolean, limit: Int?): Observable<List<Voicemail>> {
        // The store is read lazily on subscription, on the io scheduler, and mapped the same way
        // as the server's records.
        val stored = Observable.fromCallable {
            voicemailsStorage.getVoicemails().voicemails.map(mapper::toVoicemail)
        }
        val filtered = unreadOnly || status == IVoicemailsRepository.STATUS_NEW ||
            status == IVoicemailsRepository.STATUS_READ
        // With a status or unread filter, filtering happens after the fetch, so the server is
        // asked for everything. For example, limit 10 with unreadOnly fetches all records and
        // keeps the first 10 unread ones. Without a filter, the limit goes to the server as given.
        val fresh = api.getVoicemailRecords(if (filtered) Int.MAX_VALUE else limit ?: Int.MAX_VALUE, 0)
            .map { data ->
                val records = data.mVoicemailEntities
                // The stored copy is replaced only by a complete list, so a limited page does not
                // drop the records past it.
                if (limit == null) {
                    // A filtered request that fetched everything still skips this step when a
                    // limit was given.
                    voicemailsStorage.replaceAll(records.map(mapper::toDbEntity))
                }
                // Records go out here before the mapped list is returned, so observeVoicemails
                // subscribers see each record before the getVoicemails subscriber gets the list.
                records.forEach(voicemailUpdates::onNext)
                records.map(mapper::toVoicemail)
            }
            .toObservable()
        // concat subscribes to the API only after the stored read completes. An API error ends the
        // stream after the stored list has been emitted.
        return Observable.concat(stored, fresh)
            .map { list -> filter(list, status, unreadOnly, limit) }
            .subscribeOn(Schedulers.io())
    }

    override fun observeVoicemails(): Observable<Voicemail> = voicemailUpdates.map(mapper::toVoicemail)

    override fun deleteAllRecords(): Completable =
        api.deleteAllRecords()
            .andThen(Completable.fromAction { voicemailsStorage.deleteAll(null) })
            .subscribeOn(Schedulers.io())

    /**
     * The local delete is passed true here and null above, the same flag that is sent to the API.
     */
    override fun deleteAllRecordsWithReadStatus(): Completable =
        api.deleteAllRecords(true)
            .andThen(Completable.fromAction { voicemailsStorage.deleteAll(true) })
            .subscribeOn(Schedulers.io())

    override fun deleteRecords(ids: IntArray): Completable =
        api.deleteRecords(DeleteRecordsRequest(ids.map { it.toLong() }))
            .andThen(Completable.fromAction { voicemailsStorage.deleteByIds(ids) })
            .subscribeOn(Schedulers.io())

    override fun updateRecordsWasRead(ids: IntArray, wasRead: Boolean): Completable =
        api.updateRecordsWasRead(UpdateRecordsWasReadRequest(ids.map { it.toLong() }, wasRead))
            .andThen(Completable.fromAction { voicemailsStorage.setRead(ids, wasRead) })
            .subscribeOn(Schedulers.io())

    override fun forwardVoicemails(ids: IntArray, emails: Array<String>): Completable =
        api.forwardVoicemails(ForwardVoicemailsRequest(ids.map { it.toLong() }, emails.toList()))
            .subscribeOn(Schedulers.io())

    /**
     * Asks for zero records only to read the total count.
     */
    override fun getVoicemailCount(): Single<Int> =
        api.getVoicemailRecords(0, 0).map { it.mTotalCount }.subscribeOn(Schedulers.io())

    override fun getUnreadCount(): Single<Int> =
        api.totalUnread().map { it.totalUnread }.subscribeOn(Schedulers.io())

    override fun getVoicemailUsage(): Single<Int> =
        api.getVoicemailUsage().map { it.usagePercent }.subscribeOn(Schedulers.io())

    override fun getVoicemail(id: Int): Single<String> =
        api.getVoicemailTranscription(id.toLong()).map { it.transcript.orEmpty() }.subscribeOn(Schedulers.io())

    override fun clear() {
        voicemailsStorage.clear()
    }

    private fun filter(list: List<Voicemail>, status: Int, unreadOnly: Boolean, limit: Int?): List<Voicemail> {
        val filtered = list.filter { voicemail ->
            when {
                unreadOnly || status == IVoicemailsRepository.STATUS_NEW -> voicemail.isNew
                status == IVoicemailsRepository.STATUS_READ -> !voicemail.isNew
                else -> true
            }
        }
        // The limit applies after filtering, to both the stored and the fresh emission.
        return if (limit != null) filtered.take(limit) else filtered
    }
}
