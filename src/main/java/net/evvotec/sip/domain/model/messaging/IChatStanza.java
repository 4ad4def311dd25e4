package net.evvotec.sip.domain.model.messaging;

/** One item of a chat's history (a message, an affiliation or a subject update), ordered by time. */
public interface IChatStanza extends Comparable<IChatStanza> {
    String getId();

    long getTimestamp();

    @Override
    default int compareTo(IChatStanza other) {
        return Long.compare(getTimestamp(), other.getTimestamp());
    }
}
