/*
 * Rx mapping step whose kind selects one of five jobs around chat messages and drafts. The first
 * constructor always builds kind 0, a ChatRepository step, and the second takes an explicit kind
 * for ChatInteractor steps that save or delete drafts, store a history chunk or react to a message
 * status. Case 1 can build a kind 4 instance of this same class to finish a draft once a
 * referenced message is found. Fields are typed Object and cast per kind, so the constructor and
 * kind must agree.
 */
package net.evvotec.sip.data.repository.messaging;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;

import java.util.Collections;
import java.util.List;

import net.evvotec.sip.data.datasource.db.DbDeferredAction;
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor;
import net.evvotec.sip.domain.interactors.messaging.MessagingResultMapper;
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft;
import net.evvotec.sip.domain.model.messaging.Direction;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult;
import net.evvotec.sip.domain.model.messaging.MessageStatus;
import net.evvotec.sip.domain.model.messaging.MessageUpdate;
import net.evvotec.sip.utils.extensions.RxExtensions;

public final class DraftUpdateFunction implements Function {

    public final int kind;
    public final Object repository;
    public final Object update;
    public final String threadId;
    public final Object payload;

    /**
     * The list is handed to ChatMessageFunction while the message is reloaded.
     */
    public DraftUpdateFunction(ChatRepository chatRepository, MessageUpdate messageUpdate, String threadId, List list) {
        this.kind = 0;
        this.repository = chatRepository;
        this.update = messageUpdate;
        this.threadId = threadId;
        this.payload = list;
    }

    /**
     * update receives secondValue and payload receives draft, and each case casts them
     * differently; for example, kind 2 reads them as a from id and a Direction.
     */
    public DraftUpdateFunction(ChatInteractor chatInteractor, String threadId, String secondValue, Object draft, int i) {
        this.kind = i;
        this.repository = chatInteractor;
        this.threadId = threadId;
        this.update = secondValue;
        this.payload = draft;
    }


    @Override
    public final Object apply(Object input) {

            String threadId = this.threadId;
            int i = this.kind;
            Object payload = this.payload;
            Object update = this.update;
            Object target = this.repository;
            switch (i) {
                case 0:
                    ChatRepository chatRepository = (ChatRepository) target;
                    MessageUpdate messageUpdate = (MessageUpdate) update;
                    List list = (List) payload;
                    Boolean bool = (Boolean) input;
                    // When TRUE, the chain fetches the message by id, flat-maps it through
                    // ChatMessageFunction, then ChatLoadFunction kind 7, runs ChatEventConsumer on
                    // success and maps the result with MessageResultMapper 9. On error it resumes
                    // with the Single from MessageResultMapper 10. FALSE gives a Single of FALSE
                    // without reading the message.
                    return bool.booleanValue() ? new SingleResumeNext(new SingleMap(new SingleDoOnSuccess(new SingleFlatMap(new SingleFlatMap(chatRepository.dataManager.getMessage(messageUpdate.messageId), new ChatMessageFunction(0, chatRepository, threadId, list)), new ChatLoadFunction(7, threadId, chatRepository)), new ChatEventConsumer(chatRepository, 0)), new MessageResultMapper(9)), new MessageResultMapper(10)) : Single.just(Boolean.FALSE);
                case 1:
                    ChatInteractor draftInteractor = (ChatInteractor) target;
                    String messageId = (String) update;
                    String chatId = (String) payload;
                    List attachments = (List) input;
                    // With no attachments, a null or empty threadId and a null messageId, the
                    // draft for chatId is deleted. With a null messageId otherwise, a draft is
                    // saved with the current time and no referenced message. With a messageId,
                    // that message is looked up and a kind 4 step saves the draft with it. For
                    // example, an empty list with a null threadId and a null messageId deletes,
                    // while one attachment with a null messageId saves.
                    return attachments.isEmpty() && TextUtils.isEmpty(threadId) && messageId == null ? RxExtensions.toCompletable(draftInteractor.chatMessageDraftRepository.deleteDraft(chatId)) : messageId == null ? RxExtensions.toCompletable(draftInteractor.chatMessageDraftRepository.saveDraft(chatId, new ChatMessageDraft(chatId, System.currentTimeMillis(), threadId, attachments, null))) : new SingleFlatMapCompletable(draftInteractor.chatRepository.findMessage(messageId, chatId), new DraftUpdateFunction(draftInteractor, chatId, threadId, attachments, 4));
                case 2:
                    ChatInteractor historyInteractor = (ChatInteractor) target;
                    String fromId = (String) update;
                    Direction direction = (Direction) payload;
                    MessageHistoryResult historyResult = (MessageHistoryResult) input;
                    // The history result passes on unchanged only after saveHistoryChunk
                    // completes; if saving fails, its error goes downstream instead.
                    return historyInteractor.chatChunksRepository.saveHistoryChunk(threadId, fromId, direction, historyResult).andThen(Single.just(historyResult));
                case 3:
                    ChatInteractor statusInteractor = (ChatInteractor) target;
                    String statusMessageId = (String) update;
                    Message message = (Message) payload;
                    MessageStatus messageStatus = (MessageStatus) input;
                    Single single;
                    // SEND_ERROR removes the stored message and yields TRUE, with errors passed to
                    // MessagingResultMapper(16). NOT_SENT yields FALSE with no side effect. Every
                    // other status runs DbDeferredAction kind 2 (removal on the server), then
                    // yields FALSE.
                    if (messageStatus == MessageStatus.SEND_ERROR) {
                        single = new SingleOnErrorReturn(statusInteractor.chatRepository.removeMessages(Collections.singletonList(statusMessageId)).andThen(Single.just(Boolean.TRUE)), new MessagingResultMapper(16), null);
                    } else {
                        if (messageStatus == MessageStatus.NOT_SENT) {
                            single = Single.just(Boolean.FALSE);
                        } else {
                            // CompletableFromAction waits for subscription before it runs the
                            // action, so nothing happens unless the returned Single is subscribed.
                            single = new CompletableFromAction(new DbDeferredAction(statusInteractor, threadId, statusMessageId, message, 2)).andThen(Single.just(Boolean.FALSE));
                        }
                    }
                    return single;
                default:
                    // Reached with kind 4 from case 1. Here threadId carries the chat id, update
                    // holds the draft's third value and payload the attachments, and the input
                    // message is saved as the draft's last argument.
                    ChatInteractor replyInteractor = (ChatInteractor) target;
                    String text = (String) update;
                    List draftAttachments = (List) payload;
                    Message replyMessage = (Message) input;
                    return RxExtensions.toCompletable(replyInteractor.chatMessageDraftRepository.saveDraft(threadId, new ChatMessageDraft(threadId, System.currentTimeMillis(), text, draftAttachments, replyMessage)));
            }
    }
}
