package net.evvotec.sip.data.repository.messaging;

import java.util.function.Predicate;

import net.evvotec.sip.domain.model.messaging.MessageMention;
import net.evvotec.sip.utils.messaging.JidUtils;

/**
 * Matches mentions whose JID is the same as the stored one according to JidUtils.isSameJid, not
 * String.equals.
 */
public final class MentionJidPredicate implements Predicate {
    public final String jid;

    public MentionJidPredicate(String jid) {
        this.jid = jid;
    }

    @Override
    public final boolean test(Object mention) {
        // Non-MessageMention input throws ClassCastException.
        return JidUtils.isSameJid(((MessageMention) mention).jid, jid);
    }
}
