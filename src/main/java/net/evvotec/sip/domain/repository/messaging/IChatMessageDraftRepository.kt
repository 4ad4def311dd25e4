/*
 * Declares per-chat draft storage keyed by chat jid: save and delete by jid, read one draft or all
 * of them, and observe drafts as a stream, all with RxJava 1 types.
 */
package net.evvotec.sip.domain.repository.messaging

import net.evvotec.sip.domain.model.messaging.ChatMessageDraft
import rx.Completable
import rx.Observable
import rx.Single

/**
 * The drafts the user leaves in chats. RxJava 1 types.
 */
interface IChatMessageDraftRepository {
    fun observeDrafts(): Observable<ChatMessageDraft>
    fun getDraft(chatJid: String): Single<ChatMessageDraft>
    fun getAllDrafts(): Single<List<ChatMessageDraft>>
    fun saveDraft(chatJid: String, draft: ChatMessageDraft): Completable
    fun deleteDraft(chatJid: String): Completable
}
