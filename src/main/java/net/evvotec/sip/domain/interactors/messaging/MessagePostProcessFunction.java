/*
 * Holds the per-message steps of the dispatcher's rx 1 pipeline as one Func1, chosen by variant
 * and bound to a dispatcher and a message. Variant 0 recovers from ChatNotFoundException by
 * loading the chat. Variant 1 copies a group or channel chat's sub type onto the message, and
 * variant 2 logs an error and keeps the message. Variants 3, 4 and 5 take a publish flag: 3 may
 * save a mention change, 4 saves the message, and 5 gathers data for publishing and chains the
 * default variant, which adds the interaction.
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.util.Objects;

import net.evvotec.sip.data.model.messaging.db.ChatSubType;
import net.evvotec.sip.data.model.messaging.mapper.DbMessageDataMapper;
import net.evvotec.sip.domain.model.messaging.Chat;
import net.evvotec.sip.domain.model.messaging.ChatMode;
import net.evvotec.sip.domain.model.messaging.MentionChangeUpdate;
import net.evvotec.sip.domain.model.messaging.Message;
import net.evvotec.sip.domain.model.messaging.exceptions.ChatNotFoundException;
import net.evvotec.sip.utils.extensions.RxExtensions;

import rx.Completable;
import rx.Single;
import rx.functions.Func1;
import rx.internal.util.ScalarSynchronousSingle;

public final class MessagePostProcessFunction implements Func1 {
    public final int variant;
    public final MessagingDispatcherInteractor interactor;
    public final Message message;

    public MessagePostProcessFunction(MessagingDispatcherInteractor messagingDispatcherInteractor, Message message, int variant) {
        this.variant = variant;
        this.interactor = messagingDispatcherInteractor;
        this.message = message;
    }

    @Override // rx.functions.Func1
    public final Object call(Object input) {
        int variant = this.variant;
        Message message = this.message;
        MessagingDispatcherInteractor dispatcher = this.interactor;
        switch (variant) {
            case 0:
                Throwable exception = (Throwable) input;
                dispatcher.getClass();
                // Any other error is handed to Single.f unchanged, so the only error met with a
                // chat load from the messaging repository is a missing chat.
                Single single = exception instanceof ChatNotFoundException ? RxExtensions.toRxJava1Single(dispatcher.messagingRepository.loadChat(message.chatJid)) : Single.f(exception);
                return single;
            case 1:
                Chat chat = (Chat) input;
                dispatcher.getClass();
                // A null chat, or one that is neither group nor channel, leaves chatSubType
                // untouched. The message is returned either way, and since it is the object this
                // function was built with, the change is visible to any other holder of it.
                if (chat != null && (chat.isGroup() || chat.isChannel())) {
                    ChatMode mode = chat.mode;
                    dispatcher.messageDataMapper.getClass();
                    ChatSubType subType = DbMessageDataMapper.toChatSubType(mode);
                    message.getClass();
                    message.chatSubType = subType;
                }
                return message;
            case 2:
                // The error is logged but not passed on: the message goes down the chain as if
                // nothing failed.
                dispatcher.logger.exception((Throwable) input, null);
                return message;
            case 3:
                Boolean publish = (Boolean) input;
                dispatcher.getClass();
                boolean mentionsMe = message.mentions.stream().anyMatch(new MentionPredicate(dispatcher, 0));
                // A mention change is saved only when the message is unread and at least one
                // mention jid matches the own jid through MentionPredicate variant 0; otherwise
                // the result of Completable.e() is used.
                Completable completable = (message.isUnread && mentionsMe) ? RxExtensions.toRxJava1Completable(dispatcher.mentionRepository.saveMentionChange(new MentionChangeUpdate(message.chatJid, message.id))) : Completable.e();
                // The incoming publish flag is wrapped in a ScalarSynchronousSingle for the step
                // after this one.
                return completable.c(new ScalarSynchronousSingle(publish));
            case 4:
                Boolean publish2 = (Boolean) input;
                dispatcher.getClass();
                return RxExtensions.toRxJava1Completable(dispatcher.messageUpdateRepository.saveMessage(message.chatJid, message)).c(new ScalarSynchronousSingle(publish2));
            case 5:
                Boolean publish3 = (Boolean) input;
                dispatcher.getClass();
                Completable completable2;
                // A false publish flag skips building all of the sources below.
                if (publish3.booleanValue()) {
                    // A null message fails here with NullPointerException before any source is
                    // built.
                    Objects.requireNonNull(message);
                    // Single.t receives six sources and MessageUpdateFunction variant 7. The
                    // sources are a MessagingCallable over the message, three
                    // MessageSingleSupplier variants, a MessagingCallable over the dispatcher and
                    // the chat's participants. The result is given to this class's variant 6
                    // through h.
                    completable2 = Single.t(Single.j(new MessagingCallable(message, 4)), Single.j(new MessageSingleSupplier(dispatcher, message, 0)), Single.j(new MessageSingleSupplier(dispatcher, message, 1)), Single.j(new MessagingCallable(dispatcher, 5)), dispatcher.participantRepository.getParticipants(message.chatJid), Single.j(new MessageSingleSupplier(dispatcher, message, 2)), new MessageUpdateFunction(7)).h(new MessagePostProcessFunction(dispatcher, message, 6));
                } else {
                    completable2 = Completable.e();
                }
                return completable2;
            default:
                Boolean publish4 = (Boolean) input;
                dispatcher.getClass();
                // Variant 6 and any higher value land here. When publish is true, the message is
                // added as an interaction with the account's own jid and false as the third
                // argument.
                Completable completable3 = publish4.booleanValue() ? RxExtensions.toRxJava1Completable(dispatcher.interactionRepository.addInteraction(message, dispatcher.accountRepository.getAccount().getJid(), false)) : Completable.e();
                return completable3;
        }
    }
}
