/*
 * Declares the chat screen's interactor contract. It covers opening and loading chats and pages,
 * drafts, sending, editing and deleting messages, attachment uploads and downloads, read, mute and
 * pin state, search, and many observation streams. Many methods return concrete RxJava 3 operator
 * classes instead of base types, which binds each implementation to the operator named and lets a
 * caller read error and scheduling handling from the type. A few members use RxJava 1 types, which
 * must be adapted before they can be combined with the RxJava 3 streams.
 */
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
import net.evvotec.sip.domain.model.messaging.MessageReply;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.attachments.MessageAttachment;
import net.evvotec.sip.ui.mvp.model.chat.ReplyItem;

import rx.Completable;

public interface IChatInteractor {
    /**
     * CompletableOnErrorComplete turns any upstream error into normal completion, so a caller
     * never sees the restore fail.
     */
    CompletableOnErrorComplete restoreMessageDraft(String chatJid);

    /**
     * An andThen chain: the second Completable is subscribed only after the first completes, and
     * it is skipped if the first fails.
     */
    CompletableAndThenCompletable deleteChatHistory(String jid);

    ObservableSubscribeOn observeDraftChanges();

    Observable observeAuthenticationChanges();

    /**
     * A hot subject: subscribers receive only updates pushed after they subscribe, nothing earlier
     * is replayed, and anyone holding the reference can also push into it.
     */
    PublishSubject observeAttachmentUpdates();

    void clear();

    CompletableAndThenCompletable deleteChat(String jid);

    /**
     * SingleDelayWithCompletable subscribes to a Completable first and to the Single only once
     * that completes, so an error there means the Single never runs.
     */
    SingleDelayWithCompletable pinChat(String jid);

    SingleDelayWithCompletable unpinChat(String jid);

    /**
     * The value of a Single selects the Completable that does the work, and an error from either
     * one ends the whole operation.
     */
    SingleFlatMapCompletable sendMessage(String chatId, String subject, ArrayList participants, MessageReply reply);

    Single applyParticipantRestrictions(ChatWithContact contact, List participants);

    SingleFlatMapCompletable sendAttachments(String chatId, String subjectId,
                                               String workSpaceJid);

    /**
     * Deferred, so nothing happens until subscription, and the work is built anew on each
     * subscription.
     */
    CompletableDefer sendMessageDeferred(String chatId,
                                       String caption,
                                       List attachments,
                                       boolean isParticipantUri);

    void downloadAttachment(String chatJid, MessageAttachment attachment);

    /**
     * Returns RxJava 1's Completable, the type imported under the simple name, as
     * retryAttachmentUpload and cancelAllUploads also do.
     */
    Completable cancelAttachmentUpload(String chatJid, String subject);

    SingleFlatMapCompletable sendMessageWithAttachments(boolean silent,
                                                        String chatId,
                                                        String subject,
                                                        String content,
                                                        List attachments);

    Completable retryAttachmentUpload(String chatId, String subject);

    /**
     * Runs one action per subscription and completes when that action returns.
     */
    CompletableFromAction updateChatStatus(String chatId, ChatInteraction.Status status, ChatMode chatMode);

    SingleDefer getAttachmentUris(String chatJid);

    Completable handleActivityResult(int requestCode, String filePath, Intent data);

    Single loadLastPage(String jid, ChatMode chatMode);

    ObservableSubscribeOn observeChat(String jid);

    Observable observeSmsEnabled();

    Single getContactByJid(String chatJid);

    Single fetchChatHistory(String chatJid);

    /**
     * Turns a Single into a Completable: its value is dropped, and only success or error is
     * reported.
     */
    CompletableFromSingle refreshChat(String messageId);

    Single loadMessagesSince(long since, String cursor, boolean direction);

    void onSearchQueryChanged(String chatJid);

    ObservableSubscribeOn observeChatUpdates(String chatJid);

    String getOwnJid();

    ObservableSubscribeOn observeChatMessages(String jid);

    SingleDefer getUriFromIntent(Intent intent);

    Single loadChat(String jid);

    Uri getShareFileUri(String chatJid);

    CompletableAndThenCompletable createChatForCall(String jid, Long value);

