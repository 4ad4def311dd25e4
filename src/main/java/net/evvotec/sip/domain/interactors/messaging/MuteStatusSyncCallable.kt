/*
 * Mode 0 reconciles a collection of mute statuses against a caller-owned collection of stored
 * jids. It sorts each jid into one of three lists for NotSyncedMuteStatuses. Any other mode turns
 * contacts into jids and appends the current user's jid at the end.
 */
package net.evvotec.sip.domain.interactors.messaging

import java.util.ArrayList
import java.util.concurrent.Callable
import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.ChatMuteStatus
import net.evvotec.sip.domain.model.messaging.MuteStatus
import net.evvotec.sip.domain.model.messaging.NotSyncedMuteStatuses

class MuteStatusSyncCallable(
    val contacts: Collection<*>,
    val owner: Any,
    val mode: Int
) : Callable<Any> {
    override fun call(): Any = when (mode) {
        0 -> {
            val stored: MutableCollection<String> = owner as MutableCollection<String>
            val qMuted = ArrayList<String>()
            val muted = ArrayList<String>()
            val remoteStatuses = ArrayList<ChatMuteStatus>()

            (contacts as Collection<ChatMuteStatus>).forEach { remoteStatus ->
                val chatJid = remoteStatus.jid

                // remove both tests membership and shrinks stored as it goes, so the caller's
                // collection is changed and only unmatched jids remain for the final loop. A jid
                // repeated in contacts counts as stored only the first time it appears.
                val matchedInStored = stored.remove(chatJid)

                if (matchedInStored) {
                    if (remoteStatus.status.isSynced != remoteStatus.status.isMuted) {
                        remoteStatuses.add(ChatMuteStatus(chatJid, MuteStatus(true, true)))
                    } else if (!remoteStatus.status.isMuted) {
                        qMuted.add(chatJid)
                    }

                } else if (remoteStatus.status.isMuted != remoteStatus.status.isSynced) {
                    if (remoteStatus.status.isMuted) {
                        muted.add(chatJid)
                    }
                } else {
                    remoteStatuses.add(ChatMuteStatus(chatJid, MuteStatus(false, true)))
                }
            }

            stored.forEach {
                remoteStatuses.add(ChatMuteStatus(it, MuteStatus(true, true)))
            }

            // For example, take stored {a} with statuses a(muted false, synced false) and b(muted
            // true, synced false). Then a goes to qMuted, b goes to muted, and remoteStatuses
            // stays empty.
            NotSyncedMuteStatuses(
                muted,
                qMuted,
                remoteStatuses
            )
        }

        else -> (owner as ManageChatInteractor).let { manageChatInteractor ->
            contacts
                .map { contact -> ContactExtensions.getJid(contact as Contact) }
                .toMutableList()
                .apply { add(manageChatInteractor.getCurrentUserJid()) }
        }
    }
}
