/*
 * Maps one input to an Rx result for the chat whose jid is captured at construction; the selector
 * decides both what apply casts the input to and what it returns. Selectors 0 and 2 save the
 * draft, 1 may mark the chat read, 4 watches for the company SMS group being removed, and 8
 * computes a Boolean. Selectors 3, 5, 6, 7 and the default fetch or create the chat. A Single
 * comes back for 3 and 8 and an Observable for 5, 6, 7 and the default, so each selector fits only
 * an operator that expects that type, and an input of the wrong type throws ClassCastException.
 */
package net.evvotec.sip.domain.interactors.messaging;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnEach;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter;
import io.reactivex.rxjava3.internal.operators.observable.ObservableLastSingle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import net.evvotec.sip.data.datasource.storages.cache.IInteractingChatsCache;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatMessageDraft;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;
import net.evvotec.sip.utils.extensions.RxExtensions;
import net.evvotec.sip.utils.messaging.JidUtils;

// The selector picks which of the ChatInteractor functions this instance performs.
public final class ChatInteractorSwitchFunction implements Function {

    /**
     * The selector also fixes the input type: ChatMessageDraft for 0 and 2, Chat for 1 and 4,
     * Boolean for 6 and 8, MessageSubjectUpdate for 7 and MessageAffiliationUpdate for any other
     * value, while 3 and 5 ignore the input.
     */
    public final int selector;
    public final ChatInteractor interactor;
    /**
     * Every branch works on this jid. In 0 and 2 it is the key passed to saveDraft, even though
     * the draft also carries its own chatJid.
     */
    public final String jid;

    public ChatInteractorSwitchFunction(ChatInteractor interactor, String jid, int selector) {
        this.selector = selector;
        this.interactor = interactor;
        this.jid = jid;
    }

    @Override
    public final Object apply(Object input) {
        final int signature = this.selector;
        final String jid = this.jid;
        final ChatInteractor ownerInteractor = this.interactor;
        switch (signature) {
            case 0: {
                ChatMessageDraft draft = (ChatMessageDraft) input;
                // Unlike case 2, this drops the reply before saving. Both cases stamp the draft
                // with the current wall-clock time in milliseconds.
                ChatMessageDraft restored = new ChatMessageDraft(draft.chatJid, System.currentTimeMillis(), draft.text, draft.attachments, null);
                // A new draft object is built and saved, so the incoming draft itself is left
                // unmodified.
                return RxExtensions.toCompletable(ownerInteractor.chatMessageDraftRepository.saveDraft(jid, restored));
            }
            case 1: {
                Chat chat = (Chat) input;
                // Acts only when the chat's jid matches this jid and the chat is not open on
                // screen; otherwise it completes with no work.
                if (JidUtils.isSameJid(jid, chat.jid)) {
                    IInteractingChatsCache chatsCache = ownerInteractor.interactingChatsCache;
                    String chatJid = chat.jid;
                    if (!chatsCache.isInteracting(chatJid)) {
                        // An unread chat is read up to its last message.
                        if (chat.isUnread()) {
                            return ownerInteractor.setChatRead(chatJid, chat.lastMessageTime);
                        }
                    }
                }
                return CompletableEmpty.INSTANCE;
            }
            case 2: {
                ChatMessageDraft draft = (ChatMessageDraft) input;
                ChatMessageDraft restored = new ChatMessageDraft(draft.chatJid, System.currentTimeMillis(), draft.text, draft.attachments, draft.replyMessage);
                return RxExtensions.toCompletable(ownerInteractor.chatMessageDraftRepository.saveDraft(jid, restored));
            }
            case 3: {
                Observable each = ownerInteractor.getOrCreateOrRequestChatUseCase.invoke(jid);
                // The input is ignored. With a null default, ObservableLastSingle emits only the
                // last value the use case emits, and it fails with NoSuchElementException if the
                // use case completes without one.
                return new ObservableLastSingle(each, null);
            }
            case 4: {
                Chat chat = (Chat) input;
                // Company SMS chats watch their own group; all others the group of this jid.
                if (chat.isCompanySms()) {
                    return ownerInteractor.observeCompanySmsGroupRemovedUseCase.observeCompanySmsGroupRemovedByChat(chat);
                }
                return ownerInteractor.observeCompanySmsGroupRemovedUseCase.observeCompanySmsGroupRemovedByJid(jid);
            }
            case 5:
                // The input is ignored, and the chat Single is exposed as a one-item Observable.
                return ownerInteractor.getOrCreateChat(jid).toObservable();
            case 6: {
                Boolean flag = (Boolean) input;
                SingleSubscribeOn subscribeOn = ownerInteractor.getOrCreateChat(jid);
                // The Boolean is written onto the emitted Chat and the same instance is passed on.
                // onErrorComplete turns a failed get-or-create into an empty Observable, so no
                // error reaches the outer stream.
                return new SingleMap(subscribeOn, (Function<Chat, Chat>) chat -> {
                    chat.isMuted = flag;
                    return chat;
                }).toObservable().onErrorComplete();
            }
            case 7: {
                MessageSubjectUpdate update = (MessageSubjectUpdate) input;
                SingleSubscribeOn subscribeOn = ownerInteractor.getOrCreateChat(jid);
                // Same shape as selector 6, except that ChatUpdateMapper selector 3 is given the
                // subject update instead of a field being set here.
                return new SingleMap(subscribeOn, new ChatUpdateMapper(update, 3)).toObservable().onErrorComplete();
            }
            case 8: {
                Boolean flag = (Boolean) input;
                String currentJid = ownerInteractor.contactRepository.getCurrentUserDelegate().getCurrentUserJid();
                // The current user's jid is read on every apply, so each lookup uses whoever is
                // signed in at that moment.
                Single single = ownerInteractor.chatRepository.loadChatByJid(jid, currentJid);
                SingleMap map = new SingleMap(single, (Function<Chat, Boolean>) Chat::isSms);
                // A failed lookup counts as a chat that is not SMS, so the flag result is
                // produced even when the lookup fails.
                SingleOnErrorReturn onErrorReturn = new SingleOnErrorReturn(map, (Function<Throwable, Boolean>) e -> false, null);
                // Example: flag true gives true for any chat, even after a failed lookup; flag
                // false gives true only when the loaded chat is SMS.
                return new SingleMap(onErrorReturn, (Function<Boolean, Boolean>) isSms -> flag || isSms);
            }
            default: {
                MessageAffiliationUpdate update = (MessageAffiliationUpdate) input;
                SingleSubscribeOn subscribeOn = ownerInteractor.getOrCreateChat(jid);
                // Same shape as selector 7, with ChatUpdateMapper selector 0 given the affiliation
                // update.
                return new SingleMap(subscribeOn, new ChatUpdateMapper(update, 0)).toObservable().onErrorComplete();
            }
        }
    }
}
