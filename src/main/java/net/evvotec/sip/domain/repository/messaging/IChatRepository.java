/*
 * Contract for the locally stored chats: chats and their members, messages, reactions, status,
 * subject and affiliation updates, drafts, unread counts and company SMS groups, all keyed by jid
 * strings. Reads return io.reactivex.rxjava3 Singles or Observables and writes return
 * Completables. chatUpdates, messageUpdates, statusUpdates and getLastReadChatTimeUpdates expose
 * PublishSubjects for change notices. Many methods declare the concrete RxJava operator that
 * builds their result, which tells callers how it behaves, for example whether errors are
 * recovered from or repeated values suppressed.
 */
package net.evvotec.sip.domain.repository.messaging;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle;
import io.reactivex.rxjava3.internal.operators.completable.CompletablePeek;
import io.reactivex.rxjava3.internal.operators.observable.ObservableDistinctUntilChanged;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapCompletableCompletable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup;
import net.evvotec.sip.domain.model.messaging.CompanySmsGroupsBar;
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate;
import net.evvotec.sip.domain.model.messaging.MessageHistoryResult;
import net.evvotec.sip.domain.model.messaging.MessageReaction;
import net.evvotec.sip.domain.model.messaging.MessageReactionUpdate;
import net.evvotec.sip.domain.model.messaging.MessageStatusUpdate;
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate;
import net.evvotec.sip.domain.model.messaging.MessageUpdate;
import net.evvotec.sip.domain.model.messaging.ReactionsAuthors;

public interface IChatRepository {
    /**
     * Members come as a LinkedHashSet, so duplicates are already gone and the order they were
     * added in is kept.
     */
    SingleFlatMapCompletable createGroupChat(String chatJid, String name, String subject, LinkedHashSet members, ChatMode mode);

    /**
     * A CompletablePeek wraps the underlying Completable with side-effect callbacks, and its
     * completion or error passes through unchanged.
     */
    CompletablePeek updateLastReadTime(String chatJid, Long time);

    /**
     * A CompletableAndThenCompletable runs two Completables one after the other, and an error in
     * the first means the second never starts. The same holds for the other methods returning this
     * type.
     */
    CompletableAndThenCompletable updateGroupChat(String chatJid, String name, String subject, LinkedHashSet members, ChatMode mode);

    Single getChat(String chatJid);

    Completable addMembers(String chatJid, Collection members);

    CompletableFromSingle saveChat(Chat chat);

    /**
     * A PublishSubject replays nothing, so a subscriber only sees chat updates emitted after it
     * subscribed. Anyone holding the subject can also push into it.
     */
    PublishSubject chatUpdates();

    Completable applySubjectUpdate(MessageSubjectUpdate update);

    /**
     * The result runs a Completable for each item of an Observable and completes when all of them
     * have, failing on the first error.
     */
    ObservableFlatMapCompletableCompletable addReaction(MessageReaction reaction, String chatJid);

    /**
     * With a SingleFlatMap, the first Single's value picks the Single whose result is emitted, and
     * an error in either fails the result.
     */
    SingleFlatMap loadChat(String chatJid);

    /**
     * On error this switches to another source instead of failing, as does loadChatByJid.
     */
    SingleResumeNext findMessage(String chatJid, String messageId);

    Completable deleteChats(Collection chatJids);

    Completable saveSmsGroups(Collection groups);

    Completable removeChatMembers(String chatJid, String[] memberJids);

    Single getAllChats();

    Completable saveGroupChat(Boolean isNew, String chatJid, String name, String subject, Collection members, ChatMode mode);

    PublishSubject messageUpdates();

    Completable setChatSubject(String chatJid, String subject);

    PublishSubject statusUpdates();

    SingleFlatMap saveMessage(String chatJid, Message message);

    ObservableFlatMapCompletableCompletable applyReactionUpdate(MessageReactionUpdate update, String chatJid);

    Single getUnreadCount();

    Completable setChatMembers(String chatJid, ArrayList members);

    Completable saveSubjectUpdate(MessageSubjectUpdate update);

    SingleFlatMap loadChats();

    Completable markChatRead(String chatJid);

    SingleMap getChatMode(String chatJid);

    SingleFlatMapCompletable applyStatusUpdate(MessageStatusUpdate update);

    Single getChatList();

    SingleMap getMembers(String chatJid);

    SingleMap getChatJids();

    SingleMap getGroupChats();

