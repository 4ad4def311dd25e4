package net.evvotec.sip.data.repository.messaging

import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.createLogger
import rx.Completable
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

/**
 * Presences by bare jid, in memory for the user session. While ONLINE every stored presence is served;
 * going offline publishes the default presence for the user, empties the cache, and in plain OFFLINE
 * mode the observers' last presences are dropped after a timeout (PresenceOfflineAction);
 * OFFLINE_SHOW_CACHED keeps showing them.
 */
@UserScope
class PresenceRepository : IPresenceRepository {

    enum class Mode { ONLINE, OFFLINE, OFFLINE_SHOW_CACHED }

    val logger: Logger by createLogger(this, AppSoftwareLevel.Repository, AppFeature.User.Contacts.Presence)

    @Volatile
    var mode: Mode = Mode.OFFLINE

    /** The current user's bare jid, once a presence of theirs was stored. */
    @Volatile
    var lastJid: String? = null

    var offlineTimerSubscription: Subscription? = null

    /** Guarded by this repository's monitor. */
    val cache: MutableMap<String, Presence> = HashMap()

    val presenceMapRx: BehaviorSubject<Map<String, Presence>> = BehaviorSubject.create(emptyMap())

    private val observers: MutableMap<String, Int> = HashMap()

    override val presence: Presence?
        get() = lastJid?.let { synchronized(this) { cache[it] } }

    override fun getUserPresence(): Presence = presence ?: defaultPresence

    override fun getPresence(jid: String): Presence = synchronized(this) { cache[jid] } ?: defaultPresence

    override fun saveUserPresence(jid: String, presence: Presence) {
        lastJid = jid
        updatePresence(jid, presence)
    }

    override fun savePresence(jid: String, presence: Presence) = updatePresence(jid, presence)

    fun updatePresence(jid: String, presence: Presence) {
        val snapshot = synchronized(this) {
            cache[jid] = presence
            HashMap(cache)
        }
        presenceMapRx.onNext(snapshot)
    }

    override fun updatePresence(online: Boolean): Completable =
        if (online) Completable.fromAction { goOnline() } else Completable.fromAction(PresenceOfflineAction(this, false))

    private fun goOnline() {
        offlineTimerSubscription?.unsubscribe()
        offlineTimerSubscription = null
        if (mode != Mode.ONLINE) {
            mode = Mode.ONLINE
            logger.info("[PresenceRepository is Online now]", null)
            presenceMapRx.onNext(synchronized(this) { HashMap(cache) })
        }
    }

    override fun observePresence(jid: String): Observable<Presence> {
        synchronized(observers) { observers[jid] = (observers[jid] ?: 0) + 1 }
        return presenceMapRx
            .map { map -> map[jid] ?: defaultPresence }
            .distinctUntilChanged { p -> listOf(p.status, p.persistentState, p.eventState, p.statusText, p.timestamp) }
    }

    override fun stopObservePresence(jid: String, forced: Boolean) {
        synchronized(observers) {
            val left = (observers[jid] ?: 0) - 1
            if (left > 0) observers[jid] = left else observers.remove(jid)
        }
    }

    /** Jids someone observes now. */
    fun observedJids(): Set<String> = synchronized(observers) { HashSet(observers.keys) }

    fun onOfflineStateChanged(showCached: Boolean) {
        logger.info("[PresenceRepository offline state changed, showCached:$showCached]", null)
    }

    override fun clear() {
        offlineTimerSubscription?.unsubscribe()
        offlineTimerSubscription = null
        synchronized(this) { cache.clear() }
        lastJid = null
        mode = Mode.OFFLINE
        presenceMapRx.onNext(emptyMap())
    }

    companion object {
        /** A fresh OFFLINE presence with no note; callers may change the copy they get. */
        val defaultPresence: Presence
            get() = Presence.create(Presence.Status.OFFLINE, null)
    }
}
