/*
 * Tests messaging inputs against a fixed argument, with the check chosen by variant. Variants 0
 * and 1 ask whether a mentioned jid or a mention names the account's own jid. The default asks
 * whether a chat interaction belongs to a given chat. MessagePostProcessFunction builds variant 0
 * to find messages that mention the user.
 */
package net.evvotec.sip.domain.interactors.messaging;

import java.util.function.Predicate;

import net.evvotec.sip.domain.model.messaging.ChatInteraction;
import net.evvotec.sip.domain.model.messaging.MessageMention;
import net.evvotec.sip.utils.messaging.JidUtils;

/**
 * For variants 0 and 1, argument is a MessagingDispatcherInteractor; input is a mentioned jid
 * (variant 0) or a MessageMention (variant 1).
 * For other values, argument is a chat jid String and input a ChatInteraction.
 */
public final class MentionPredicate implements Predicate {
    public final int variant;
    public final Object argument;

    public MentionPredicate(Object argument, int variant) {
        this.variant = variant;
        this.argument = argument;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object input) {
        int variant = this.variant;
        Object argument = this.argument;
        switch (variant) {
            case 0:
                MessagingDispatcherInteractor messagingDispatcherInteractor = (MessagingDispatcherInteractor) argument;
                String mentionJid = (String) input;
                // Variant 0 compares with JidUtils.isSameJid, while variant 1 below uses exact
                // String.equals on the mention's jid.
                return JidUtils.isSameJid(messagingDispatcherInteractor.getMessagesRepository().getOwnJid(), mentionJid);
            case 1:
                MessagingDispatcherInteractor messagingDispatcherInteractor2 = (MessagingDispatcherInteractor) argument;
                MessageMention mention2 = (MessageMention) input;
                messagingDispatcherInteractor2.getClass();
                // equals is called on mention2.jid, so a mention with a null jid throws
                // NullPointerException here.
                return mention2.jid.equals(messagingDispatcherInteractor2.getMessagesRepository().getOwnJid());
            default:
                String chatJid = (String) argument;
                ChatInteraction interaction = (ChatInteraction) input;
                // Inputs other than ChatInteraction.Value, such as ChatInteraction.Unavailable,
                // never match.
                return interaction instanceof ChatInteraction.Value ? JidUtils.isSameJid(((ChatInteraction.Value) interaction).jid, chatJid) : false;
        }
    }
}