    SingleDelayWithCompletable unmuteChat(String chatJid);

    void resetAttachmentLoading(String chatJid);

    SingleDelayWithCompletable muteChat(String chatJid);

    Completable cancelAllUploads();

    CompletableFromAction resetChatState(String chatJid);

    Single loadPage(String chatJid, ChatMode chatMode, String content, Direction direction);

    ObservableSubscribeOn observeTyping(String jid);

    /**
     * Throttle-first passes the first search query of each time window and drops the rest until
     * the window ends.
     */
    ObservableThrottleFirstTimed observeSearchQueries();

    CompletableDefer deleteMessageDraft(String messageId);

    SingleDefer loadChatAttachments(String chatJid, String lastSeenId);

    Single searchMessages(String chatJid, ChatMode chatMode, String message);

    Observable observeCachedChatEvents(String chatId);

    Single getContactsByJids(LinkedHashSet jids);

    CompletableSubscribeOn sendDisplayedStatus(long epoch,
                                       String chatId,
                                       String messageId,
                                       boolean silent);

    /**
     * SubscribeOn moves the subscription, and so the start of the work, onto a scheduler the
     * implementation picks; the same holds for the other SubscribeOn results.
     */
    ObservableSubscribeOn observeConnection();

    ObservableSubscribeOn observeChatChanges(String chatJid);

    /**
     * Errors are swallowed as completion, the same as restoreMessageDraft.
     */
    CompletableOnErrorComplete restoreDraftAttachments(String jid);

    boolean isConnected();

    void cancelNotifications(String chatId);

    /**
     * SingleOnErrorReturn replaces a failure with a fallback value, so a load error arrives as a
     * normal result.
     */
    SingleOnErrorReturn loadChatMessage(String query, String afterId);

    /**
     * Each item passes through a mapping function before it reaches subscribers.
     */
    ObservableMap observeChatChunks(String id);

    /**
     * Only upload records that pass a predicate are emitted.
     */
    ObservableFilter observeUploadRecords(String jid);

    Single getMessageContexts(Message message);

    Observable observeCachedChat(String jid);

    ObservableSubscribeOn observeMessageUpdates(String chatId);

    SingleDefer loadLocalFile(String id);

    /**
     * Written out in full because the simple name Completable in this interface means the imported
     * RxJava 1 type.
     */
    io.reactivex.rxjava3.core.Completable clearChat(String chatId);

    Observable observeChatRecord(String chatId);

    ObservableSubscribeOn observeChatStates(String chatId);

    /**
     * RxJava 1 stream, unlike observeAuthenticationChanges, which returns an RxJava 3 Observable.
     */
    rx.Observable observeSyncState();

    /**
     * Side effects are attached to the subscribe and dispose events of the chat interactions
     * stream.
     */
    ObservableDoOnLifecycle observeChatInteractions(Set set);

    ObservableSubscribeOn observeChatUpdateEvents(String chatId);

    SingleFlatMap getMessageDraft(String id);

    Single loadReplyPage(String chatId, ChatMode chatMode, ReplyItem item);

    /**
     * Returns an observer rather than a stream; it is Disposable, so the caller can cancel the
     * work through it instead of subscribing.
     */
    CallbackCompletableObserver markAllChatsAsRead(String chatJid);

    SingleFlatMapCompletable syncChat(String chatJid);

    Uri getOpenFileUri(String chatJid);

    io.reactivex.rxjava3.core.Completable editMessage(String chatJid, String messageId, String text, List mentions);

    /**
     * A Maybe can complete without any Message as well as emit one.
     */
    io.reactivex.rxjava3.core.Maybe<Message> getMessageFromIntent(String chatJid, Intent intent);

    Single<MessageStatusUpdate> getMessageStatus(long messageTimestamp, String chatJid, boolean isSingle);

    io.reactivex.rxjava3.core.Completable deleteMessage(String messageId);

    io.reactivex.rxjava3.core.Completable saveDraft(String chatJid, String text, String replyMessageId);

    io.reactivex.rxjava3.core.Completable setChatRead(String chatJid, long readTime);

    io.reactivex.rxjava3.core.Completable onChatClosed(String chatJid);

    Observable observeNotSentMessages(Set messageIds);
}
