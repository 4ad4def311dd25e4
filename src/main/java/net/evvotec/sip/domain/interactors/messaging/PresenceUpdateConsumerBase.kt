/*
 * Observes a stream of presence updates and decides for each one whether it reaches the subclass.
 * onNext loads the stored presence for the update's JID, using the user's own record when the JID
 * equals userJid and a contact record otherwise. It drops the update when the stored presence is
 * initialized and newer; otherwise it calls processPresenceUpdate2. Subclasses save their result
 * with storePresence, which uses the same own-versus-contact split, and supply the tag that
 * prefixes every log line.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.observers.DisposableObserver
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.PresenceUpdate
import net.evvotec.sip.domain.repository.messaging.IPresenceRepository
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.ILogger
import net.evvotec.sipdata.utils.log.createLogger

abstract class PresenceUpdateConsumerBase(
    val userJid: String,
    val presenceRepository: IPresenceRepository
) : DisposableObserver<PresenceUpdate>() {

    val logger: ILogger by createLogger(this, AppSoftwareLevel.Domain, AppFeature.User.Contacts.Presence)

    abstract fun getLogTag(): String

    abstract fun processPresenceUpdate2(jid: String, presenceUpdate: PresenceUpdate, presence: Presence)

    override fun onComplete() {
        logger.log("${getLogTag()}.onComplete()", null)
    }

    override fun onError(e: Throwable) {
        logger.logError(e, "${getLogTag()}.onError() [receiving presence updates failed with error]", null)
    }

    override fun onNext(presenceUpdate: PresenceUpdate) {
        logger.log("${getLogTag()}.onNext() [$presenceUpdate]", null)
        val jid = presenceUpdate.jid
        val isCurrentUser = userJid == jid
        val presence = if (isCurrentUser) {
            presenceRepository.getUserPresence()
        } else {
            presenceRepository.getPresence(jid)
        }
        // An equal timestamp does not skip, so a repeated update is processed again: stored 100
        // with received 100 goes on, while stored 101 with received 100 is skipped. An
        // uninitialized stored presence never blocks an update.
        if (presence.isInitialized && presence.timestamp > presenceUpdate.timestamp) {
            logger.log("${getLogTag()}.onNext() [receivedJid:$jid, we have newer presence, skip]", null)
        } else {
            processPresenceUpdate2(jid, presenceUpdate, presence)
        }
    }

    fun storePresence(jid: String, presence: Presence) {
        if (userJid == jid) {
            presenceRepository.saveUserPresence(jid, presence)
        } else {
            presenceRepository.savePresence(jid, presence)
        }
    }

    companion object {
        /**
         * Compares only status, persistent state and event state; status text, timestamps and
         * details are ignored.
         */
        fun isSameState(presence: Presence, receivedUpdate: PresenceUpdate): Boolean {
            return presence.status == receivedUpdate.status && presence.persistentState == receivedUpdate.persistentState && presence.eventState == receivedUpdate.eventState
        }
    }
}