    Single getMessages(String chatJid, long timestamp, int limit, boolean inclusive, String messageId);

    SingleMap getLastMessage(String chatJid);

    /**
     * The emitted value passes through unchanged, and an extra action runs only on success.
     */
    SingleDoOnSuccess insertMessage(String chatJid, Message message);

    SingleMap getChatSubject(String chatJid);

    Completable deleteMessagesBefore(long timestamp, String chatJid);

    Completable removeMessages(List messageIds);

    SingleFlatMap updateMessage(String chatJid, Message message);

    Completable deleteChat(String chatJid);

    SingleFlatMapCompletable saveSmsGroup(CompanySmsGroup group);

    /**
     * With an ObservableMap, each item of a source Observable is converted by a function before it
     * reaches the subscriber.
     */
    ObservableMap observeChat(String chatJid);

    SingleFlatMapCompletable removeMember(String chatJid, String memberJid);

    Completable clearHistory(String chatJid);

    CompletableAndThenCompletable saveReactionAuthors(ReactionsAuthors authors, String chatJid);

    Single getChatsByJids(ArrayList chatJids);

    Completable saveHistory(String chatJid, MessageHistoryResult result, String queryId, boolean complete);

    Completable addMember(String chatJid, String memberJid);

    Completable saveDraft(String chatJid, String text);

    Completable saveStatusUpdate(MessageStatusUpdate update);

    Single getTotalUnreadCount();

    SingleResumeNext loadChatByJid(String chatJid, String ownJid);

    Observable observeMessages(String chatJid);

    Completable createChat(String chatJid, String name, String subject, ChatMode mode);

    CompletableAndThenCompletable updateMessageStatus(String chatJid, MessageStatusUpdate update);

    /**
     * A SingleFromCallable does its work anew at each subscription, not when this method is
     * called.
     */
    SingleFromCallable loadMessageStatuses(long timestamp, String companyId, String chatJid);

    Single getChatMessagesCount(String chatJid);

    Completable saveEntries(String chatJid, Collection items);

    Completable leaveChat(String chatJid);

    Completable applyAffiliationUpdate(MessageAffiliationUpdate update);

    /**
     * Consecutive equal counts are suppressed, so a subscriber is notified only when the count
     * changes.
     */
    ObservableDistinctUntilChanged observeUnreadCount(String chatJid);

    Single getChatWithStatus(String chatJid, String ownJid);

    /**
     * With a SingleMap, the value of another Single is converted by a function; the other getters
     * returning SingleMap share this shape.
     */
    SingleMap hasMessage(String chatJid, String messageId);

    Single<List<CompanySmsGroup>> getCompanySmsGroups();

    SingleMap getChatType(String chatJid);

    SingleMap getRecentMessageStatuses(ArrayList chats);

    /** The company SMS bar of the chats list as stored: the groups count, their unread chats, the newest message time. */
    Single<CompanySmsGroupsBar> getCompanySmsGroupsBar();

    /**
     * A SingleOnErrorReturn turns an error into a fallback value, so subscribers get a success
     * instead of the failure.
     */
    SingleOnErrorReturn findLatestMessage(String chatJid);

    Completable deleteChatMessages(String chatJid);

    CompletableAndThenCompletable markReadUpTo(long timestamp, String chatJid);

    Completable saveChats(Collection chats);

    SingleMap getActiveChats();

    /**
     * Like the other subjects here, this PublishSubject emits only to current subscribers.
     */
    PublishSubject getLastReadChatTimeUpdates();

    CompletableAndThenCompletable createOrUpdateGroupChat(Boolean isNew, String chatJid, String name, String subject, Collection members, ChatMode mode);

    Completable setMembers(String chatJid, Collection members);

    Completable setLastActivity(long timestamp, String chatJid);

    SingleFlatMap applyMessageUpdate(String chatJid, MessageUpdate update);

    Observable observeChats();

    Completable applyMentionChange(MentionChangeUpdate update);

    Completable hideChat(String chatJid);

    Completable clearMention(String chatJid);

    /** The company SMS group of [groupJid]. */
    Single<CompanySmsGroup> getChatTitle(String groupJid);

    /** The jid of the stored chat whose members are exactly [memberJids]. */
    Single<String> loadChatsByJids(List<String> memberJids);

    /** The local path of the file downloaded from [url], as an Optional. */
    Single findByAttachmentUrl(String url);
}
