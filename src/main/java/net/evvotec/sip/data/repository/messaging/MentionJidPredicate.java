/*
 * Matches a mention against one fixed jid through JidUtils.isSameJid; input that is not a String
 * fails its cast.
 */
package net.evvotec.sip.data.repository.messaging;

import java.util.function.Predicate;

import net.evvotec.sip.utils.messaging.JidUtils;

public final class MentionJidPredicate implements Predicate {
    public final String jid;

    public MentionJidPredicate(String jid) {
        this.jid = jid;
    }

    @Override
    public final boolean test(Object mention) {
        // A message's mentions are their jids.
        return JidUtils.isSameJid((String) mention, jid);
    }
}
