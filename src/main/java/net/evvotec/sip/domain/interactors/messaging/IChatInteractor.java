package net.evvotec.sip.domain.interactors.messaging;

import android.content.Intent;
import android.net.Uri;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableDefer;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.completable.CompletableOnErrorComplete;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnLifecycle;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFilter;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableThrottleFirstTimed;
import io.reactivex.rxjava3.internal.operators.single.SingleDefer;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.ChatWithContact;
import net.evvotec.sip.domain.model.messaging.Direction;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem;

import rx.Completable;

/**
 * Chat operations for the messaging layer. Return types mix RxJava 3 (io.reactivex.rxjava3) and
 * RxJava 1 (rx.*). A caller must use the matching library's operators and subscribe calls, and
 * needs a conversion to combine the two. Many methods declare a concrete RxJava operator class as
 * the return type, so changing an implementation's last operator changes this signature.
 */
public interface IChatInteractor {
    /**
     * CompletableOnErrorComplete turns any upstream error into normal completion, so a caller
     * never sees the cancel fail.
     */
    CompletableOnErrorComplete cancelSend(String chatJid);

    CompletableAndThenCompletable blockContact(String jid);

    ObservableSubscribeOn observeAllChats();

    Observable observeChats();

    PublishSubject getMessageSubject();

    void clearChats();

    CompletableAndThenCompletable muteChat(String jid);

    SingleDelayWithCompletable pinChat(String jid);

    SingleDelayWithCompletable unpinChat(String jid);

    SingleFlatMapCompletable addParticipants(String chatId, String subject, ArrayList participants);

    Single createChatWithContacts(ChatWithContact contact, List participants);

    SingleFlatMapCompletable changeAffiliation(String chatId, String subjectId,
                                               String workSpaceJid);

    CompletableDefer uploadAttachments(String chatId,
                                       String caption,
                                       List attachments,
                                       boolean isParticipantUri);

    void addAttachment(String chatJid, MessageAttachment attachment);

    /**
     * Unqualified Completable here is rx.Completable (RxJava 1) because of the import, not the
     * RxJava 3 type.
     */
    Completable renameChat(String chatJid, String subject);

    SingleFlatMapCompletable sendMessageWithAttachments(boolean silent,
                                                        String chatId,
                                                        String subject,
                                                        String content,
                                                        List attachments);

    Completable updateChatSubject(String chatId, String subject);

    CompletableFromAction updateChatStatus(String chatId, ChatInteraction.Status status, ChatMode chatMode);

    SingleDefer getChatParticipants(String chatJid);

    Completable handleActivityResult(int requestCode, String filePath, Intent data);

    Single createChat(String jid, ChatMode chatMode);

    ObservableSubscribeOn observeChatPresence(String jid);

    Observable observeConnection();

    Single markAsRead(String chatJid);

    Single fetchChatHistory(String chatJid);

    CompletableFromSingle deleteMessage(String messageId);

    Single loadMessagesSince(long since, String cursor, boolean direction);

    void clearUnread(String chatJid);

    ObservableSubscribeOn observeChatRead(String chatJid);

    String getCurrentChatId();

    ObservableSubscribeOn observeChatDraft(String jid);

    SingleDefer handleShareIntent(Intent intent);

    Single loadChat(String jid);

    Uri getChatUri(String chatJid);

    CompletableAndThenCompletable setChatExpiry(String jid, Long value);

    SingleDelayWithCompletable unmuteChat(String chatJid);

    void removeChat(String chatJid);

    SingleDelayWithCompletable markAsUnread(String chatJid);

    Completable disconnect();

    CompletableFromAction archiveChat(String chatJid);

    Single sendDraft(String chatJid, ChatMode chatMode, String content, Direction direction);

    ObservableSubscribeOn observeTyping(String jid);

    /**
     * Throttle-first passes the first typing event of each time window and drops the rest until
     * the window ends.
     */
    ObservableThrottleFirstTimed observeTypingThrottled();

    CompletableDefer retryFailedMessage(String messageId);

    SingleDefer loadChatPreview(String chatJid, String lastSeenId);

    Single createDraft(String chatJid, ChatMode chatMode, String message);

    Observable observeMessageDeliveries(String chatId);

    Single reorderChats(LinkedHashSet jids);

    CompletableSubscribeOn editMessage(long epoch,
                                       String chatId,
                                       String messageId,
                                       boolean silent);

    ObservableSubscribeOn observeSubjectChanges();

    ObservableSubscribeOn observeChatAttachments(String chatJid);

    /**
     * Errors are swallowed as completion, the same as cancelSend.
     */
    CompletableOnErrorComplete leaveChat(String jid);

    boolean isConnected();

    void deleteChatHistory(String chatId);

    /**
     * SingleOnErrorReturn replaces a failure with a fallback value, so a search error arrives as a
     * normal result.
     */
    SingleOnErrorReturn searchMessages(String query, String afterId);

    ObservableMap observeChatMessages(String id);

    ObservableFilter observeChatFilter(String jid);

    Single sendMessage(Message message);

    Observable observeChat(String jid);

    ObservableSubscribeOn observeChatMuteStatus(String chatId);

    SingleDefer loadMessageReactions(String id);

    /**
     * Spelled out because the import makes plain Completable the RxJava 1 type; this one is RxJava
     * 3.
     */
    io.reactivex.rxjava3.core.Completable deleteChat(String chatId);

    Observable observeChatChanges(String chatId);

    ObservableSubscribeOn observeMessageStatus(String chatId);

    /**
     * RxJava 1 stream, unlike observeChats, which returns an RxJava 3 Observable.
     */
    rx.Observable observeChatsLegacy();

    ObservableDoOnLifecycle observeChatsByIds(Set set);

    ObservableSubscribeOn observeChatUpdates(String chatId);

    SingleFlatMap resolveChat(String id);

    Single sendReply(String chatId, ChatMode chatMode, ReplyItem item);

    /**
     * Returns an observer that is already subscribed. It is a Disposable, so the caller disposes
     * it to stop the subscription.
     */
    CallbackCompletableObserver subscribeToChat(String chatJid);

    SingleFlatMapCompletable refreshChat(String chatJid);

    Uri getAttachmentUri(String chatJid);
}
